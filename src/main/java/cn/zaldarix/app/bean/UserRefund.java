package cn.zaldarix.app.bean;

//订单退款记录消息单
public class UserRefund {

    public String refundId;//退款记录id
    public String orderId;//订单id
    public String orderNumber;//订单号
    public String title;//标题
    public String refundDate;//退款日期
    public String refundPrice;//退款金额(负数)
}
