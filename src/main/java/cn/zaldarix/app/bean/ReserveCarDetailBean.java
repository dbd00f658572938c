/*
 * Holds a bookable car type with its store, company, location, per-day prices and a nested CarInfo
 * of vehicle specs. Every single value is kept as a string.
 */
package cn.zaldarix.app.bean;

/**
 * 预订(长租)车型详情
 */
public class ReserveCarDetailBean {
    public String carTypeId;
    public String carTypeName;
    public String carBigPic;
    public String price;
    public String insurance;
    public String storeId;
    public String storeName;
    public String storeAddress;
    public String storeContact;
    public String companyId;
    public String companyName;
    public String latitude;
    public String longitude;
    // 日租时每天的价格
    public ReserveDayRentItem[] prices;
    public CarInfo carInfo;

    /**
     * Static nested class, so a parser can build it without an outer instance.
     */
    public static class CarInfo {
        public String power; // 0:油 1:电
        public String fuel;
        public String sweptVolume;
        public String capacity;
        public String age;
    }
}
