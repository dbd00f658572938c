/*
 * Plain holder for the partner, account and private key fields used to set up a payment.
 */
package cn.zaldarix.app.bean;

/**
 * 支付宝支付参数(服务器下发)
 */
public class CanPayBean {
    public String partner;
    public String account;
    public String privateKey;
}
