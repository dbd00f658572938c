/*
 * Public field holding one transaction serial number.
 */
package cn.zaldarix.app.bean;

public class UnionBean {
    public String tn; //银联交易流水号
}
