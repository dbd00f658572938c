/*
 * Serializable card for one car in the list, with its price, specifications, station and location.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 分时租赁
 */
public class DivideCarBean implements Serializable {
    public String carId;
    public String carName;
    public String license;
    public String sweptVolume; //排量
    public String electricVolume;
    public String stationName;
    public String companyName;
    public String hourPrice;
    public String dayPrice;
    public String price;
    public String priceType;
    public String carPic;
    public String transmission;
    public String distance;
    public String power; // 马力
    /**
     * Coordinates are kept as strings, so callers must parse them before any distance or map use,
     * and an empty string means none was given.
     */
    public String latitude; // 门店纬度
    public String longitude; // 门店经度

    /**
     * Sets every one of the 17 fields to an empty string, so after construction no field is null
     * and display code can concatenate them without a null check.
     */
    public DivideCarBean() {
        carId = "";
        carName = "";
        license = "";
        sweptVolume = "";
        electricVolume = "";
        stationName = "";
        companyName = "";
        hourPrice = "";
        dayPrice = "";
        price = "";
        priceType = "";
        carPic = "";
        transmission = "";
        distance = "";
        power = "";
        latitude = "";
        longitude = "";
    }

}
