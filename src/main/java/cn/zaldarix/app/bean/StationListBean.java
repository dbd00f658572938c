/*
 * Return station with id, name, address and coordinates, the coordinates kept as strings.
 */
package cn.zaldarix.app.bean;

/**
 * 还车网点
 */
public class StationListBean {
    public String stationId;
    public String stationName;
    public String address;
    public String latitude;
    public String longitude;
}
