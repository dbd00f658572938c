/*
 * Sends a request described by xUtils RequestParams through NetHelper and reports to a
 * JsonResponseHandler. Each query parameter is URL-encoded onto the address, onStart is called
 * before the request goes out, and NetHelper's callbacks are mapped to onsuccess, onTips and
 * onFailure.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.Map;

import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;

/**
 * @desc xUtils式的请求入口：参数按查询串拼在地址上，经NetHelper（Volley，同一会话cookie、同样的返回格式）发出。
 * 调用处都是POST。
 */
public class XutilHttpClient {

    public static void send(Context context, HttpRequest.HttpMethod method, String url, RequestParams params,
                            final JsonResponseHandler handler) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.getQueryStringParams().entrySet()) {
            // The separator is '?' only while the address holds none, '&' after that, so a base
            // URL that already has a query is extended: a?x=1 plus y=2 gives a?x=1&y=2.
            sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(URLEncoder.encode(e.getKey())).append("=")
                    .append(URLEncoder.encode(e.getValue()));
        }
        handler.onStart();
        NetHelper.reqNet4Data(context, sb.toString(), null, new DefaultNetCallBack2() {
            // Set by onErr and scoped to this one request, since each send creates its own
            // callback object.
            private boolean failed;

            @Override
            public void onSuccess(String data) {
                handler.onsuccess(data);
            }

            @Override
            public void onTips(String code, String msg) {
                // 网络出错时NetHelper在onErr之后还会给负数code的提示，已经交给onFailure了
                if (!failed) handler.onTips(code, msg);
            }

            @Override
            public void onErr(VolleyError err) {
                failed = true;
                // String.valueOf turns a null error message into the text "null" instead of
                // passing null on.
                handler.onFailure(new HttpException(err), String.valueOf(err.getMessage()));
            }
        });
    }

    public interface JsonResponseHandler {
        void onStart();

        void onloading(long total, long current, boolean isUploading);

        /**
         * @param data 服务器返回的data
         */
        void onsuccess(String data);

        void onTips(String code, String msg);

        void onFailure(HttpException e, String msg);
    }
}
