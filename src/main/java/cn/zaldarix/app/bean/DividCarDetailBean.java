/*
 * Detail of one car with nested car specifications and combo data, all as public string fields.
 */
package cn.zaldarix.app.bean;

//拆车 详情
public class DividCarDetailBean {
    public String carId;
    public String carName ;
    public String carDescribe;
    public String hourPrice;
    public String rentTime;
    public String stationId;
    public String advTimeMin;
    public String advTimeMax ;
    public String stationName;
    public String license ;
    public String companyContact ;
    public String longitude ;
    public String latitude;
    public String carBigPic;
    public String pickCarDate ;
    public String returnCarDate ;
    public String pickCarAddress;
    public String returnCarAddress ;
    public CarInfo carInfo;
    
    public Combo comboInfo;

    /**
     * Both advance-time bounds start as "0" so they are never null after construction, while every
     * other field, including carInfo and comboInfo, starts null.
     */
    public DividCarDetailBean() {
        advTimeMin = "0";
        advTimeMax = "0";
    }

    /**
     * Combo is a non-static inner class, so creating one directly needs an enclosing
     * DividCarDetailBean instance.
     */
    public class Combo {
        public String comboId;
        public String price;
        public String pickTime;
        public String hireTime;
    }

    /**
     * CarInfo is a non-static inner class too; its sweptvolume field is lower-case, unlike the
     * other beans.
     */
    public class CarInfo {
        public String sweptvolume;
        public String capacity;
        public String power;
        public String transmission;
        public String usbcarPower;
    }
}
