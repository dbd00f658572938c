/*
 * Price table with a total, a free-deposit flag and an item list.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 价格表
 */
public class DividPriceDetailBean {
    public String totalPrice;
    public String allowFreeDeposit;// 0可免押金，1不可免押金
    public List<DividPriceOption> priceItem;
}
