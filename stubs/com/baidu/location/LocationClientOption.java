// Stand-in for Baidu's location SDK class com.baidu.location.LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean isNeedAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    /** The device gives the same fix in every mode. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The set location is taken as bd09ll. */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Without it the fix carries no city nor address. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
