/*
 * Price table with total, deposits, overtime price and selectable price items.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 价格表
 */
public class PriceDetailBean {
    public String totalPrice;
    public String deposit; //key，必填
    public String illegalDeposit;
    public String overTimePrice; //key ，不过滤可选性
    public List<PriceOption> priceItem;
}
