/*
 * Drives NetHelper's request, upload and download calls against the local backend that TestBackend
 * starts, and checks which callback receives what. Each test fires a call, waits in await until
 * enough callbacks have landed in the shared events list, and then asserts on their exact text.
 * The session cookie and the been-logged-out flag live in static fields of JsonObjectPostRequest
 * and NetHelper, so setUp clears both before every test. The last test shows XutilHttpClient using
 * that same session.
 */
package cn.zaldarix.app.net;

import android.app.Application;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.tools.XutilHttpClient;
import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NetHelper against the backend stand-in on 127.0.0.1: the envelope unwrapped for each callback
 * kind, network failures, the session cookie, the been-logged-out broadcast, upload and download,
 * and XutilHttpClient on the same session.
 */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback lines in arrival order. await counts them, so a test that reuses the list after a
     * first call either clears it or waits for the higher total.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Base URL returned by TestBackend.start; every request appends an endpoint path to it.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestBackend.start();
        // Resets the backend's data so that logins, orders and uploads from one test do not show
        // up in the next.
        BackendServer.reset();
        // Both fields are static and survive between tests. A leftover cookie would make a call
        // look logged in, and a leftover true flag would stop the logout screen that
        // unknownSessionReachesLogoutReceiver expects.
        JsonObjectPostRequest.cookieStr = null;
        NetHelper.blockBeenLogout = false;
    }

    /** Records every callback as one line. */
    private class Recorder extends DefaultNetCallBack3 {
        @Override
        public void onSuccess(String data) {
            events.add("success " + data);
        }

        @Override
        public void onSuccess(String code, String msg, String data) {
            // Puts the code and data after the prefix but leaves out msg. An empty code therefore
            // shows as two spaces in a row, which the serverTime and upload tests match on.
            events.add("success3 " + code + " " + data);
        }

        @Override
        public void onTips(String tips) {
            events.add("tips " + tips);
        }

        @Override
        public void onTips(String code, String msg) {
            // The two-argument tips carry the envelope code. That code is how tests tell a refusal
            // (ec00021), a network failure (-1) and a missing session (CODE_UNLOGIN) apart.
            events.add("tips2 " + code + " " + msg);
        }

        @Override
        public void onErr(VolleyError err) {
            // Keeps only the error's class name, such as NoConnectionError for a refused port.
            events.add("err " + err.getClass().getSimpleName());
        }
    }

    private void await(int n) {
        // n is a running total, not a count of new lines. If idleUntil gives up first, the
        // assertion fails and shows the lines collected so far.
        assertTrue("callbacks: " + events, TestBackend.idleUntil(() -> events.size() >= n));
    }

    /**
     * Builds the login form for the demo phone. Tests pass "demo1234" to log in and "wrong" to be
     * refused.
     */
    private Map<String, String> login(String pwd) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", "13800138000");
        p.put("password", pwd);
        p.put("commonDevice", "test-device");
        return p;
    }

    @Test
    public void successGivesTheDataAsText() throws Exception {
        // A plain DefaultNetCallBack2 sees only the data field. Here that is the server time as
        // text in yyyy-MM-dd HH:mm:ss form.
        NetHelper.reqNet4Data(app, base + "/sys/serverTime", null, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                events.add(data);
            }
        });
        await(1);
        assertTrue(events.get(0), events.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // For login the data is a JSON object handed over as a string; parsing it back checks that
        // it is valid JSON text.
        NetHelper.reqNet4Data(app, base + "/user/login", login("demo1234"), new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                events.add(data);
            }
        });
        await(2);
        assertNotNull(new JSONObject(events.get(1)));
    }

    @Test
    public void refusalReachesEachCallbackKind() {
        final List<String> plain = new ArrayList<String>();
        // A bare NetCallBack has only the one-argument onTips, so the refusal reaches it as the
        // message alone. It also writes to events so that await has something to count.
        NetHelper.reqNet4Data(app, base + "/user/login", login("wrong"), new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                plain.add("success");
            }

            @Override
            public void onTips(String tips) {
                plain.add("tips " + tips);
                events.add("plain");
            }

            @Override
            public void onErr(VolleyError err) {
                plain.add("err");
            }
        });
        await(1);
        assertEquals("[tips 手机号或密码错误]", plain.toString());

        events.clear();
        // Through DefaultNetCallBack3 the same refusal arrives on onTips(code, msg), with ec00021
        // before the message. It is the only line recorded.
        NetHelper.reqNet4Data(app, base + "/user/login", login("wrong"), new Recorder());
        await(1);
        assertEquals("[tips2 ec00021 手机号或密码错误]", events.toString());
    }

    @Test
    public void defaultNetCallBack3GetsCodeMsgAndData() {
        NetHelper.reqNet4Data(app, base + "/sys/serverTime", null, new Recorder());
        await(1);
        // The success code reaches onSuccess(code, msg, data) as empty text. The line therefore
        // has two spaces before the data, which begins with the year's "20".
        assertTrue(events.toString(), events.get(0).startsWith("success3  20"));
    }

    @Test
    public void networkFailureGoesToOnErrAndToANegativeCode() {
        // Nothing listens on port 1 of the loopback address, so the connection is refused.
        NetHelper.reqNet4Data(app, "http://127.0.0.1:1/app/sys/serverTime", null, new Recorder());
        // One failure gives two callbacks, in this order: onErr with Volley's error, then onTips
        // with code -1.
        await(2);
        assertEquals("err NoConnectionError", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("tips2 -1 "));
    }

    @Test
    public void loginCookieIsSentOnTheNextCall() {
        // The login reply sets the static cookieStr, which later requests send as the session.
        NetHelper.reqNet4Data(app, base + "/user/login", login("demo1234"), new Recorder());
        await(1);
        assertNotNull(JsonObjectPostRequest.cookieStr);

        events.clear();
        // Only the two-argument onTips is overridden here, so a refused session would record its
        // code instead of "success".
        NetHelper.reqNet4Data(app, base + "/user/center/checkUserUsingOrder", null, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                events.add("success");
            }

            @Override
            public void onTips(String code, String msg) {
                events.add(code);
            }
        });
        await(1);
        assertEquals("[success]", events.toString());
    }

    @Test
    public void unknownSessionReachesLogoutReceiver() {
        // A session id the backend does not know, which it answers as it would for a logged-out
        // user.
        JsonObjectPostRequest.cookieStr = "NO-SUCH-SESSION";
        NetHelper.reqNet4Data(app, base + "/user/center/checkUserUsingOrder", null, new Recorder());
        await(1);
        assertTrue(events.get(0), events.get(0).startsWith("tips2 " + NetHelper.CODE_UNLOGIN + " "));
        // NetHelper raises this flag when it reports the logout, and the second call below relies
        // on it.
        assertTrue(NetHelper.blockBeenLogout);

        // An extra idle pass lets the broadcast start BeenLogoutActivity before the started
        // activity is looked up.
        TestBackend.idleUntil(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("BeenLogoutActivity started", started);
        assertEquals(BeenLogoutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("您还没有登录,请先登录", started.getStringExtra("msg"));

        // 已经广播过，不再广播
        NetHelper.reqNet4Data(app, base + "/user/center/checkUserUsingOrder", null, new Recorder());
        // Waits for two because the first line is still in events.
        await(2);
        TestBackend.idleUntil(() -> true);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uploadThenDownloadTheFile() throws Exception {
        // Logs in first so that the upload carries the session cookie.
        NetHelper.reqNet4Data(app, base + "/user/login", login("demo1234"), new Recorder());
        await(1);
        events.clear();

        File pic = new File(app.getCacheDir(), "head.png");
        // Arbitrary bytes written to the cache dir. The download must hand them back unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, '\r', '\n'};
        FileOutputStream out = new FileOutputStream(pic);
        out.write(bytes);
        out.close();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("picType", "3");
        params.put("picName", pic.getName());
        params.put("pic", pic);
        NetHelper.uploadFile(app, base + "/user/center/picUpload", params, new Recorder());
        await(1);
        // The upload's data is the server path of the stored picture, beginning with /pic/.
        // Cutting off the "success3  " prefix leaves that path.
        assertTrue(events.toString(), events.get(0).startsWith("success3  /pic/"));
        String path = events.get(0).substring("success3  ".length());

        events.clear();
        // downFile reports the saved file's path through onSuccess(data). The assertion expects
        // the given name "head" to come back as head.png.
        NetHelper.downFile(app, base + path, null, "head", new Recorder());
        await(1);
        File saved = new File(events.get(0).substring("success ".length()));
        assertEquals("head.png", saved.getName());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void xutilHttpClientUsesTheSameEnvelopeAndSession() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageNum", "0");
        XutilHttpClient.JsonResponseHandler handler = new XutilHttpClient.JsonResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onloading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onsuccess(String data) {
                events.add("success");
            }

            @Override
            public void onTips(String code, String msg) {
                events.add("tips " + code);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                events.add("failure");
            }
        };
        // Before any login the session is empty, so the xUtils client gets CODE_UNLOGIN through
        // its own onTips.
        XutilHttpClient.send(app, HttpRequest.HttpMethod.POST, base + "/user/center/checkUserUsingOrder", params, handler);
        await(1);
        assertEquals("[tips " + NetHelper.CODE_UNLOGIN + "]", events.toString());

        NetHelper.reqNet4Data(app, base + "/user/login", login("demo1234"), new Recorder());
        // Waits for two lines in all, because the unlogin line is still in events and the login
        // adds one.
        await(2);
        events.clear();
        // The cookie that NetHelper stored at login is now sent by XutilHttpClient too, so the
        // same endpoint succeeds.
        XutilHttpClient.send(app, HttpRequest.HttpMethod.POST, base + "/user/center/checkUserUsingOrder", params, handler);
        await(1);
        assertEquals("[success]", events.toString());

        events.clear();
        XutilHttpClient.send(app, HttpRequest.HttpMethod.POST, "http://127.0.0.1:1/app/x", params, handler);
        await(1);
        // An extra idle pass gives a second, unexpected callback time to show up before the list
        // is compared.
        TestBackend.idleUntil(() -> true);
        assertEquals("[failure]", events.toString());
    }
}
