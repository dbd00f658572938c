/*
 * Exercises ReserveCarDetailActivity for offer T1_R1 against BackendServer. It covers what the
 * offer screen shows for each type extra it is opened with, the day-price calendar, and the
 * pick-up and return time dialogs under a server clock pinned by setNow. It also covers the price
 * breakdown with and without the waiver, the store map and dial action, and booking through login,
 * refusal dialogs, confirmation and online payment. Each test opens the activity through open,
 * which waits until the store name has loaded; most then use pickTimes and book, which drive the
 * same time dialogs and confirm dialog. Dialogs are found by the text they show or by a view id
 * they hold.
 */
package cn.zaldarix.app.reserve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-rent offer (ReserveCarDetailActivity) as the booking list and the store map open it:
 * the offer, the day-price calendar, the times, the price, the store and the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveCarDetailActivityTest {

    /** Offer T1 (大众朗逸) at store R1 (武林门店), as the lists name it. */
    private static final String OFFER = "T1_R1";

    /**
     * Runs after every test: passing null to setNow clears the pinned clock so a fixed time never
     * reaches the next test.
     */
    @After
    public void clock() {
        BackendServer.setNow(null);
    }

    @Test
    public void offerShowsPriceStoreAndSpecs() {
        TestBackend.start();
        // Type 3 shows the offer as a month rent with no day calendar; the spec list stays hidden
        // until show_car_info is tapped and half a second is idled.
        ReserveCarDetailActivity a = open("3").get();
        assertTrue(shows(a.findViewById(R.id.toolbar), "大众朗逸"));
        assertEquals("￥3200.00", text(a, R.id.rent_price));
        assertEquals("/月", text(a, R.id.header_rent_pirce_type));
        assertTrue(a.findViewById(R.id.header_rent_pirce_type).isShown());
        assertEquals("武林门店", text(a, R.id.tv_store_name));
        assertEquals("杭州畅行汽车租赁有限公司", text(a, R.id.tv_company_name));
        assertEquals("0571-88881001", text(a, R.id.tv_telephone_num));
        assertEquals("杭州市拱墅区体育场路218号", text(a, R.id.car_station_tv));
        assertEquals("选择取车时间", text(a, R.id.in_take_car_time));
        assertFalse("no day calendar for a month rent", a.findViewById(R.id.header_title_day_rent_rl).isShown());
        assertFalse(a.findViewById(R.id.recyclerview_rl).isShown());
        a.findViewById(R.id.show_car_info).performClick();
        TestBackend.idleFor(500);
        assertTrue(a.findViewById(R.id.recyclerview_rl).isShown());
        // The spec cells, read in list order, must be exactly these five.
        assertEquals(List.of("燃油车", "92号汽油", "排量1.6L", "5座", "1年驾龄"), cells(a.findViewById(R.id.recyclerview), R.id.tv_type));
    }

    @Test
    public void dayCalendarPutsTodayUnderItsWeekday() {
        TestBackend.start();
        // Type 2 shows a day rent, with the day calendar header visible and its price list
        // collapsed until tapped.
        ReserveCarDetailActivity a = open("2").get();
        assertEquals("/日", text(a, R.id.header_rent_pirce_type));
        assertTrue(a.findViewById(R.id.header_title_day_rent_rl).isShown());
        assertFalse(a.findViewById(R.id.price_details_recyclerview_rl).isShown());
        a.findViewById(R.id.show_day_rent_price_details).performClick();
        TestBackend.idleFor(500);
        assertTrue(a.findViewById(R.id.week_rl).isShown());
        List<String> days = cells(a.findViewById(R.id.price_details_recyclerview), R.id.riqi);
        List<String> prices = cells(a.findViewById(R.id.price_details_recyclerview), R.id.price);
        // The calendar is a grid of whole weeks, so its cell count is a multiple of seven; the
        // blank cells before today are counted into first.
        assertEquals(0, days.size() % 7);
        int first = 0;
        while (days.get(first).isEmpty()) first++;
        Calendar c = Calendar.getInstance();
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        ViewGroup header = (ViewGroup) ((ViewGroup) a.findViewById(R.id.week_rl)).getChildAt(0);
        // Today's column is first % 7, and the header child in that column must be today's
        // weekday; e.g. on a Wednesday DAY_OF_WEEK is 4, week[3] is 三, so three blank cells must
        // lead.
        assertEquals("today under its weekday", week[c.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) header.getChildAt(first % 7)).getText().toString());
        // From today, 30 cells in a row carry each date's two-digit day of month and ￥158,
        // crossing month ends as Calendar.add does.
        for (int i = 0; i < 30; i++, c.add(Calendar.DATE, 1)) {
            assertEquals(new SimpleDateFormat("dd", Locale.CHINA).format(c.getTime()), days.get(first + i));
            assertEquals("￥158", prices.get(first + i));
        }
        // Every cell outside those 30 days, leading blanks and trailing padding alike, must be
        // empty in both day and price.
        for (int i = 0; i < days.size(); i++) {
            if (i < first || i >= first + 30) assertEquals("", days.get(i) + prices.get(i));
        }
    }

    @Test
    public void timesFollowServerClockAndMinimumRent() {
        TestBackend.start();
        // Pins the server clock at 10:00:30; the first pick-up time offered is expected at 10:05.
        BackendServer.setNow("2030-03-04 10:00:30");
        ReserveCarDetailActivity a = open("4").get();
        // Asking for a return time before any pick-up time only shows a toast.
        a.findViewById(R.id.in_return_car_time_click).performClick();
        assertEquals("请选取取车时间！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.in_take_car_time_click).performClick();
        assertTrue(TestBackend.idleUntil(() -> dialog("请选择取车时间") != null));
        assertEquals("03月04日 10:05", chosen(dialog("请选择取车时间")));
        confirm(dialog("请选择取车时间"), "下一步");
        // Type 4 holds at least a quarter: the return dialog starts three months after the 03-04
        // pick-up at the same clock time, and its hour and minute pickers are disabled.
        Dialog ret = dialog("请选择还车时间");
        assertEquals("a quarter at least", "06月04日 10:05", chosen(ret));
        NumberPicker[] p = pickers(ret);
        assertFalse("the clock time stays", p[1].isEnabled() || p[2].isEnabled());
        // Moving the day picker two places later gives 06-06; the screen shows both times as
        // yy-MM-dd HH:mm.
        p[0].setValue(p[0].getValue() + 2);
        confirm(ret, "确定");
        assertEquals("30-03-04 10:05", text(a, R.id.in_take_car_time));
        assertEquals("30-06-06 10:05", text(a, R.id.in_return_car_time));
    }

    @Test
    public void priceFollowsWaiverAndOrderCarriesWhatPriceShows() {
        TestBackend.login();
        BackendServer.setNow("2030-03-04 10:00");
        ReserveCarDetailActivity a = open("3").get();
        // Logged in, month rent: the waiver switch shows only once times are picked.
        assertFalse(a.findViewById(R.id.swithButton).isShown());
        pickTimes(a, 0);
        // 31 days: a month and a day of rent, 31 days of insurance and of waiver
        assertEquals("￥3358.00", text(a, R.id.car_price));
        // Insurance 1240.00 is 31 × 40.00 and the waiver 620.00 is 31 × 20.00; rent 3358.00 is the
        // 3200.00 month price plus 158.00, the day price shown in the day calendar.
        assertEquals("￥1240.00", text(a, R.id.car_insurance_price));
        assertEquals("￥2000.00", text(a, R.id.car_cash_price));
        assertEquals("￥620.00", text(a, R.id.car_cost_price));
        // The total without the waiver is 3358 + 1240 + 2000 deposit = 6598, and the waiver row
        // stays hidden.
        assertEquals("￥6598.00", text(a, R.id.tv_total_price));
        assertFalse("the waiver is optional", a.findViewById(R.id.car_cost_rl).isShown());
        a.findViewById(R.id.swithButton).performClick();
        // Switching the waiver on adds its 620 (6598 + 620 = 7218) and shows its row; switching it
        // off again restores 6598.
        assertEquals("￥7218.00", text(a, R.id.tv_total_price));
        assertTrue(a.findViewById(R.id.car_cost_rl).isShown());
        a.findViewById(R.id.swithButton).performClick();
        assertEquals("￥6598.00", text(a, R.id.tv_total_price));
        // The booked order carries the total shown with the waiver off, and its items, in this
        // order, hold no waiver entry.
        JsonObject o = book(a);
        assertEquals("6598.00", o.get("orderAmount").getAsString());
        List<String> items = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("items")) items.add(e.getAsJsonObject().get("itemId").getAsString());
        assertEquals(List.of("ORDERRENT", "ORDERMILEAGE", "ORDERINSURANCE", "ORDERDEPOSIT"), items);
    }

    @Test
    public void storeOnMapAndCall() {
        TestBackend.start();
        ReserveCarDetailActivity a = open("2").get();
        // The return-store tap is only checked for stationType 1; the pick-up store row is
        // followed into the map screen, with type 1, stationType 0 and the store address.
        a.findViewById(R.id.in_return_car_station_click).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("1", map.getStringExtra("stationType"));
        a.findViewById(R.id.car_station_rl).performClick();
        CarOrStationLocActivity2 loc = TestBackend.follow(a, CarOrStationLocActivity2.class);
        assertEquals("1", loc.getIntent().getStringExtra("type"));
        assertEquals("0", loc.getIntent().getStringExtra("stationType"));
        assertEquals("杭州市拱墅区体育场路218号", loc.getIntent().getStringExtra("pickCarAddress"));
        assertTrue(shows(loc.findViewById(R.id.toolbar), "取车网点"));
        // The map is told its window has gained focus, then given time to place the store marker,
        // whose latitude must be the store's.
        loc.onWindowFocusChanged(true);
        TestBackend.idleFor(1500);
        com.baidu.mapapi.map.MapView mv = loc.findViewById(R.id.mapview);
        assertEquals(1, mv.getMap().getMarkers().size());
        assertEquals(30.2760, mv.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);

        // Registers a resolver entry for the dial intent so that Robolectric's package manager
        // finds a dialer for it.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0571-88881001"));
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.android.dialer";
        ri.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, ri);
        a.findViewById(R.id.tv_telephone_num).performClick();
        // Tapping the number opens a dialog showing it; its right button starts a dial intent with
        // the same tel: Uri.
        Dialog d = dialog("0571-88881001");
        d.findViewById(R.id.right_btn).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0571-88881001", call.getDataString());
    }

    @Test
    public void bookAfterLoginOpensConfirmation() {
        TestBackend.start();
        BackendServer.setNow("2030-03-04 10:00");
        ActivityController<ReserveCarDetailActivity> c = open("2");
        ReserveCarDetailActivity a = c.get();
        // As a guest, submitting without times only toasts; with times set, submit leads to
        // LoginActivity.
        a.findViewById(R.id.commit).performClick();
        assertEquals("取车、还车时间不能为空！", ShadowToast.getTextOfLatestToast());
        pickTimes(a, 0);
        a.findViewById(R.id.commit).performClick();
        LoginActivity login = waitFor(a, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(TestBackend.DEMO_PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(TestBackend.DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(TestBackend.idleUntil(login::isFinishing));
        c.pause().resume();   // the price is asked again for the session: the total already shows it
        // Waits for the price-loading dialog to close and for the total to show the one-day price:
        // 158 rent + 40 insurance + 2000 deposit = 2198.00.
        assertTrue(TestBackend.idleUntil(() -> dialog("价格查询中...") == null && "￥2198.00".equals(text(a, R.id.tv_total_price))));
        JsonObject o = book(a);
        assertEquals("2", o.get("type").getAsString());
        assertEquals("2", o.get("rentType").getAsString());
        assertEquals("R1", o.get("storeId").getAsString());
        // The return date is one day after the 10:05 pick-up, as pickTimes got zero extra days;
        // the new order starts in status 0.
        assertEquals("2030-03-05 10:05", o.get("returnCarDate").getAsString());
        assertEquals("0", o.get("status").getAsString());
        // Booking finishes the detail screen and opens the confirmation, which shows the same
        // order number.
        assertTrue(a.isFinishing());
        PreOrderSuccessActivity pos = TestBackend.follow(a, PreOrderSuccessActivity.class);
        assertEquals(o.get("orderNumber").getAsString(), text(pos, R.id.tv_order_number_value));
    }

    @Test
    public void refusalsBeforeAndAtSubmit() {
        TestBackend.login();
        BackendServer.setNow("2030-03-04 10:00");
        ReserveCarDetailActivity a = open("2").get();
        pickTimes(a, 0);
        // Id status 0 at submit brings up the under-review dialog; its left button closes it, and
        // the status goes back to 1 for the checks that follow.
        BackendServer.user(TestBackend.DEMO_PHONE).addProperty("idStatus", "0");
        a.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> dialog("您的证件信息正在审核中") != null));
        dialog("您的证件信息正在审核中").findViewById(R.id.left_btn).performClick();
        BackendServer.user(TestBackend.DEMO_PHONE).addProperty("idStatus", "1");

        // Moving the clock to 10:06 puts the chosen 10:05 pick-up in the past, so submit is
        // refused with a dialog that its left button closes.
        BackendServer.setNow("2030-03-04 10:06");
        a.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> dialog("抱歉，已超过取车时间，请重新选择！") != null));
        dialog("抱歉，已超过取车时间，请重新选择！").findViewById(R.id.left_btn).performClick();
        assertTrue(dialog("抱歉，已超过取车时间，请重新选择！") == null);

        // With the clock back and order 1009 set to status 1, submit gets as far as the confirm
        // dialog and is then refused for an unfinished order; the left button opens
        // OrdersManageActivity with isClear set.
        BackendServer.setNow("2030-03-04 10:00");
        BackendServer.order("1009").addProperty("status", "1");
        a.findViewById(R.id.commit).performClick();
        waitDialog("confirm", R.id.commit_car_name).findViewById(R.id.bt_ok).performClick();
        assertTrue(TestBackend.idleUntil(() -> dialog("您有尚未完结的订单,是否立即查看") != null));
        dialog("您有尚未完结的订单,是否立即查看").findViewById(R.id.left_btn).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersManageActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isClear", false));
        // Exactly one of the user's orders is in status 0, 1 or 2, so the refused booking made no
        // new open order.
        assertEquals(1, BackendServer.orders(TestBackend.DEMO_PHONE).stream().filter(o -> o.get("status").getAsString().matches("[012]")).count());
    }

    @Test
    public void confirmationShowsOrderAndPaysOnline() {
        TestBackend.login();
        BackendServer.setNow("2030-03-04 10:00");
        ReserveCarDetailActivity a = open("2").get();
        pickTimes(a, 0);
        JsonObject o = book(a);
        // The order id is kept to match the detail intents and to read the order back from the
        // backend after payment.
        String id = o.get("orderId").getAsString();
        PreOrderSuccessActivity pos = TestBackend.follow(a, PreOrderSuccessActivity.class);
        assertEquals("大众朗逸", text(pos, R.id.tv_car_type));
        assertEquals(o.get("orderNumber").getAsString(), text(pos, R.id.tv_order_number_value));
        assertEquals("武林门店", text(pos, R.id.tv_get_car_loc));
        assertEquals("武林门店", text(pos, R.id.tv_return_car_loc));
        // The confirmation shows times as MM-dd HH:mm and a one-day hold for the span from 10:05
        // to 10:05 the next day.
        assertEquals("03-04 10:05", text(pos, R.id.tv_start_time));
        assertEquals("03-05 10:05", text(pos, R.id.tv_end_time));
        assertEquals("1天", text(pos, R.id.tv_hold_time));
        assertEquals("￥2198.00", text(pos, R.id.tv_order_amount));

        // The return-store row starts the map screen with type 1, stationType 1, and the store's
        // latitude and address as string extras.
        pos.findViewById(R.id.rl_return_car_loc).performClick();
        Intent map = shadowOf(pos).getNextStartedActivity();
        assertEquals(CarOrStationLocActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("type"));
        assertEquals("1", map.getStringExtra("stationType"));
        assertEquals("30.2760", map.getStringExtra("latitude"));
        assertEquals("杭州市拱墅区体育场路218号", map.getStringExtra("pickCarAddress"));
        // Shop pay leads to HomeActivity; the order-number row opens OrderDetailActivity for this
        // order, with rent type 2 passed as an int extra.
        pos.findViewById(R.id.btn_shop_pay).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(pos).getNextStartedActivity().getComponent().getClassName());
        pos.findViewById(R.id.rl_order_number).performClick();
        Intent detail = shadowOf(pos).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("orderId"));
        assertEquals(2, detail.getIntExtra("rentType", 0));

        // Online pay goes through DividTimePayActivity to OrderDetailActivity; the order turns to
        // status 1 with 2198.00 paid, and the balance of 2802.00 plus that 2198.00 gives 5000.00.
        pos.findViewById(R.id.btn_online_pay).performClick();
        DividTimePayActivity pay = TestBackend.follow(pos, DividTimePayActivity.class);
        assertEquals("￥2198.00", text(pay, R.id.tv_amount));
        pay.findViewById(R.id.btn_commit).performClick();
        OrderDetailActivity paid = waitFor(pay, OrderDetailActivity.class);
        assertEquals(2, paid.getIntent().getIntExtra("rentType", 0));
        assertTrue(TestBackend.idleUntil(() -> text(paid, R.id.tv_order_number).endsWith(o.get("orderNumber").getAsString())));
        assertEquals("1", BackendServer.order(id).get("status").getAsString());
        assertEquals("2198.00", BackendServer.order(id).get("paid").getAsString());
        assertEquals("2802.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    // ---- helpers

    private static ActivityController<ReserveCarDetailActivity> open(String type) {
        // Builds the detail screen for OFFER with the given type extra, then waits until the store
        // name loads, so every test starts with the offer data in place.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReserveCarDetailActivity.class);
        i.putExtra("carId", OFFER);
        i.putExtra("type", type);
        ActivityController<ReserveCarDetailActivity> c = Robolectric.buildActivity(ReserveCarDetailActivity.class, i).setup();
        assertTrue(TestBackend.idleUntil(() -> "武林门店".equals(text(c.get(), R.id.tv_store_name))));
        return c;
    }

    /** Takes the first pick-up time offered and a return time days after the earliest, and waits for the price. */
    private static void pickTimes(ReserveCarDetailActivity a, int days) {
        // The pick-up dialog's first offered time is taken with 下一步; the return dialog's day
        // picker is then moved days places past its earliest and confirmed, and the price row
        // showing marks the price as arrived.
        a.findViewById(R.id.in_take_car_time_click).performClick();
        assertTrue(TestBackend.idleUntil(() -> dialog("请选择取车时间") != null));
        confirm(dialog("请选择取车时间"), "下一步");
        NumberPicker day = pickers(dialog("请选择还车时间"))[0];
        day.setValue(day.getValue() + days);
        confirm(dialog("请选择还车时间"), "确定");
        assertTrue(TestBackend.idleUntil(() -> a.findViewById(R.id.car_price_rl).isShown()));
    }

    /** Submits through the confirm dialog and returns the new order in the backend. */
    private static JsonObject book(ReserveCarDetailActivity a) {
        // Counts the user's orders first, so the wait below ends only once a new order exists.
        int before = BackendServer.orders(TestBackend.DEMO_PHONE).size();
        a.findViewById(R.id.commit).performClick();
        // The confirm dialog is the showing one that holds commit_car_name; it must name the car
        // and repeat the screen's total as the sum to pay.
        Dialog confirm = waitDialog("bt_ok", R.id.commit_car_name);
        assertEquals("大众朗逸", ((TextView) confirm.findViewById(R.id.commit_car_name)).getText().toString());
        assertEquals(text(a, R.id.tv_total_price), ((TextView) confirm.findViewById(R.id.really_balance_price)).getText().toString());
        confirm.findViewById(R.id.bt_ok).performClick();
        assertTrue(TestBackend.idleUntil(() -> BackendServer.orders(TestBackend.DEMO_PHONE).size() > before));
        // Gives the detail screen time to finish, without asserting that it did.
        TestBackend.idleUntil(a::isFinishing);
        // The first order in the list is returned as the new one, so this expects the backend to
        // list the newest order first.
        return BackendServer.orders(TestBackend.DEMO_PHONE).get(0);
    }

    /**
     * Waits until the next started intent targets the wanted class, peeking so it stays queued,
     * then follows it with TestBackend.follow.
     */
    private static <T extends Activity> T waitFor(Activity from, Class<T> next) {
        assertTrue(TestBackend.idleUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && next.getName().equals(i.getComponent().getClassName());
        }));
        return TestBackend.follow(from, next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view id in each item of a list. */
    private static List<String> cells(RecyclerView list, int id) {
        // Reads only the list's current child views, in layout order; an item lacking the id fails
        // on the cast or on null.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static boolean shows(View v, String text) {
        // Depth-first search for a TextView that is shown and whose text contains the string;
        // isShown also checks ancestors, so views under a hidden parent never match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The showing dialog, newest first, that holds the text. */
    private static Dialog dialog(String text) {
        // Scans from the last shown dialog backward, skipping dismissed ones, so the newest match
        // wins; null means no dialog shows the text, which tests use to check that a dialog has
        // closed.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    private static Dialog waitDialog(String what, int id) {
        // Polls for a showing dialog that holds the view id; the loop keeps the last match, so the
        // newest such dialog is returned, and what is the failure message.
        Dialog[] found = new Dialog[1];
        assertTrue(what, TestBackend.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static NumberPicker[] pickers(Dialog d) {
        // Collects the dialog's number pickers depth-first; the time dialogs are read as day, hour
        // and minute, in that order.
        List<NumberPicker> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out.toArray(new NumberPicker[0]);
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The day ("MM月dd日"), hour and minute a selector shows. */
    private static String chosen(Dialog d) {
        NumberPicker[] p = pickers(d);
        // Cuts the day picker's label at its current index to its first six characters, the MM月dd日
        // part, then adds the hour and minute values as two-digit HH:mm, e.g. 03月04日 10:05.
        return p[0].getDisplayedValues()[p[0].getValue()].substring(0, 6) + String.format(Locale.CHINA, " %02d:%02d", p[1].getValue(), p[2].getValue());
    }

    private static void confirm(Dialog d, String button) {
        // Clicks the dialog view whose text equals the button label exactly, failing with the
        // label as the message if there is none.
        assertNotNull(d);
        TextView b = find(d.getWindow().getDecorView(), button);
        assertNotNull(button, b);
        b.performClick();
    }

    private static TextView find(View v, String text) {
        // Depth-first search for the first TextView with exactly this text, whether shown or not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
