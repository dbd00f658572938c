// Stand-in for Baidu's search SDK class com.baidu.mapapi.search.core.SearchResult: a search answer's error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
