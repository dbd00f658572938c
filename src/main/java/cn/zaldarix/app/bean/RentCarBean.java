/*
 * Public string fields for one car in the nearby list: station, specifications, day price,
 * distance, picture, activity flag, star rating and review count.
 */
package cn.zaldarix.app.bean;

/**
 * 首页 附近车辆列表
 */
public class RentCarBean {
    public String carId;
    public String carName;
    public String stationName;
    public String transmission;
    public String power;
    public String sweptVolume;
    public String dayPrice;
    public String distance;
    public String carPic;// 车照，大小
    public String activite; // 是否参加活动 0：否，1：是，
    public String starDegree; // 车辆星级
    public String commentCount;// 点评次数
}
