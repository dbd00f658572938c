package cn.zaldarix.app.bean;

/**
 * One trade record naming the order, the car and the amount.
 */
public class TradeDetail {

    public String orderId;//订单id
    public String orderNumber;//订单号
    public String carBrandName;//品牌
    public String carSubBrandName;// 子品牌（子系列）
    public String carTypeName;// 车型
    public String tradeDate;//交易时间
    public String tradeAmount;// 交易金额
}
