// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.poi.PoiDetailResult: never sent, as no detail search is asked.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;
    private String type;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public LatLng getLocation() {
        return location;
    }
}
