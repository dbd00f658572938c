/*
 * Sends every request through one Volley queue and turns the server's status envelope into
 * callbacks. add tags each request with its URL, so cancelAllReq can cancel by address. It also
 * applies the current timeout with no retries. Listener splits successful responses into data or
 * code and message, and sends the logout broadcast once per blockBeenLogout cycle. ErrListener
 * maps transport failures to onErr and negative codes. reqNet4Data, uploadFile and downFile share
 * this path.
 */
package cn.zaldarix.app.net;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.service.LogoutReceiver;
import cn.zaldarix.app.tools.Constants;
import feezu.wcz_lib.tools.LogUtil;

/**
 * @desc 网络请求：Volley，一个请求队列。服务器返回 {"status":1,"data":...}，
 * 失败返回 {"status":0,"code":"ec000NN","msg":"..."}
 */
public class NetHelper {
    private static final String TAG = "NetHelper";
    /**
     * 会话失效（未登录）的错误码
     */
    public static final String CODE_UNLOGIN = "ec0002";
    /**
     * 已发出过“被登出”广播，重新登录前不再发送
     */
    public static boolean blockBeenLogout;
    /**
     * 设置后对之后的请求都有效
     */
    private static int timeout = Constants.TIME_REQUEST_TIMEOUT_TIME;
    /**
     * Created on first use from the application context and kept for the life of the process.
     */
    private static RequestQueue queue;

    private static RequestQueue getQueue(Context ctx) {
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return queue;
    }

    public static void setTimeout(int ms) {
        // Only requests added after this call use the new value.
        timeout = ms;
    }

    /**
     * 取消这些地址的请求（请求以地址为tag）
     */
    public static void cancelAllReq(String... urls) {
        // Nothing has been queued yet, so there is nothing to cancel.
        if (queue == null) return;
        for (String url : urls) {
            queue.cancelAll(url);
        }
    }

    private static void add(Context ctx, Request<?> req) {
        // The URL is the tag, so cancelling one address cancels every pending request to it,
        // whatever its parameters.
        req.setTag(req.getUrl());
        // A retry count of 0 means one attempt per request; the backoff multiplier of 1 has no
        // effect without retries.
        req.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        getQueue(ctx).add(req);
    }

    /**
     * POST表单请求数据，回调在主线程
     */
    public static void reqNet4Data(Context ctx, String url, Map<String, String> params, final NetCallBack cb) {
        LogUtil.i(TAG, "url = " + url + " params = " + params);
        // Only the application context is kept by the listener, so a finished activity is not held
        // by a pending request.
        final Context app = ctx.getApplicationContext();
        add(ctx, new JsonObjectPostRequest(url, params, new Listener(app, cb), new ErrListener(cb)));
    }

