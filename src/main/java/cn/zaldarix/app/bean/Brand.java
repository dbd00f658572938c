/*
 * Public-field pair of brand id and brand name, both null until assigned.
 */
package cn.zaldarix.app.bean;

/**
 * 用户申请 ，车
 */
public class Brand {
    public String brandId;
    public String brandName;
}
