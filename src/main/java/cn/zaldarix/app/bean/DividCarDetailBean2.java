/*
 * Car detail record with pick-up and return data, prices, insurance, nested car info, a combo and
 * a list of activities. Every field is a public string or nested object, with no logic beyond the
 * constructor defaults.
 */
package cn.zaldarix.app.bean;

import java.util.List;

//带拆分的 详情
public class DividCarDetailBean2 {
    public String carId;
    public String carName;
    public String carDescribe;
    public String companyName;
    public String hourPrice;
    public String rentDay;
    public String rentTime;
    public String dayPrice;
    public String stationId;
    public String advTimeMin;
    public String advTimeMax;
    public String stationName;
    public String license;
    public String companyContact;
    public String longitude;
    public String latitude;
    public String carBigPic;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarAddress;
    public String returnCarAddress;
    /**
     * license and sweptVolume exist both here on the outer bean and inside CarInfo as separate
     * fields, and nothing keeps the two copies in step.
     */
    public CarInfo carInfo;
    public ComboInfo comboInfo;
    public List<ActiveInfos> activeInfos;
    public String dayInsurance;
    public String oneInsurance;
    public String fullCut;
    public String pickCarStationName;
    public String returnCarStationName;
    public String convertTime;
    public String sweptVolume;

    /**
     * Only the two advance-time bounds get "0"; the other fields, including the nested objects and
     * the activeInfos list, stay null until assigned.
     */
    public DividCarDetailBean2() {
        advTimeMin = "0";
        advTimeMax = "0";
    }


    /**
     * ComboInfo and CarInfo are non-static inner classes, so they can only be created with an
     * enclosing DividCarDetailBean2 instance.
     */
    public class ComboInfo {
        public String comboId;
        public String comboName;
        public String price;
        public String pickTime;
        public String hireTime;
    }

    public class CarInfo {
        public String license;
        public String age;
        public String transmission;
        public String capacity;
        public String fuel;
        public String electricVolume;
        public String power;
        public String sweptVolume;
        public String usbcarPower;
    }

    /**
     * ActiveInfos is a static nested class, so list entries can be created without an outer
     * instance.
     */
    public static class ActiveInfos {
        public String actId;
        public String activePic;
        public String activeDescription;
        public String actName;
        public String minusMoney;
        public String exceedMoney;
    }
}
