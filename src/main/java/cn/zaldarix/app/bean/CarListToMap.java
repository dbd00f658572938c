/*
 * Serializable holder for car-list filters and map options: type, price range, transmission, car
 * type and comboId, the book and yourLoc flags, and the map-centre coordinates. Every string field
 * starts as "", so readers need no null check unless a setter stores null.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 车辆列表与地图找车之间传递的筛选条件；文本都以 "" 开始
 */
public class CarListToMap implements Serializable {
    private String type = "";
    private String minPrice = "";
    private String maxPrice = "";
    private String transmission = "";
    private String carType = "";
    private String comboId = "";
    /**
     * Public as well as behind getBook and setBook, so both paths change the same value.
     */
    public boolean book;
    /**
     * Reachable only through getYourLoc and setYourLoc; it defaults to false.
     */
    private boolean yourLoc;
    // 地图中心(选中辖区)的经纬度
    public String aLatitude = "";
    public String aLongitude = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public boolean getYourLoc() {
        return yourLoc;
    }

    public void setYourLoc(boolean yourLoc) {
        this.yourLoc = yourLoc;
    }

    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
