/*
 * Serializable map store entry with its coordinates, car type count and the list of car types it
 * offers. The static arrays give labels by index; for example, index 3 of priceTypeName is "月".
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地图上的门店及其车型
 */
public class StoreInMapBean implements Serializable {
    // 价格类型 2..6 的单位
    public static String[] priceTypeName = {"", "", "日", "月", "季", "半年", "年"};
    // 0:手动 1:自动
    public static String[] transmissionTypeName = {"手", "自"};
    // 0:油 1:电
    public static String[] powerTypeName = {"油", "电"};

    public String latitude;
    public String longitude;
    public String carTypeCount;
    public List<CarInStore> carTypes;

    /**
     * Also Serializable, so a store serializes together with its car list.
     */
    public static class CarInStore implements Serializable {
        public String carTypeId;
        public String carTypePic;
        public String carTypeName;
        public String price;
        /**
         * A code whose label sits at the same index of priceTypeName; indexes 0 and 1 have empty
         * labels.
         */
        public String priceType;
        public String companyName;
        public String transmission;
        public String power;
        public String storeName;
        public String distance;
    }
}
