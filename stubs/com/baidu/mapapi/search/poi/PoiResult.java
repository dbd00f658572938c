// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.poi.PoiResult: one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final int totalPoiNum;
    private final int totalPageNum;

    /** An empty page is RESULT_NOT_FOUND. */
    PoiResult(List<PoiInfo> all, int pageNum, int pageCapacity) {
        totalPoiNum = all.size();
        // Counted from the given list, not from a server's answer: 23 places at 10 per page give 3
        // pages.
        totalPageNum = (totalPoiNum + pageCapacity - 1) / pageCapacity;
        int from = Math.min(pageNum * pageCapacity, totalPoiNum);
        pois = new ArrayList<PoiInfo>(all.subList(from, Math.min(from + pageCapacity, totalPoiNum)));
        error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
