/*
 * Public string fields for one reservable car type with its store, company, price and
 * specifications.
 */
package cn.zaldarix.app.bean;

/**
 * 预订车辆
 */
public class ReserveCarBean {
    public String carTypeId;
    public String carTypeName;
    public String sweptVolume;
    public String electricVolume;
    public String storeName;
    public String companyName;
    public String price;
    public String priceType;
    public String carTypePic;
    public String transmission;
    public String distance;
    public String power;

    /**
     * Sets all 12 fields to empty strings, so none is null after construction and text views can
     * show them directly.
     */
    public ReserveCarBean() {
        carTypeId = "";
        carTypeName = "";
        sweptVolume = "";
        electricVolume = "";
        storeName = "";
        companyName = "";
        price = "";
        priceType = "";
        carTypePic = "";
        transmission = "";
        distance = "";
        power = "";
    }

}
