/*
 * Runs the account screens under Robolectric against the BackendServer that setUp starts. Each
 * test fills fields with type and clicks a button. It then idles until the backend's reply appears
 * as a preference read through sp, a toast or a started activity, and uses follow to enter the
 * next screen. An empty "login_user" preference means logged out. BackendServer.user and lastCode
 * expose the server's side, so tests can check stored passwords, common devices and issued SMS
 * codes. The helpers at the end read views, check started intents and scan the toolbar.
 */
package cn.zaldarix.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.AuthenticateActivity;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.JsonObjectPostRequest;
import cn.zaldarix.app.net.NetHelper;
import feezu.wcz_lib.tools.SPUtils;
import server.BackendServer;

import static cn.zaldarix.app.TestBackend.DEMO_PHONE;
import static cn.zaldarix.app.TestBackend.DEMO_PWD;
import static cn.zaldarix.app.TestBackend.follow;
import static cn.zaldarix.app.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in (password, new device by SMS), registering, the forgotten password, being logged out
 * by another device, logging out, and customer service, each run from its screen against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** Registered with one common device that is not this one, so a password login needs SMS. */
    private static final String OTHER_PHONE = "13900139000";

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void loginGoesToTargetAndWrongPasswordShowsServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The "target" extra names the activity to open once login succeeds. It is checked at the
        // end of this test.
        intent.putExtra("target", OrdersManageActivity.class.getName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        type(login, R.id.et_phone, DEMO_PHONE);
        type(login, R.id.et_pwd, "wrong1234");
        login.findViewById(R.id.btn_login).performClick();
        // The toast carries the server's wrong-password message. A failed login leaves
        // "login_user" empty.
        assertTrue(idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", sp("login_user"));

        type(login, R.id.et_pwd, DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> !"".equals(sp("login_user"))));
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DEMO_PHONE, sp("user_phone"));
        // The password is typed and sent but not stored, so "user_pwd" stays empty after a
        // successful login.
        assertEquals("the password is not kept", "", sp("user_pwd"));
        assertTrue(sp("login_user").contains("\"phone\":\"" + DEMO_PHONE + "\""));
        // The session cookie is held in a static field of JsonObjectPostRequest. The logout test
        // reuses it later.
        assertNotNull(JsonObjectPostRequest.cookieStr);
        assertNextStarted(login, OrdersManageActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksRefuseEmptyFieldBadPhoneAndShortPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View phoneMark = login.findViewById(R.id.iv_wrong_tip_4phone);
        View pwdMark = login.findViewById(R.id.iv_wrong_tip_4pwd);

        // The phone field is left empty, so the incomplete-form toast appears and the phone
        // field's error mark shows.
        type(login, R.id.et_pwd, DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, phoneMark.getVisibility());

        // Eleven digits are still refused, so the phone check tests the number's form, not just
        // its length.
        type(login, R.id.et_phone, "12345678901");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, DEMO_PHONE);
        // "demo12" has 6 characters, below the 8-to-16 range. The password mark shows and the
        // phone mark is cleared, since the phone is now valid.
        type(login, R.id.et_pwd, "demo12");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写8~16位密码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pwdMark.getVisibility());
        assertTrue(phoneMark.getVisibility() != View.VISIBLE);

        // Idling after the refused clicks proves no request went out. A login would have filled
        // "login_user" or started an activity.
        TestBackend.idleFor(500);
        assertEquals("no request was sent", "", sp("login_user"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newDeviceLogsInWithSmsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("target", OrdersManageActivity.class.getName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // OTHER_PHONE's only common device is a different one, so a correct password leads to SMS
        // verification instead of a login.
        type(login, R.id.et_phone, OTHER_PHONE);
        type(login, R.id.et_pwd, DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals("", sp("login_user"));

        ValidPhoneActivity valid = follow(login, ValidPhoneActivity.class);
        // The phone number is shown grouped 3-4-4 with spaces.
        assertEquals("139 0013 9000", text(valid, R.id.tv_phone));
        valid.findViewById(R.id.btn).performClick();
        InputValidCodeActivity input = follow(valid, InputValidCodeActivity.class);
        // The server issues the SMS code once the request has been processed, so lastCode stays
        // null until then.
        assertTrue(idleUntil(() -> BackendServer.lastCode(OTHER_PHONE) != null));

        type(input, R.id.et_code, BackendServer.lastCode(OTHER_PHONE));
        input.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> !"".equals(sp("login_user"))));
        assertEquals(OTHER_PHONE, sp("user_phone"));
        assertEquals("", sp("user_pwd"));
        assertNextStarted(input, OrdersManageActivity.class);
        // A successful SMS login finishes the whole chain: the login, phone-check and code-entry
        // screens.
        assertTrue(input.isFinishing() && valid.isFinishing() && login.isFinishing());
        // The device is recorded as common: the one device already registered plus this one gives
        // 2.
        assertEquals(2, BackendServer.user(OTHER_PHONE).getAsJsonArray("commonDevices").size());
    }

    @Test
    public void registerWithCodeAndAgreementLogsIn() {
        String phone = "13700137000";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        RegistStepOneActivity regist = follow(login, RegistStepOneActivity.class);

        regist.findViewById(R.id.tv_protocol).performClick();
        ProtocolActivity protocol = follow(regist, ProtocolActivity.class);
        // The agreement text loads after the screen opens, hence the wait. The toolbar shows the
        // registration-agreement title.
        assertTrue(idleUntil(() -> text(protocol, R.id.tv_protocol).startsWith("用户协议")));
        assertTrue(toolbarShows(protocol, "用户注册协议"));

        type(regist, R.id.et_phone, phone);
        regist.findViewById(R.id.btn_get_code).performClick();
        assertTrue(idleUntil(() -> BackendServer.lastCode(phone) != null));
        type(regist, R.id.et_code, BackendServer.lastCode(phone));
        type(regist, R.id.et_pwd, "newpass88");
        CheckBox agree = regist.findViewById(R.id.cb_protocol);
        // Registration is refused with a toast while the agreement box is unchecked, even though
        // every field is filled.
        agree.setChecked(false);
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());

        agree.setChecked(true);
        regist.findViewById(R.id.btn_regist).performClick();
        assertTrue(idleUntil(() -> !"".equals(sp("login_user"))));
        // The password the server stored for the new account is exactly the one typed.
        assertEquals("newpass88", BackendServer.user(phone).get("password").getAsString());
        assertEquals(phone, sp("user_phone"));
        assertEquals("", sp("user_pwd"));
        Intent next = shadowOf(regist).getNextStartedActivity();
        // Registration goes on to AuthenticateActivity with isComefromRegist set, instead of
        // returning to a target.
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isComefromRegist", false));
        assertTrue(regist.isFinishing());
    }

    @Test
    public void registerAndForgetPwdChecksRefuseBadInput() {
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        // Ten digits is too short, so no code is requested. The null lastCode check further down
        // confirms the server never issued one.
        type(regist, R.id.et_phone, "1380013800");
        regist.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The code and password are still empty, so registration reports an incomplete form before
        // the password length is checked.
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_phone, "13700137000");
        type(regist, R.id.et_code, "123456");
        type(regist, R.id.et_pwd, "short");
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请填写8~16位密码", ShadowToast.getTextOfLatestToast());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_phone, DEMO_PHONE);
        type(forget, R.id.et_code, "123456");
        // The password is still empty, so submit reports an incomplete form.
        forget.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_pwd, "short");
        forget.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写8~16位密码", ShadowToast.getTextOfLatestToast());

        TestBackend.idleFor(500);
        assertNull(BackendServer.lastCode("1380013800"));
        assertNull(BackendServer.user("13700137000"));
        // None of the refused forms reached the server: no code, no new user, and the demo
        // password is unchanged.
        assertEquals(DEMO_PWD, BackendServer.user(DEMO_PHONE).get("password").getAsString());
    }

    @Test
    public void loggedOutByAnotherDeviceThenLoginAgainWithPhoneFilled() {
        TestBackend.login();
        // The session is ended on the server for another device's login, so Home's first request
        // comes back as logged out.
        BackendServer.loginElsewhere(DEMO_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> NetHelper.blockBeenLogout));
        // The logged-out screen is started from the application, not from Home, so the search goes
        // through the application's started activities.
        Intent started = nextStarted(BeenLogoutActivity.class);
        assertNotNull("the been-logged-out screen is started", started);

        BeenLogoutActivity logout = Robolectric.buildActivity(BeenLogoutActivity.class, started).setup().get();
        assertNotNull(logout.findViewById(android.R.id.content));
        // The screen shows a single content child in a full-screen window, with the notice in a
        // dialog on top.
        assertEquals(1, ((android.view.ViewGroup) logout.findViewById(android.R.id.content)).getChildCount());
        assertTrue((logout.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\t\t\t您的账号已在其他设备登录,如非本人操作请及时修改密码",
                ((TextView) dialog.findViewById(R.id.tv_content_tips)).getText().toString());
        assertEquals("", sp("login_user"));

        // The left button leads to login with the phone number already filled. Back from there
        // returns to Home.
        dialog.findViewById(R.id.left_btn).performClick();
        LoginActivity login = follow(logout, LoginActivity.class);
        assertEquals(DEMO_PHONE, text(login, R.id.et_phone));
        login.onBackPressed();
        assertNextStarted(login, HomeActivity.class);
    }

    @Test
    public void forgetPwdFromBeenLoggedOutSetsNewPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeenLogoutActivity.class);
        intent.putExtra("msg", "您的账号已在其他设备登录");
        BeenLogoutActivity logout = Robolectric.buildActivity(BeenLogoutActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ForgetPwdActivity forget = follow(logout, ForgetPwdActivity.class);
        // Back from forget-password starts Home. The test then goes on using the same
        // ForgetPwdActivity instance.
        forget.onBackPressed();
        Intent home = shadowOf(forget).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        type(forget, R.id.et_phone, DEMO_PHONE);
        forget.findViewById(R.id.btn_get_code).performClick();
        // the reply too, whose toast would otherwise come after the one asserted below
        assertTrue(idleUntil(() -> BackendServer.lastCode(DEMO_PHONE) != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Picks a code that cannot match the real one: "111111" if the issued code is "000000",
        // otherwise "000000".
        type(forget, R.id.et_code, "000000".equals(BackendServer.lastCode(DEMO_PHONE)) ? "111111" : "000000");
        type(forget, R.id.et_pwd, "changed99");
        forget.findViewById(R.id.btn_submit).performClick();
        assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code leaves the stored password unchanged.
        assertEquals(DEMO_PWD, BackendServer.user(DEMO_PHONE).get("password").getAsString());

        type(forget, R.id.et_code, BackendServer.lastCode(DEMO_PHONE));
        forget.findViewById(R.id.btn_submit).performClick();
        assertTrue(idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null));
        assertEquals("changed99", BackendServer.user(DEMO_PHONE).get("password").getAsString());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        LoginActivity login = follow(forget, LoginActivity.class);
        assertEquals(DEMO_PHONE, text(login, R.id.et_phone));
        // The login screen reached after a password change carries back2homePage.
        assertTrue(login.getIntent().getBooleanExtra("back2homePage", false));
    }

    @Test
    public void logoutFromPersonalCentreLeavesGuestHome() {
        TestBackend.login();
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(idleUntil(() -> DEMO_PHONE.equals(text(mime, R.id.tv_phone))));
        // Kept before logging out, so the old session's cookie can be sent again afterwards.
        String cookie = JsonObjectPostRequest.cookieStr;

        mime.findViewById(R.id.tv_menu).performClick();
        // The menu opens a confirm dialog whose left button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(idleUntil(mime::isFinishing));
        assertEquals("", sp("login_user"));
        assertEquals("", sp("user_phone"));
        HomeActivity home = follow(mime, HomeActivity.class);
        // A guest Home shows bt_wyzc and hides bt_key.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_wyzc).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bt_key).getVisibility());

        // the server has dropped the session: the old cookie is refused
        JsonObjectPostRequest.cookieStr = cookie;
        // Sets the same flag the been-logged-out test waits for, before sending a request with the
        // dropped cookie.
        NetHelper.blockBeenLogout = true;
        final List<String> codes = new ArrayList<String>();
        // Each callback records which branch ran, so the assertion can tell success, a server code
        // and a network error apart.
        NetHelper.reqNet4Data(mime, UrlValues.URL_LOGIN_INFO, null, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                codes.add("ok");
            }

            @Override
            public void onTips(String code, String msg) {
                codes.add(code);
            }

            @Override
            public void onErr(VolleyError err) {
                codes.add("err");
            }
        });
        assertTrue(idleUntil(() -> !codes.isEmpty()));
        // The server answers the old cookie with the not-logged-in code through onTips.
        assertEquals(NetHelper.CODE_UNLOGIN, codes.get(0));
    }

    @Test
    public void customerServiceShowsVersionCallsAndAgreement() {
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        mime.findViewById(R.id.itemview_contact_waitress).performClick();
        WaitressActivity waitress = follow(mime, WaitressActivity.class);
        assertEquals("租车0.76.1230", text(waitress, R.id.tv_version));

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a dialer for exactly this dial intent so the package manager can resolve it
        // when the phone row is clicked.
        shadowOf(waitress.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        waitress.findViewById(R.id.rl_phone_togo).performClick();
        Intent call = shadowOf(waitress).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        waitress.findViewById(R.id.tv_protocol).performClick();
        ProtocolActivity protocol = follow(waitress, ProtocolActivity.class);
        // The agreement text arrives after the screen opens. The toolbar title here differs from
        // the one opened from registration.
        assertTrue(idleUntil(() -> text(protocol, R.id.tv_protocol).contains("一、总则")));
        assertTrue(toolbarShows(protocol, "用户协议"));
    }

    // ---- helpers

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String sp(String key) {
        // A missing key reads as "", which the tests treat as logged out or not stored.
        return SPUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void assertNextStarted(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // start in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /** The next activity of this class that the application (a receiver) started. */
    private static Intent nextStarted(Class<?> cls) {
        Intent i;
        // Drains the application's started activities, dropping those of other classes. Returns
        // null once the queue is empty without a match.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static boolean toolbarShows(Activity a, String title) {
        android.view.ViewGroup bar = a.findViewById(R.id.toolbar);
        // Only the toolbar's direct children are checked. A title nested deeper would not be
        // found.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) return true;
        }
        return false;
    }
}
