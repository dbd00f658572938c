/*
 * One recharge entry: id, amount, date and trade number, all kept as strings.
 */
package cn.zaldarix.app.bean;

/**
 * 充值记录
 */
public class RechargeLogBean {
    public String id;
    public String rechargeValue;
    public String date;
    public String tradeNumber;
}
