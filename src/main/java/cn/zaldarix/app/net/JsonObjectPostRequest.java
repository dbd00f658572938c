/*
 * Posts form parameters through Volley and parses the body as a JSONObject, carrying a session
 * cookie. getHeaders adds the cookie while a session id is held in the static cookieStr.
 * parseNetworkResponse first copies any new session id from Set-Cookie into cookieStr and then
 * parses the body. All requests in the process share that one static value.
 */
package cn.zaldarix.app.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.zaldarix.app.tools.CommonCookie;

/**
 * @desc POST表单请求，返回JSONObject；带上并保存会话cookie(JSESSIONID)
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
    /**
     * 会话id，登录后由服务器的Set-Cookie给出，只在内存中保存；退出登录时置空
     */
    public static String cookieStr;

    /**
     * 会话cookie的名字等取自CommonCookie，值就是cookieStr
     */
    private static final CommonCookie SESSION = new CommonCookie() {
        // Reads cookieStr on every call, so a session id saved by one response is used by the next
        // request.
        @Override
        public String getValue() {
            return cookieStr;
        }
    };

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        // Responses are never cached, so each call reaches the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // May be null; uploadFile passes null and supplies its own body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // No Cookie header is sent until a session id has been captured.
        if (SESSION.getValue() != null) {
            headers.put("Cookie", SESSION.getName() + "=" + SESSION.getValue());
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The session is saved before parsing, so even a body that fails to parse still updates
        // cookieStr.
        keepSession(response);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The null cache entry means nothing is stored for reuse.
            return Response.success(new JSONObject(json), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 从Set-Cookie中取出JSESSIONID保存
     */
    private static void keepSession(NetworkResponse response) {
        // Looks only under the exact key "Set-Cookie" in Volley's header map.
        String setCookie = response.headers == null ? null : response.headers.get("Set-Cookie");
        if (setCookie == null) return;
        // With cookie name N, the header "N=abc; Path=/; HttpOnly" splits into three parts, and
        // the first yields cookieStr "abc"; other parts are ignored.
        for (String part : setCookie.split(";")) {
            part = part.trim();
            if (part.startsWith(SESSION.getName() + "=")) {
                cookieStr = part.substring(SESSION.getName().length() + 1);
            }
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread.
        listener.onResponse(response);
    }
}
