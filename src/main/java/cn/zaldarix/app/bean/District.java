/*
 * District name with its centre latitude and longitude, both kept as strings.
 */
package cn.zaldarix.app.bean;

/**
 * 城市的辖区及其中心经纬度
 */
public class District {
    public String districtName;
    public String latitude;
    public String longitude;
}
