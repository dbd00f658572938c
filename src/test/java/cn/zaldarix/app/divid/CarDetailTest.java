/*
 * Drives the car detail screen under Robolectric against BackendServer, which each test starts or
 * logs into through TestBackend and whose clock, cars, users, combos and orders the tests rewrite
 * before opening the screen. open builds the activity with car, combo and business-type extras and
 * waits for the loading dialog to close. ready also sets a fixed server time and calls pickTimes,
 * so the submit tests start from a priced 10:05 to 15:05 rental. Dialogs are found through shown
 * by text they contain, and buttons inside them by exact text or by id, so tests depend on the
 * dialog wording. The static ctl holds the controller of the last opened screen, so a test can
 * pause and resume it.
 */
package cn.zaldarix.app.divid;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.views.SwitchButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car detail: the car, its take and return times, price, return station, submit and the company's phone. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

    @Test
    public void detailShowsCar() {
        // The backend is started without a login, so only what the screen shows to a guest is
        // checked here.
        TestBackend.start();
        DivideCarDetailActivity2 d = open("H01", "", "3");
        // The car name is searched anywhere in the toolbar's view tree, because it has no id of
        // its own here.
        assertNotNull(withText(d.findViewById(R.id.toolbar), "大众朗逸"));
        assertEquals("牌照号:浙A**345", text(d, R.id.tv_car_licence));
        assertEquals("杭州畅行汽车租赁有限公司", text(d, R.id.tv_company_name));
        assertEquals("0571-88880001", text(d, R.id.tv_telephone_num));
        assertEquals("￥15.00", text(d, R.id.tv_hour_rent_price));
        assertEquals("￥158.00", text(d, R.id.tv_day_rent_price));
        assertEquals("武林广场站", text(d, R.id.in_take_car_station));
        assertEquals("选择取车时间", text(d, R.id.in_take_car_time));
        // Opening the car info panel shows a list of 5 items for H01. The check waits for a short
        // idle so the panel can appear first.
        d.findViewById(R.id.show_car_info).performClick();
        TestBackend.idleFor(500);
        assertEquals(View.VISIBLE, d.findViewById(R.id.recyclerview_rl).getVisibility());
        assertEquals(5, ((RecyclerView) d.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        Set<String> shown = new HashSet<>();
        // The ticker rotates. Sampling it three times, two seconds apart, into a set checks that
        // both configured entries appear, whichever comes first.
        for (int i = 0; i < 3; i++) {
            TestBackend.idleFor(2000);
            shown.add(text(d, R.id.tv_active));
        }
        assertEquals(new HashSet<>(Arrays.asList("夜间套餐每晚59元起", "充值保证金后下单可免押金")), shown);
    }

    @Test
    public void detailWithoutActivitiesHidesTicker() {
        TestBackend.start();
        // Emptying activeInfos in the live backend settings before opening gives the ticker
        // nothing to show, so the whole ad_article block is hidden rather than left blank.
        JsonObject settings = (JsonObject) state("settings");
        settings.add("activeInfos", new JsonArray());
        DivideCarDetailActivity2 d = open("H01", "", "3");
        TestBackend.idleFor(2000);
        assertEquals(View.GONE, d.findViewById(R.id.ad_article).getVisibility());
    }

    @Test
    public void nightComboLocksTimesAndPrices() {
        TestBackend.start();
        // With the clock at 10:00 and combo C1, the night caption replaces the normal one, and the
        // times are fixed to the combo's 20:00 start and 06:00 end on the next day.
        BackendServer.setNow("2030-06-01 10:00");
        DivideCarDetailActivity2 d = open("H01", "C1", "3");
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_float_caption_night).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_float_caption_nomal).getVisibility());
        assertEquals("￥59.00", text(d, R.id.tv_night_price));
        assertEquals("(20:00-次日6:00)", text(d, R.id.tv_night_time));
        assertEquals("06-01 20:00", text(d, R.id.in_take_car_time));
        assertEquals("06-02 06:00", text(d, R.id.in_return_car_time));
        // ￥2079.00 is 59 + 20 + 2000: the night price plus the ￥20.00 and ￥2000.00 that
        // priceFollowsSwitches shows as insurance and deposit for the same car. The value is
        // polled because the price arrives after the page.
        assertTrue(TestBackend.idleUntil(() -> text(d, R.id.tv_total_price).equals("￥2079.00")));
        // In combo mode, tapping the take time opens the combo explanation instead of the time
        // picker.
        d.findViewById(R.id.in_take_car_time_click).performClick();
        assertNotNull(shown("夜间套餐说明"));
    }

    @Test
    public void nightComboLabelKeepsPickMinutes() {
        TestBackend.start();
        BackendServer.setNow("2030-06-01 10:00");
        // The combo is edited in place in the backend state, so each later open reads the new
        // pickTime and hireTime.
        JsonObject c1 = ((JsonArray) state("combos")).get(0).getAsJsonObject();
        c1.addProperty("pickTime", "20:30");
        c1.addProperty("hireTime", "2");
        // 20:30 plus 2 hours stays on the same day and gives 22:30.
        assertEquals("(20:30-22:30)", text(open("H01", "C1", "3"), R.id.tv_night_time));
        c1.addProperty("hireTime", "10");
        // 20:30 plus 10 hours passes midnight, so the end is 6:30 with the next-day marker, and
        // the minutes are kept.
        assertEquals("(20:30-次日6:30)", text(open("H01", "C1", "3"), R.id.tv_night_time));
    }

    @Test
    public void takeAndReturnTimeFollowServerTime() {
        TestBackend.start();
        BackendServer.setNow("2030-06-01 10:00");
        DivideCarDetailActivity2 d = open("H01", "", "3");
        // No take time has been chosen yet, so tapping the return time must not open its dialog.
        d.findViewById(R.id.in_return_car_time_click).performClick();
        assertNull(shown("请选择还车时间"));
        d.findViewById(R.id.in_take_car_time_click).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("请选择取车时间") != null));
        List<NumberPicker> p = pickers(shown("请选择取车时间"));
        // At 10:00 the take picker offers one day, hours 10 to 11 and minutes from 5, so its first
        // choice is 10:05.
        assertEquals(1, p.get(0).getMaxValue() + 1);
        assertEquals(10, p.get(1).getMinValue());
        assertEquals(11, p.get(1).getMaxValue());
        assertEquals(5, p.get(2).getMinValue());
        withText(root(shown("请选择取车时间")), "下一步").performClick();
        p = pickers(shown("请选择还车时间"));
        // The return picker offers 31 days and starts at hour 11. Setting hour 15 keeps the 05
        // minutes, which gives a 5-hour span.
        assertEquals(31, p.get(0).getMaxValue() + 1);
        assertEquals(11, p.get(1).getMinValue());
        p.get(1).setValue(15);
        withText(root(shown("请选择还车时间")), "确定").performClick();
        // A span this long brings a tip dialog about charging by the day. Confirming it with
        // right_btn commits both times.
        Dialog tip = shown("您的用车时长已达到4小时，将按天计算");
        assertNotNull(withText(root(tip), "用车提示"));
        tip.findViewById(R.id.right_btn).performClick();
        assertEquals("06-01 10:05", text(d, R.id.in_take_car_time));
        assertEquals("06-01 15:05", text(d, R.id.in_return_car_time));
    }

    @Test
    public void priceFollowsSwitches() {
        // The user is logged in so that the free-deposit switch can check the user's bond.
        TestBackend.login();
        BackendServer.setNow("2030-06-01 10:00");
        DivideCarDetailActivity2 d = open("H01", "", "3");
        // The free-deposit row stays hidden until a rental period has been chosen and priced.
        assertEquals(View.GONE, d.findViewById(R.id.car_free_rl).getVisibility());
        pickTimes(d, 15);
        assertEquals(View.VISIBLE, d.findViewById(R.id.car_free_rl).getVisibility());
        // ￥75.00 is 5 hours (10:05 to 15:05) at the ￥15.00 hourly price. ￥2095.00 is 75 + 20 +
        // 2000, which leaves out the ￥20.00 cost item while its switch is off.
        assertEquals("￥75.00", text(d, R.id.car_price));
        assertEquals("￥20.00", text(d, R.id.car_insurance_price));
        assertEquals("￥2000.00", text(d, R.id.car_cash_price));
        assertEquals("￥20.00", text(d, R.id.car_cost_price));
        assertEquals("￥2095.00", text(d, R.id.tv_total_price));
        d.findViewById(R.id.swithButton).performClick();
        // Turning swithButton on adds the ￥20.00 item, so the total becomes 2095 + 20 = 2115.
        assertEquals("￥2115.00", text(d, R.id.tv_total_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.car_cost_rl).getVisibility());
        d.findViewById(R.id.car_price_help).performClick();
        assertEquals("￥75.00", ((TextView) shown("车辆租金").findViewById(R.id.tv_time_price)).getText().toString());
        shown("车辆租金").findViewById(R.id.left_btn).performClick();
        SwitchButton free = d.findViewById(R.id.free_cash_swithButton);
        // With no bond paid, the free-deposit switch stays off and a dialog offers a top-up. Its
        // right button opens BailActivity.
        free.performClick();
        assertFalse(free.isChecked());
        assertTrue(TestBackend.idleUntil(() -> shown("您的账户尚未充值保证金") != null));
        shown("您的账户尚未充值保证金").findViewById(R.id.right_btn).performClick();
        assertEquals(BailActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // After the backend records a bond, pausing and resuming the screen through ctl makes it
        // check again. It then turns free deposit on and shows the deposit as waived.
        BackendServer.user(TestBackend.DEMO_PHONE).addProperty("bondPaid", "1000.00");
        ctl.pause().resume();
        assertTrue(TestBackend.idleUntil(() -> text(d, R.id.car_cash_price).equals("已免")));
        assertTrue(free.isChecked());
        // The expected total of ￥95.00 no longer includes the ￥2000.00 deposit.
        assertEquals("￥95.00", text(d, R.id.tv_total_price));
    }

    @Test
    public void returnStationComesBackFromPicker() {
        TestBackend.start();
        // Car H07's return station defaults to 龙翔桥站, and its locator is opened with stationId S3.
        DivideCarDetailActivity2 d = open("H07", "", "3");
        assertEquals("龙翔桥站", text(d, R.id.in_return_car_station));
        d.findViewById(R.id.in_return_car_station_click).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null));
        assertEquals("S3", shadowOf(d).peekNextStartedActivity().getStringExtra("stationId"));
        // follow starts the activity that the detail screen launched. Its change-station dialog
        // writes the chosen station back to the detail screen.
        CarOrStationLocActivity2 loc = TestBackend.follow(d, CarOrStationLocActivity2.class);
        loc.findViewById(R.id.rl_change_station).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without moving the wheel keeps the current station.
        picker.findViewById(R.id.tv_sure1).performClick();
        assertEquals("龙翔桥站", text(d, R.id.in_return_car_station));
        // The second click is expected to show the same dialog object again, so picker is reused.
        loc.findViewById(R.id.rl_change_station).performClick();
        // Dragging the wheel by one row selects the next station in its list.
        drag(picker.findViewById(R.id.pv_station_list), 1);
        picker.findViewById(R.id.tv_sure1).performClick();
        assertEquals("黄龙体育中心站", text(d, R.id.in_return_car_station));
    }

    @Test
    public void submitPlacesOrderAndOpensPay() {
        TestBackend.login();
        // ready picks 10:05 to 15:05 for H01, so the stored amount matches the ￥2095.00 total from
        // priceFollowsSwitches.
        DivideCarDetailActivity2 d = ready("H01");
        DividTimePayActivity pay = submit(d);
        // The first stored order for the demo user must carry the car, the amount without the
        // optional item, status 0, the S1 return station, the full pick-up date and 4 price items.
        JsonObject o = BackendServer.orders(TestBackend.DEMO_PHONE).get(0);
        assertEquals("H01", o.get("carId").getAsString());
        assertEquals("2095.00", o.get("orderAmount").getAsString());
        assertEquals("0", o.get("status").getAsString());
        assertEquals("S1", o.get("returnStationId").getAsString());
        assertEquals("2030-06-01 10:05", o.get("pickCarDate").getAsString());
        assertEquals(4, o.getAsJsonArray("items").size());
        // The pay screen is told the order is new and shows the same amount as the detail screen.
        assertTrue(pay.getIntent().getBooleanExtra("newOrder", false));
        assertEquals("￥2095.00", text(pay, R.id.tv_amount));
    }

    @Test
    public void submitWithNothingToPayOpensOrder() {
        TestBackend.login();
        // Setting the car type's hourly price, insurance, deposit and sofmp to 0.00 before opening
        // makes every charge free. Those rows then show labels instead of ￥0.00.
        JsonObject t = BackendServer.carType("T1");
        for (String k : new String[]{"hourPrice", "oneInsurance", "deposit", "sofmp"}) t.addProperty(k, "0.00");
        DivideCarDetailActivity2 d = ready("H01");
        assertEquals("赠送", text(d, R.id.car_price));
        assertEquals("赠送", text(d, R.id.car_insurance_price));
        assertEquals("免押金", text(d, R.id.car_cash_price));
        d.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("订单结束时将根据实际使用时长进行结算") != null));
        shown("订单结束时将根据实际使用时长进行结算").findViewById(R.id.bt_ok).performClick();
        // With nothing to pay, the order is stored with status 1, and the screen opens
        // OrderDetailActivity for that order id instead of the pay screen.
        assertTrue(TestBackend.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null));
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        JsonObject o = BackendServer.orders(TestBackend.DEMO_PHONE).get(0);
        assertEquals(o.get("orderId").getAsString(), next.getStringExtra("orderId"));
        assertEquals("1", o.get("status").getAsString());
    }

    @Test
    public void submitAsksLoginThenChecksId() {
        // The backend is started without a login, so the first submit sends the user to
        // LoginActivity.
        TestBackend.start();
        DivideCarDetailActivity2 d = ready("H01");
        d.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login();
        BackendServer.setNow("2030-06-01 10:00");
        int orders = BackendServer.orders(TestBackend.DEMO_PHONE).size();
        // Each row holds idStatus, driverStatus and the text of the dialog expected for that pair.
        // Each dialog is closed with left_btn before the next try.
        String[][] cases = {{"0", "1", "正在审核中"}, {"1", "2", "审核未通过"}, {"3", "1", "证件信息不全"}};
        for (String[] c : cases) {
            BackendServer.user(TestBackend.DEMO_PHONE).addProperty("idStatus", c[0]);
            BackendServer.user(TestBackend.DEMO_PHONE).addProperty("driverStatus", c[1]);
            d.findViewById(R.id.commit).performClick();
            assertTrue(c[2], TestBackend.idleUntil(() -> shown(c[2]) != null));
            shown(c[2]).findViewById(R.id.left_btn).performClick();
        }
        // No case may create an order, so the count taken right after login must be unchanged.
        assertEquals(orders, BackendServer.orders(TestBackend.DEMO_PHONE).size());
    }

    @Test
    public void submitRefusesPastPickupTime() {
        TestBackend.login();
        DivideCarDetailActivity2 d = ready("H01");
        // ready chose 10:05 at server time 10:00. Moving the clock to 10:06 puts that pick-up in
        // the past, so submit shows the booking warning and the confirm dialog never appears.
        BackendServer.setNow("2030-06-01 10:06");
        d.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("抱歉，已超过取车时间，请重新选择！") != null));
        assertNotNull(withText(root(shown("抱歉，已超过取车时间，请重新选择！")), "预订提醒"));
        assertNull(shown("订单结束时将根据实际使用时长进行结算"));
    }

    @Test
    public void submitWithOpenOrderLeadsToOrders() {
        TestBackend.login();
        // Setting order 1001 to status 2 leaves the demo user with an unfinished order. After the
        // confirm dialog, a prompt about that order appears instead of the pay screen.
        BackendServer.order("1001").addProperty("status", "2");
        DivideCarDetailActivity2 d = ready("H01");
        d.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("订单结束时将根据实际使用时长进行结算") != null));
        shown("订单结束时将根据实际使用时长进行结算").findViewById(R.id.bt_ok).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("您有尚未完结的订单,是否立即查看") != null));
        shown("您有尚未完结的订单,是否立即查看").findViewById(R.id.left_btn).performClick();
        // left_btn opens OrdersManageActivity with isClear set.
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(OrdersManageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isClear", false));
    }

    @Test
    public void callsCompany() {
        TestBackend.start();
        DivideCarDetailActivity2 d = open("H01", "", "3");
        // Registering a handler for the dial intent in the shadow package manager lets the intent
        // resolve, because Robolectric has no dialer installed by default.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0571-88880001"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        d.findViewById(R.id.tv_telephone_num).performClick();
        // The dialog shows the company number, and right_btn starts ACTION_DIAL with a tel: URI
        // for it.
        shown("0571-88880001").findViewById(R.id.right_btn).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:0571-88880001", next.getDataString());
    }

    // ---- helpers

    static ActivityController<DivideCarDetailActivity2> ctl;

    /** A field of the backend stand-in's live state, which has no accessor for its combos and settings. */
    static Object state(String name) {
        // TestBackend.field reads a field by reflection. Here it reads BackendServer's static
        // state field with a null receiver, then the named field on that object, so edits to the
        // result change the live backend data.
        Object state = TestBackend.field(BackendServer.class, "state", null);
        return TestBackend.field(state.getClass(), name, state);
    }

    /**
     * Builds the detail screen with the carId, comboId and businessType extras, runs setup and
     * stores the controller in ctl. It fails unless the loading dialog closes while idleUntil
     * waits.
     */
    static DivideCarDetailActivity2 open(String carId, String comboId, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DivideCarDetailActivity2.class);
        i.putExtra("carId", carId).putExtra("comboId", comboId).putExtra("businessType", type);
        ctl = Robolectric.buildActivity(DivideCarDetailActivity2.class, i).setup();
        DivideCarDetailActivity2 d = ctl.get();
        assertTrue("detail loaded", TestBackend.idleUntil(() -> shown("详情加载中...") == null));
        return d;
    }

    /** The detail of an hourly car at a fixed server time (2030-06-01 10:00), taken 10:05 to 15:05 and priced. */
    static DivideCarDetailActivity2 ready(String carId) {
        // The clock is set before open, so the take picker opened later offers 10:05 as its first
        // time, as takeAndReturnTimeFollowServerTime shows.
        BackendServer.setNow("2030-06-01 10:00");
        DivideCarDetailActivity2 d = open(carId, "", "3");
        pickTimes(d, 15);
        return d;
    }

    /** Takes the first pick-up time offered and returns the same day at the given hour, keeping the times. */
    static void pickTimes(DivideCarDetailActivity2 d, int returnHour) {
        // Pressing 下一步 accepts the take picker's first values. Then the second NumberPicker of the
        // return dialog, the hour, gets returnHour.
        d.findViewById(R.id.in_take_car_time_click).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("请选择取车时间") != null));
        withText(root(shown("请选择取车时间")), "下一步").performClick();
        pickers(shown("请选择还车时间")).get(1).setValue(returnHour);
        withText(root(shown("请选择还车时间")), "确定").performClick();
        // The tip only appears for some spans, so it is confirmed only when it is shown.
        Dialog tip = shown("用车提示");
        if (tip != null) tip.findViewById(R.id.right_btn).performClick();
        // Returns only after the price loading dialog closes, so callers can read the totals right
        // away.
        assertTrue(TestBackend.idleUntil(() -> shown("价格查询中...") == null));
    }

    /** Submits through the confirm dialog and follows to the pay screen. */
    static DividTimePayActivity submit(DivideCarDetailActivity2 d) {
        d.findViewById(R.id.commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shown("订单结束时将根据实际使用时长进行结算") != null));
        Dialog c = shown("订单结束时将根据实际使用时长进行结算");
        // The confirm dialog repeats the car name with its plate, the pick-up time and the total
        // from the screen.
        assertEquals("大众朗逸    浙A**345", ((TextView) c.findViewById(R.id.commit_car_name)).getText().toString());
        assertEquals("06-01 10:05", ((TextView) c.findViewById(R.id.commit_take_car_name)).getText().toString());
        assertEquals(text(d, R.id.tv_total_price), ((TextView) c.findViewById(R.id.really_balance_price)).getText().toString());
        c.findViewById(R.id.bt_ok).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null));
        return TestBackend.follow(d, DividTimePayActivity.class);
    }

    /** The showing dialog that holds a text containing s, or null. */
    static Dialog shown(String s) {
        // Searches from the newest shown dialog backwards and skips dismissed ones, so the top
        // dialog wins when several match. Matching is by substring, so a short s can match a
        // longer text.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && contains(root(all.get(i)), s)) return all.get(i);
        }
        return null;
    }

    /**
     * Walks the tree depth-first and returns true at the first TextView whose text contains s.
     */
    static boolean contains(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /**
     * Collects every NumberPicker in the dialog in depth-first order. The time tests read the
     * results as day, hour and minute.
     */
    static List<NumberPicker> pickers(Dialog dialog) {
        List<NumberPicker> list = new ArrayList<>();
        pickers(root(dialog), list);
        return list;
    }

    /** Drags a PickerView up by the given number of rows, slowly, and lets it settle. */
    static void drag(View pv, int rows) {
        // A row is a fifth of the view's height, at least 1 pixel, so on a 250-pixel view a
        // one-row drag moves from y 200 to 150. The events are a second apart so the move counts
        // as slow, and the final idle lets the wheel settle.
        float row = Math.max(1, pv.getHeight() / 5f), y = 200;
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        TestBackend.idleFor(1000);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses the decor view, so searches also cover the dialog's title and buttons.
     */
    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The view under root whose text is the given one. */
    static TextView withText(View root, String s) {
        // Matches the text exactly and returns the first hit in depth-first order, or null when
        // there is none, which tests can assert against.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * A NumberPicker is itself a ViewGroup, but its children are never searched because the first
     * branch takes it.
     */
    static void pickers(View root, List<NumberPicker> into) {
        if (root instanceof NumberPicker) into.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) pickers(((ViewGroup) root).getChildAt(i), into);
        }
    }
}
