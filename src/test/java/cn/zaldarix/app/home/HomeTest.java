/*
 * These tests exercise Home as Robolectric builds it directly. They cover the advert pager with
 * its counter, the current city and version labels, the buttons that start other screens, the
 * quick-menu dialog, and the order button's detour through login. They also cover the key button
 * for an order in use and the double back press that quits. Replies arrive off the main thread, so
 * the tests wait with TestBackend.idleUntil and read started screens through the activity shadow
 * or TestBackend.follow. Several tests resume Home a second time to check that its data reloads.
 */
package cn.zaldarix.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.bean.CarListToMap;
import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home (as Splash starts it, without extras): adverts, city, version, its buttons and the quit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A MaterialRippleLayout hands its click listener to its child. */
    private static void click(Dialog d, int id) {
        ((ViewGroup) d.findViewById(id)).getChildAt(0).performClick();
    }

    @Test
    public void showsAdvertsCityAndVersion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both the advert total and the city must be in place before any label is checked.
        assertTrue(TestBackend.idleUntil(() -> "3".equals(text(home, R.id.tv_fenmu)) && !"".equals(text(home, R.id.tv_city))));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_ad)).getAdapter().getCount());
        assertEquals("杭州市", text(home, R.id.tv_city));
        assertEquals("杭州市", MyApplication.currentCity.cityName);
        assertEquals("0.76.1230", text(home, R.id.tv_version));
        // The counter moves to "2" with no input, and the pager's current item is then index 1.
        assertTrue("the slides turn on their own", TestBackend.idleUntil(() -> "2".equals(text(home, R.id.fenzi))));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_ad)).getCurrentItem());
    }

    @Test
    public void advertsStayThreeWhenResumedInQuickSuccession() {
        // Only create runs at first, so the watcher is attached before the advert loader first
        // sets the counter.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        List<String> totals = new ArrayList<>();
        ((TextView) home.findViewById(R.id.tv_fenmu)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each set of the counter's text appends its new value, so totals records every
                // loader that finishes.
                totals.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first resume plus the 20 below start 21 loaders, which is why 21 totals are
        // expected.
        controller.start().postCreate(null).resume().visible();
        for (int k = 0; k < 20; k++) {
            controller.pause().resume();   // each resume starts another advert loader
        }
        assertTrue(TestBackend.idleUntil(() -> totals.size() == 21));
        for (String total : totals) {
            // Every total must be exactly "3". A value of 6 or more would mean the loaders'
            // results had piled into the same list.
            assertEquals("each loader shows the three adverts", "3", total);
        }
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_ad)).getAdapter().getCount());
    }

    @Test
    public void mapButtonHandsTheMapTheHourlyFilterAndItsTabsWorkAtOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.use).performClick();
        // peekNextStartedActivity leaves the intent in place for TestBackend.follow to use.
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("3", ((CarListToMap) next.getSerializableExtra("filter")).getType());
        DividTimeMapActivity2 map = TestBackend.follow(home, DividTimeMapActivity2.class);
        // The map is given window focus by hand, as in CarMapTest.
        map.onWindowFocusChanged(true);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
        assertTrue(TestBackend.idleUntil(() -> !baidu.getMarkers().isEmpty()));
        // The first tab is ticked on arrival, matching filter type "3".
        assertTrue(((CheckBox) map.findViewById(R.id.cb_title1)).isChecked());
        // 日租 as soon as the cars show: the centre was read when the fix moved the map
        map.findViewById(R.id.cb_title2).performClick();
        // Markers must come back after the tab switch, with no wait for another move of the map.
        assertTrue(TestBackend.idleUntil(() -> !baidu.getMarkers().isEmpty()));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_wyzc).performClick();
        // Each getNextStartedActivity removes the intent it returns, so every button's start is
        // checked on its own.
        assertEquals(DividTimeRentalActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.book).performClick();
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(DividTimeRentalActivity2.class.getName(), book.getComponent().getClassName());
        assertTrue(book.getBooleanExtra("book", false));
        assertEquals("HomeActivity", book.getStringExtra("activityName"));
        home.findViewById(R.id.me).performClick();
        TestBackend.follow(home, MimeActivity.class);
        home.findViewById(R.id.taocan).performClick();   // comCode LH00001
        TestBackend.follow(home, DiscountActivity.class);

        // the quick menu ("更多", android:onClick="dialog")
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.me).getParent();
        // The last child of the bottom bar is the menu button, and its click opens the quick-menu
        // dialog.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The booking entry closes the menu and shows a separate tips dialog, which becomes the
        // latest dialog.
        click(menu, R.id.bt_yuyue);
        assertFalse(menu.isShowing());
        assertEquals("        车辆正在准备中，具体开放时间我们会通过短信方式及时通知您，感谢您对我们的支持和理解！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips)).getText().toString());
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The menu reference from the first open is clicked again, so reopening shows the same
        // Dialog object.
        click(menu, R.id.bt_taocan);
        TestBackend.follow(home, DiscountActivity.class);
    }

    @Test
    public void ordersThroughLoginWhenLoggedOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.order).performClick();
        LoginActivity login = TestBackend.follow(home, LoginActivity.class);
        // The target extra names the screen login should open once sign-in succeeds.
        assertEquals(OrdersManageActivity.class.getName(), login.getIntent().getStringExtra("target"));
        ((TextView) login.findViewById(R.id.et_phone)).setText(TestBackend.DEMO_PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(TestBackend.DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in reply comes in off the main thread, so the test waits until login has
        // started the next screen.
        assertTrue(TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        TestBackend.follow(login, OrdersManageActivity.class);
        // Login finishes after sending the user on.
        assertTrue(login.isFinishing());

        // Now signed in, the same button opens the orders screen directly, without a login.
        home.findViewById(R.id.order).performClick();
        TestBackend.follow(home, OrdersManageActivity.class);
    }

    @Test
    public void keyButtonOpensTheCarInUse() {
        TestBackend.login();
        // Order 1001 with status "2" counts as a car in use, so Home hides the rent button and
        // shows the key.
        BackendServer.order("1001").addProperty("status", "2");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // the advert loader has landed too: the second resume below starts another one over the same list
        assertTrue(TestBackend.idleUntil(() -> home.findViewById(R.id.bt_wyzc).getVisibility() == View.GONE
                && "3".equals(text(home, R.id.tv_fenmu))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_key).getVisibility());
        home.findViewById(R.id.bt_key).performClick();
        Intent key = shadowOf(home).getNextStartedActivity();
        assertEquals(VehicleControlActivity2.class.getName(), key.getComponent().getClassName());
        assertEquals("1001", key.getStringExtra("orderId"));
        // homeStart marks a control screen that was opened from Home.
        assertTrue(key.getBooleanExtra("homeStart", false));

        assertTrue(TestBackend.idleUntilAnswered());   // onCreate's check too, or its late reply shows the key again
        BackendServer.order("1001").addProperty("status", "6");   // returned: back on Home, the rent button
        // The resume checks the order again, and status "6" swaps the key button back for the rent
        // button.
        controller.pause().resume();
        assertTrue(TestBackend.idleUntil(() -> home.findViewById(R.id.bt_key).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_wyzc).getVisibility());
    }

    @Test
    public void secondBackWithinThreeSecondsQuits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // The first press only shows the quit toast and leaves Home open.
        assertEquals(home.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        // 3.1 s is past the three-second window, so the next press counts as a first press again.
        TestBackend.idleFor(3100);
        home.onBackPressed();
        assertFalse("a press after 3 s is a first press again", home.isFinishing());
        // This third press comes 1 s after the second, inside the window, so Home finishes.
        TestBackend.idleFor(1000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
