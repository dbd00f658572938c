// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.geocode.GeoCodeResult: where an address is.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;

    /** No place is RESULT_NOT_FOUND. */
    GeoCodeResult(PlaceData place) {
        if (place == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            location = place.location;
            address = place.address;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
