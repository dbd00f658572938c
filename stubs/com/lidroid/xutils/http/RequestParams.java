// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: collects the query-string parameters that tools.XutilHttpClient sends.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> queryStringParams = new LinkedHashMap<String, String>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.put(name, value);
    }

    /**
     * The parameters in the order they were added.
     */
    public Map<String, String> getQueryStringParams() {
        return queryStringParams;
    }
}
