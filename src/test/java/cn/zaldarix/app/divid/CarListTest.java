/*
 * Exercises the car list screen under Robolectric against BackendServer, which is started fresh
 * before each test. It covers paging, pull-to-refresh, hour and day modes, sorting, filtering,
 * error screens with retry, booking mode and the location service binding. Tests open the list
 * through open, wait with TestBackend.idleUntil for rows, and read them through texts, which only
 * sees rows the RecyclerView has laid out. Gestures are built from MotionEvent sequences in drag,
 * and popups are read from the application's latest popup window. The zaldarix.location system
 * property sets the location for one test and is cleared after every test.
 */
package cn.zaldarix.app.divid;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DividTimeSelectedActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car list (DividTimeRentalActivity2) as Home's rent and book buttons open it, against the
 * backend stand-in: 22 free cars near the default location in 杭州, 4 stores there.
 */
@RunWith(RobolectricTestRunner.class)
public class CarListTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Cleared after each test, so a location set by one test cannot change what the next one
        // lists.
        System.clearProperty("zaldarix.location");
    }

    @Test
    public void hourListPagesRefreshesAndDayRowOpensTheDetail() {
        DividTimeRentalActivity2 list = open(new Intent());
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        // The first page holds 20 cars, and hour mode labels prices as an hourly average.
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));
        assertEquals("/时均", texts(rv, R.id.tv_hour_day).get(0));
        // Scrolling to the end loads page 2: the last 2 cars, then "no more".
        while (rv.canScrollVertically(1)) drag(rv, rv.getHeight() - 10, 10);
        // Polled, because the second page arrives asynchronously after the scroll reaches the end.
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 22));
        assertTrue(texts(rv, R.id.tv_info).contains("没有更多车辆信息"));
        // Pulling down from the top reloads page 1.
        while (rv.canScrollVertically(-1)) drag(rv, 10, rv.getHeight() - 10);
        // Once back at the top, a 380-pixel downward drag on the refresh layout pulls to refresh,
        // and the list drops back to the 20 rows of page 1.
        drag(list.findViewById(R.id.refresh), 20, 400);
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));

        // mrl_title2 switches to day mode, priced as a daily average. The first car then shows
        // ￥158.00, the day price the detail screen shows for H01.
        list.findViewById(R.id.mrl_title2).performClick();
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_hour_day).contains("/日均")));
        assertEquals("￥158.00", texts(rv, R.id.tv_price).get(0));
        rv.getChildAt(0).performClick();
        // Tapping the first row opens the detail screen for H01 with businessType 2 and an empty
        // comboId.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DivideCarDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("H01", detail.getStringExtra("carId"));
        assertEquals("2", detail.getStringExtra("businessType"));
        assertEquals("", detail.getStringExtra("comboId"));
    }

    @Test
    public void sortByPriceThenDistance() {
        DividTimeRentalActivity2 list = open(new Intent());
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));
        // mrl_colligate opens the sort popup. Choosing price sets the label and reloads the list
        // cheapest first, from ￥12.00 up to ￥40.00 in the 20th row.
        list.findViewById(R.id.mrl_colligate).performClick();
        popup().findViewById(R.id.prl_price).performClick();
        assertEquals("价格", ((TextView) list.findViewById(R.id.tv_orderby)).getText().toString());
        assertTrue(TestBackend.idleUntil(() -> "￥12.00".equals(first(rv, R.id.tv_price))));
        List<String> prices = texts(rv, R.id.tv_price);
        assertEquals("￥40.00", prices.get(19));

        list.findViewById(R.id.mrl_colligate).performClick();
        // Sorting by distance puts 75m and 88m first, and by row 20 the distance is shown in km.
        popup().findViewById(R.id.prl_distance).performClick();
        assertTrue(TestBackend.idleUntil(() -> "75m".equals(first(rv, R.id.tv_instance))));
        List<String> far = texts(rv, R.id.tv_instance);
        assertEquals("88m", far.get(1));
        assertTrue(far.get(19).endsWith("km"));
    }

    @Test
    public void filterNarrowsTheListAndOneLeavesNoCar() {
        DividTimeRentalActivity2 list = open(new Intent());
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));
        list.findViewById(R.id.mrl_filter).performClick();
        View filter = popup();
        // One price bound alone is refused and the popup stays.
        ((TextView) filter.findViewById(R.id.et_min_price)).setText("100");
        filter.findViewById(R.id.tv_sure).performClick();
        assertEquals("价格区间输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // After the refused input, the application's latest popup window is still the filter and
        // is still showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((TextView) filter.findViewById(R.id.et_min_price)).setText("");
        ((TextView) filter.findViewById(R.id.cb_hand)).performClick();
        // With the minimum cleared and manual transmission checked, three cars remain, all of one
        // model.
        filter.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 3));
        assertEquals("[丰田卡罗拉, 丰田卡罗拉, 丰田卡罗拉]", texts(rv, R.id.tv_car_name).toString());

        // Manual and luxury: no such car.
        list.findViewById(R.id.mrl_filter).performClick();
        filter = popup();
        // The reopened popup keeps the manual choice, so adding luxury narrows the earlier filter
        // further.
        assertTrue(((TextView) filter.findViewById(R.id.cb_hand)) instanceof android.widget.CheckBox
                && ((android.widget.CheckBox) filter.findViewById(R.id.cb_hand)).isChecked());
        filter.findViewById(R.id.cb_luxury).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        TextView warning = list.findViewById(R.id.tv_warning_title);
        // With no match, the warning replaces the list: its text appears and the refresh layout
        // holding the list is hidden.
        assertTrue(TestBackend.idleUntil(() -> warning.getVisibility() == View.VISIBLE));
        assertEquals("亲，对不起，未能找到可租车辆...", warning.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void unservedCityAndNetworkFailureWithRetry() throws Exception {
        // The location set here lies outside the area the backend serves, so the list shows the
        // unsupported-city warning and hides mrl_sure.
        System.setProperty("zaldarix.location", "39.915,116.404");
        DividTimeRentalActivity2 list = open(new Intent());
        TextView warning = list.findViewById(R.id.tv_warning_title);
        assertTrue(TestBackend.idleUntil(() -> warning.getVisibility() == View.VISIBLE));
        assertEquals("您所在的城市上尚不支持此业务...", warning.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.mrl_sure).getVisibility());

        System.clearProperty("zaldarix.location");
        // TestBackend.start returns the base URL. The port is the number between the last colon
        // and /app, so …:8123/app gives 8123, and a restart reuses the address the screen already
        // requests.
        String base = TestBackend.start();
        int port = Integer.parseInt(base.replaceAll(".*:(\\d+)/app", "$1"));
        // With the server stopped the request fails, and the network warning shows with a retry
        // button.
        BackendServer.stop();
        try {
            DividTimeRentalActivity2 offline = open(new Intent());
            TextView w = offline.findViewById(R.id.tv_warning_title);
            assertTrue(TestBackend.idleUntil(() -> w.getVisibility() == View.VISIBLE));
            assertEquals("艾玛，信号不好，上不了网了...", w.getText().toString());
            TextView retry = offline.findViewById(R.id.btn_warning_sure);
            assertEquals("重试", retry.getText().toString());
            // The server is back before retry is pressed, so the retry fills the first page and
            // hides the warning.
            BackendServer.start(port);
            retry.performClick();
            RecyclerView rv = offline.findViewById(R.id.my_recycler);
            assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));
            assertEquals(View.GONE, w.getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests find the server up.
            BackendServer.start(port);
        }
    }

    @Test
    public void bookingModeListsCarTypesByDayAndPeriod() {
        // With book set, the list lists car types instead of cars and starts on day rent: 12
        // types, then a footer with the no-more text.
        Intent intent = new Intent().putExtra("book", true).putExtra("activityName", "HomeActivity");
        DividTimeRentalActivity2 list = open(intent);
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        assertEquals("日租", ((TextView) list.findViewById(R.id.tv_title1)).getText().toString());
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 12));
        assertTrue(texts(rv, R.id.tv_info).contains("没有更多车型信息"));
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // A booking row opens ReserveCarDetailActivity with a car-type id and type 2 for day rent.
        assertEquals(ReserveCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T1_R1", detail.getStringExtra("carId"));
        assertEquals("2", detail.getStringExtra("type"));

        // 长租: the period popup, then a quarter.
        list.findViewById(R.id.mrl_title2).performClick();
        // Choosing quarter in the period popup renames the tab and lists quarter prices from
        // ￥9000.00. A row then opens the detail with type 4.
        popup().findViewById(R.id.prl_quarter_rent).performClick();
        assertEquals("季租", ((TextView) list.findViewById(R.id.tv_title2)).getText().toString());
        assertTrue(TestBackend.idleUntil(() -> "￥9000.00".equals(first(rv, R.id.tv_price))));
        rv.getChildAt(0).performClick();
        assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void listUnbindsTheLocationServiceWhenDestroyed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DividTimeRentalActivity2.class);
        ActivityController<DividTimeRentalActivity2> c = Robolectric.buildActivity(DividTimeRentalActivity2.class, intent).setup();
        RecyclerView rv = c.get().findViewById(R.id.my_recycler);
        assertTrue(TestBackend.idleUntil(() -> texts(rv, R.id.tv_car_name).size() == 20));
        // After setup exactly one service connection is bound through the application, and
        // destroying the screen must unbind it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        c.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void filterScreenTransmissionBoxesSwitch() {
        DividTimeSelectedActivity sel = Robolectric.buildActivity(DividTimeSelectedActivity.class).setup().get();
        CheckBox auto = sel.findViewById(R.id.cb_auto), hand = sel.findViewById(R.id.cb_hand);
        // The two transmission boxes exclude each other: checking manual after automatic leaves
        // only manual checked, and the result intent reports it as transmission 0.
        auto.performClick();
        hand.performClick();
        assertTrue(hand.isChecked());
        assertFalse(auto.isChecked());
        sel.findViewById(R.id.button).performClick();
        assertEquals("0", shadowOf(sel).getResultIntent().getStringExtra("transmission"));
    }

    /**
     * Sets the component on the caller's intent, so extras already put on it reach the screen.
     */
    private static DividTimeRentalActivity2 open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), DividTimeRentalActivity2.class);
        return Robolectric.buildActivity(DividTimeRentalActivity2.class, intent).setup().get();
    }

    /**
     * Returns the content of the newest popup the application has shown, so call it only after the
     * click that opens the popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The texts of the views with this id in the list's rows, in order. */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // getChildCount counts only attached rows, so the result reflects what is laid out, not
        // the whole adapter. Hidden views are skipped, so footers and labels count only while they
        // are visible.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null && tv.getVisibility() == View.VISIBLE) out.add(tv.getText().toString());
        }
        return out;
    }

    private static String first(RecyclerView rv, int id) {
        // Returns null when no row has a visible view with this id, which is why callers compare a
        // literal against it rather than calling equals on the result.
        List<String> all = texts(rv, id);
        return all.isEmpty() ? null : all.get(0);
    }

    /** A slow finger drag on the view from one height to another, then a still release. */
    private static void drag(View v, float fromY, float toY) {
        // Ten 50 ms steps cover the distance, then a final move in place at 2000 ms and the
        // release, so the finger rests before lifting and the gesture is not meant to fling.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
        // A short idle lets the scroll or refresh react before the caller checks.
        TestBackend.idleFor(100);
    }
}
