/*
 * Order id with its renewal and timeout sub-order ids and amount due.
 */
package cn.zaldarix.app.bean;

public class DelayOrderBean {
    public String orderId;
    public String sonRenewalId;
    public String sonTimeOutId;
    public String needPay;
}
