// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: what lies at a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private String address;
    private final AddressComponent addressDetail = new AddressComponent();
    private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    /** The address is the nearest place's; the POI list holds up to 10 places within 1000 m, nearest first. */
    ReverseGeoCodeResult(LatLng location, List<PlaceData> nearestFirst) {
        this.location = location;
        if (nearestFirst.isEmpty()) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        PlaceData nearest = nearestFirst.get(0);
        address = nearest.address;
        addressDetail.city = nearest.city;
        addressDetail.district = nearest.district;
        for (PlaceData place : nearestFirst) {
            if (poiList.size() < 10 && place.distanceTo(location) <= 1000) {
                poiList.add(place.toPoiInfo());
            }
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /** 商圈: the places carry none */
    public String getBusinessCircle() {
        return "";
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String city;
        public String district;
    }
}
