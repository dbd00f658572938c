// Stand-in for Baidu's navigation SDK class com.baidu.navisdk.adapter.BNRoutePlanNode: a route's start or end.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public enum CoordinateType {
        /**
         * Only BD09LL is here, while the navigation SDK's enum also has WGS84, GCJ02 and BD09_MC.
         */
        BD09LL
    }

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
