package cn.zaldarix.app.bean;

//拆分后，生成的订单信息
public class DividOrderBean {
    public String orderId;
    public String orderNumber;
    public String orderDate;
    public String orderAmount; // 余额支付
    public String needPay; // 需要的微信或支付宝支付

    public String sonRenewalId; // 续约单子单 id
    public String sonTimeOutId; // 超时单子单 id
    public String illegalRecordId;
    public boolean illegalRecordFromOrder;
    /**
     * Any value other than 1 or 2 stays 0 when the field is never set.
     */
    public int orderType; // orderType 标识单子类型  1:主单子 2:子单

}