    /**
     * 上传文件：multipart，值为String的作为字段，值为File的作为文件
     */
    public static void uploadFile(Context ctx, String url, final Map<String, Object> params, final NetCallBack cb) {
        // The boundary comes from the current time and is not checked against the content.
        final String boundary = "----" + System.currentTimeMillis();
        final Context app = ctx.getApplicationContext();
        add(ctx, new JsonObjectPostRequest(url, null, new Listener(app, cb), new ErrListener(cb)) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        // Each entry opens a part with its field name; a File entry then adds
                        // filename and content type before its bytes.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"").getBytes("UTF-8"));
                        if (e.getValue() instanceof File) {
                            File file = (File) e.getValue();
                            out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                            FileInputStream in = new FileInputStream(file);
                            byte[] buf = new byte[4096];
                            int n;
                            // Copies in 4096-byte chunks until read reports end of file.
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                            in.close();
                        } else {
                            // Non-file values are written through string concatenation, so a null
                            // value is sent as the text "null".
                            out.write(("\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing boundary ends the body after the last part.
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    return out.toByteArray();
                } catch (IOException e) {
                    // IOException, for example from a missing file, is wrapped in an unchecked
                    // exception because getBody can only throw AuthFailureError.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 下载文件，保存为 sd卡/ROOT_DIR/fileName.png，成功时回调本地路径
     */
    public static void downFile(Context ctx, String url, Map<String, String> params, final String fileName, final NetCallBack cb) {
        // Parameters become a query string. For example, url "a?x=1" with {k:"v w"} gives
        // "a?x=1&k=v+w", because "?" is used only when the URL has none yet.
        if (params != null) {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(URLEncoder.encode(e.getKey())).append("=").append(URLEncoder.encode(e.getValue()));
            }
            url = sb.toString();
        }
        add(ctx, new Request<String>(Request.Method.GET, url, new ErrListener(cb)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The .png suffix is always added whatever the content type, and a later
                    // download with the same fileName overwrites the file.
                    File file = new File(Environment.getExternalStorageDirectory(), MyApplication.ROOT_DIR + File.separator + fileName + ".png");
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(response.data);
                    out.close();
                    return Response.success(file.getAbsolutePath(), null);
                } catch (IOException e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String path) {
                // Success returns the absolute local path; failures go through ErrListener only.
                cb.onSuccess(path);
            }
        });
    }

    /**
     * 拆开服务器的返回：成功给data（对象、数组为JSON文本，字符串原样）；失败给code和msg
     */
    private static class Listener implements Response.Listener<JSONObject> {
        private final Context app;
        private final NetCallBack cb;

        Listener(Context app, NetCallBack cb) {
            this.app = app;
            this.cb = cb;
        }

        @Override
        public void onResponse(JSONObject json) {
            LogUtil.i(TAG, "response = " + json);
            // Only status 1 counts as success; a missing status reads as 0.
            boolean ok = json.optInt("status") == 1;
            String code = json.optString("code");
            String msg = json.optString("msg");
            // A DefaultNetCallBack3 receives onSuccess(code, msg, data) whenever status is 1 or
            // non-null data is present. For example, {"status":0,"code":"ec00058","data":{...}}
            // reaches it, not onTips.
            Object rawData = json.opt("data");
            // Missing or JSON-null data becomes "". Otherwise toString gives JSON text for objects
            // and arrays and the raw text for strings.
            String data = rawData == null || rawData == JSONObject.NULL ? "" : rawData.toString();
            // 带数据的提示（如ec00058）也走三个参数的onSuccess
            if (cb instanceof DefaultNetCallBack3 && (ok || rawData != null && rawData != JSONObject.NULL)) {
                ((DefaultNetCallBack3) cb).onSuccess(code, msg, data);
            } else if (ok) {
                cb.onSuccess(data);
            } else {
                // The unlogin code triggers one broadcast; blockBeenLogout suppresses further
                // broadcasts until it is reset, while each request still gets its own onTips.
                if (CODE_UNLOGIN.equals(code) && !blockBeenLogout) {
                    blockBeenLogout = true;
                    Intent intent = new Intent(LogoutReceiver.LOGOUT_ACTION);
                    // Limiting the intent to this package keeps the broadcast inside the app.
                    intent.setPackage(app.getPackageName());
                    intent.putExtra("msg", msg);
                    app.sendBroadcast(intent);
                }
                // NetCallBack2 gets the server code as well, for example "ec0002", so callers can
                // tell unlogin from other tips.
                if (cb instanceof NetCallBack2) {
                    ((NetCallBack2) cb).onTips(code, msg);
                } else {
                    // A plain NetCallBack receives only the message.
                    cb.onTips(msg);
                }
            }
        }
    }

    /**
     * 网络出错：onErr；NetCallBack2另外收到 onTips("-1".."-5", msg)
     */
    private static class ErrListener implements Response.ErrorListener {
        private final NetCallBack cb;

        ErrListener(NetCallBack cb) {
            this.cb = cb;
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            LogUtil.e(TAG, "err = " + err);
            // onErr always runs first; a NetCallBack2 then also gets onTips with a negative code,
            // which BaseActivity.handleTip treats as retryable.
            cb.onErr(err);
            if (cb instanceof NetCallBack2) {
                // "-5" is the fallback; the checks below pick "-1" no connection, "-2" timeout,
                // "-3" server error or "-4" parse error.
                String code = "-5", msg = "网络异常，请稍后重试";
                if (err instanceof NoConnectionError) {
                    code = "-1";
                    msg = "网络连接失败，请检查网络";
                } else if (err instanceof TimeoutError) {
                    code = "-2";
                    msg = "网络请求超时，请稍后重试";
                } else if (err instanceof ServerError) {
                    code = "-3";
                    msg = "服务器异常，请稍后重试";
                } else if (err instanceof ParseError) {
                    code = "-4";
                    msg = "数据解析出错";
                }
                ((NetCallBack2) cb).onTips(code, msg);
            }
        }
    }
}
