package cn.zaldarix.app.bean;

/**
 * Invoice delivery state together with the recipient details given when the invoice was requested.
 */
public class InvoiceProgressBean {
    public String status;//物流状态
    public String expressCompany;//快递公司
    public String expressId;//快递单号
    public String orderId;//订单id
    public String userName;//取出发票时的姓名
    public String phone;//取出发票时的联系电话
    public String postcode;//取出发票时的邮编
    public String address;//取出发票时的地址
    public String title;//发票抬头
}
