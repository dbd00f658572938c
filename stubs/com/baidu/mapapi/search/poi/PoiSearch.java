// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.poi.PoiSearch: a place server answering from the data file's places, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 周边检索: the places within the radius that match the keyword, nearest first. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PlaceData place : PlaceData.byDistance(option.location)) {
            if (place.distanceTo(option.location) <= option.radius && place.matches(option.keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        return answer(new PoiResult(found, option.pageNum, option.pageCapacity));
    }

    /** 城市内检索: the places of the city that match the keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PlaceData place : PlaceData.load()) {
            if (place.inCity(option.city) && place.matches(option.keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        return answer(new PoiResult(found, option.pageNum, option.pageCapacity));
    }

    /** An answer not yet delivered is dropped. */
    public void destroy() {
        listener = null;
    }

    private boolean answer(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
