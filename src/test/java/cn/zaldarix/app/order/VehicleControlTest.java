/*
 * Drives the car remote-control screen under Robolectric against BackendServer's seeded orders and
 * cars. Each test checks what a tap does both on screen and in the server's JSON. order() logs in,
 * fixes the server clock and puts one order into a chosen status. open() (or Home's key button)
 * then starts the screen and waits until the toolbar's right label is filled, which signals that
 * the order has loaded. After each tap the main looper is idled through TestBackend.idleUntil or
 * the toast and click helpers. Assertions then read views, started intents, shadow dialogs and
 * popups, and the live server objects the screen changed. The location system property that one
 * test sets is cleared after every test.
 */
package cn.zaldarix.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.DelayOrderActivity;
import cn.zaldarix.app.activity.order.DelayOrderUnPaidActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import feezu.wcz_lib.tools.SPUtils;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car's remote control (VehicleControlActivity2), from Home's car key or with the extras Home
 * puts, against the backend stand-in: order 1007 (electric car H02) and 1001 (car H01) made current.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleControlTest {

    @After
    public void tearDown() {
        // Without this, returnRefusedAwayFromStationThenDoneThere's last position would remain set
        // and change where later tests' returns are made from.
        System.clearProperty("zaldarix.location");
    }

    /** Logs in and makes a seeded order current: status 1 paid, 2 in use, 3 returned. */
    private static JsonObject order(String id, String status) {
        // The object returned is the server's live order, not a copy made here. Later reads of it
        // therefore see the status changes the screen causes.
        TestBackend.login();
        // The clock is fixed between pick-up and return: one hour after pick-up and two hours
        // before return. This keeps an in-use order mid-rental, whatever the real time is.
        BackendServer.setNow("2016-06-01 10:00");
        JsonObject o = BackendServer.order(id);
        o.addProperty("status", status);
        o.addProperty("pickCarDate", "2016-06-01 09:00");
        o.addProperty("returnCarDate", "2016-06-01 12:00");
        return o;
    }

    /**
     * Precondition: order() has made the order current. Passing homeStart true marks the start as
     * coming from Home, which nearReturnReminderShownOncePerOrder relies on to get the reminder
     * mask.
     */
    private static VehicleControlActivity2 open(String orderId, boolean homeStart) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleControlActivity2.class);
        i.putExtra("orderId", orderId);
        i.putExtra("homeStart", homeStart);
        VehicleControlActivity2 vca = Robolectric.buildActivity(VehicleControlActivity2.class, i).setup().get();
        // The toolbar's right label is empty until the order is loaded, so a non-empty text is the
        // ready signal. The assert fails if idleUntil gives up first.
        assertTrue(TestBackend.idleUntil(() -> text(vca, R.id.toolbar_right_tv).length() > 0));
        return vca;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared. A toast that has already been replaced by a newer one
     * will not match.
     */
    private static boolean toast(String text) {
        return TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap on a dialog button: the ripple layout hands its clicks to its child. */
    private static void click(Dialog d, int id) {
        ((ViewGroup) d.findViewById(id)).getChildAt(0).performClick();
        // Idling runs the work the button's listener posted, so callers see the dialog's effect
        // right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a tips dialog ("" for another dialog, or none). */
    private static String content(Dialog d) {
        // A null dialog and a dialog without the tips view both give "". Callers can therefore
        // compare text without a null check.
        TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_content_tips);
        return tv == null ? "" : tv.getText().toString().trim();
    }

    @Test
    public void carKeyShowsReturnTimeBatteryAndRenew() {
        order("1007", "2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> home.findViewById(R.id.bt_key).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.bt_key).performClick();
        // follow builds the activity from the intent Home actually started. The screen here
        // therefore gets exactly Home's extras, unlike the ones open() puts.
        VehicleControlActivity2 vca = TestBackend.follow(home, VehicleControlActivity2.class);
        assertTrue(TestBackend.idleUntil(() -> text(vca, R.id.toolbar_right_tv).length() > 0));
        assertEquals(View.VISIBLE, vca.findViewById(R.id.car_time_icon_rl2).getVisibility());
        // With the order in use (status 2), the electric-car block shows the return time and
        // remaining range, and the toolbar offers renewal. cancelAsksTheFeeThenCancels shows that
        // a paid order (status 1) offers cancel instead.
        assertEquals("还车", text(vca, R.id.tv_car_time_elec));
        assertEquals("06-01 12:00", text(vca, R.id.tv_car_time_volume_elec));
        assertEquals("剩余260km", text(vca, R.id.tv_car_elec_volume));
        assertEquals("续租", text(vca, R.id.toolbar_right_tv));
    }

    @Test
    public void openLockAndHonkUnderTheCountdown() {
        order("1007", "2");
        VehicleControlActivity2 vca = open("1007", false);
        vca.findViewById(R.id.control_open_door_image).performClick();
        // one task at a time up to the countdown's first tick, which is queued before the reply
        // (timers of earlier tests' screens may have queued theirs ahead of it)
        for (int i = 0; i < 50 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
            // runOneTask is used rather than idle, so the loop stops while the countdown dialog is
            // still showing. A full idle could also run the reply that hides it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertTrue(((TextView) countdown.findViewById(feezu.wcz_lib.R.id.tv_loading)).getText().toString()
                .startsWith("开足马力加载...(1"));
        // Find-car is disabled while the countdown runs and enabled again after the result toast.
        // This shows the other controls are blocked for the length of one command.
        assertFalse(vca.findViewById(R.id.control_find_car_image).isEnabled());
        assertTrue(toast("开锁成功"));
        assertFalse(countdown.isShowing());
        assertTrue(vca.findViewById(R.id.control_find_car_image).isEnabled());
        // The server's car record, not just the toast, proves the unlock reached it.
        assertEquals("open", BackendServer.car("H02").get("doors").getAsString());

        vca.findViewById(R.id.control_close_door_image).performClick();
        assertTrue(toast("锁车成功"));
        assertEquals("locked", BackendServer.car("H02").get("doors").getAsString());
        vca.findViewById(R.id.control_whistle_image).performClick();
        assertTrue(toast("消息已发送..."));
        // whistles counts honk requests, so one tap gives exactly 1.
        assertEquals(1, BackendServer.car("H02").get("whistles").getAsInt());
    }

    @Test
    public void findCarShowsItOnTheMap() {
        order("1007", "2");
        // Only latitude is changed, so a matching marker latitude proves the map used the server's
        // position. Longitude stays at its seeded value.
        BackendServer.car("H02").addProperty("latitude", "30.2790");
        VehicleControlActivity2 vca = open("1007", false);
        vca.findViewById(R.id.control_find_car_image).performClick();
        assertTrue(toast("寻车成功!"));
        Intent next = shadowOf(vca).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("type"));
        CarOrStationLocActivity2 map = Robolectric.buildActivity(CarOrStationLocActivity2.class, next)
                .setup().windowFocusChanged(true).get();
        TestBackend.idleFor(1000);
        MapView mv = map.findViewById(R.id.mapview);
        // The car is expected as the first marker on the map.
        Marker car = mv.getMap().getMarkers().get(0);
        assertEquals(30.2790, car.getPosition().latitude, 1e-6);
        assertEquals(120.1558, car.getPosition().longitude, 1e-6);
        View card = mv.getMap().getInfoWindow().getView();
        assertEquals("北汽EU5", ((TextView) card.findViewById(R.id.tv_car_name)).getText().toString());
        assertEquals("浙AD10001", ((TextView) card.findViewById(R.id.tv_car_licence)).getText().toString());
    }

    private static PopupWindow lockPopup() {
        // Returns null until some popup has been shown, which is why the wait below checks for
        // null before isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Confirms the return, then the lock popup's button; returns the screen. */
    private static VehicleControlActivity2 returnAndLock(String orderId) {
        // Shared by two tests that start from different statuses. Each must end with the screen
        // finishing, OrderDetailActivity opened for the same order, and that order's car locked.
        VehicleControlActivity2 vca = open(orderId, false);
        vca.findViewById(R.id.control_return_car_image).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要还车吗？", content(confirm));
        click(confirm, R.id.bt_ok);
        assertTrue(TestBackend.idleUntil(() -> lockPopup() != null && lockPopup().isShowing()));
        PopupWindow lock = lockPopup();
        lock.getContentView().findViewById(R.id.btn_lock_car).performClick();
        assertTrue(TestBackend.idleUntil(vca::isFinishing));
        Intent next = shadowOf(vca).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("orderId"));
        // The car is found through the order's carId, so the helper works for any seeded order and
        // is not tied to H02.
        assertEquals("locked", BackendServer.car(BackendServer.order(orderId).get("carId").getAsString()).get("doors").getAsString());
        return vca;
    }

    @Test
    public void returnCarThenLockLeadsToOrderDetail() {
        JsonObject o = order("1007", "2");
        returnAndLock("1007");
        // Returning sets the live order to status 3 and moves the car to station S1.
        assertEquals("3", o.get("status").getAsString());
        assertEquals("S1", BackendServer.car("H02").get("stationId").getAsString());
    }

    @Test
    public void alreadyReturnedCarCountsAsReturned() {
        // The order is already returned, yet the full confirm-and-lock flow must still succeed.
        // The screen treats it as a completed return.
        order("1007", "3");
        returnAndLock("1007");
    }

    @Test
    public void returnRefusedAwayFromStationThenDoneThere() {
        JsonObject o = order("1007", "2");
        // This position lies away from the return station. The server refuses the return, the
        // status stays 2 and the button is left enabled so the user can retry.
        System.setProperty("zaldarix.location", "30.3200,120.1420");
        VehicleControlActivity2 vca = open("1007", false);
        vca.findViewById(R.id.control_return_car_image).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.bt_ok);
        assertTrue(toast("请将车辆停至还车网点(武林广场站)后再还车"));
        assertEquals("2", o.get("status").getAsString());
        assertTrue(vca.findViewById(R.id.control_return_car_image).isEnabled());

        // From a position near the station the same steps succeed. The status is waited on rather
        // than read at once because the reply arrives asynchronously.
        System.setProperty("zaldarix.location", "30.2745,120.1560");
        vca.findViewById(R.id.control_return_car_image).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.bt_ok);
        assertTrue(TestBackend.idleUntil(() -> "3".equals(o.get("status").getAsString())));
    }

    @Test
    public void cancelAsksTheFeeThenCancels() {
        JsonObject o = order("1001", "1");
        // The clock is moved back to half an hour before pick-up. The paid order 1001 has not
        // started yet, so the screen shows pick-up and offers cancel.
        BackendServer.setNow("2016-06-01 08:30");
        // The balance is taken before cancelling so the refund can be checked afterwards.
        String balance = BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString();
        VehicleControlActivity2 vca = open("1001", false);
        assertEquals("取车", text(vca, R.id.tv_car_time));
        assertEquals("取消订单", text(vca, R.id.toolbar_right_tv));
        vca.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(TestBackend.idleUntil(() -> content(ShadowDialog.getLatestDialog()).startsWith("取消订单需缴纳")));
        // A cancel before pick-up carries a fee of 50.00, shown in the confirm text.
        assertEquals("取消订单需缴纳50.00元，您是否确定当前订单取消？", content(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), R.id.bt_ok);
        assertTrue(TestBackend.idleUntil(vca::isFinishing));
        Intent next = shadowOf(vca).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries isClear true when it follows a cancel.
        assertTrue(next.getBooleanExtra("isClear", false));
        assertEquals("7", o.get("status").getAsString());
        assertEquals("50.00", o.get("liquidatedDamages").getAsString());
        // Refund = paid − 50.00; for example, paid 200.00 gives 150.00. The new balance must equal
        // the old balance plus the refund. compareTo is used so that scale differences in the
        // strings do not fail the check.
        BigDecimal refund = new BigDecimal(o.get("paid").getAsString()).subtract(new BigDecimal("50.00"));
        assertEquals(0, new BigDecimal(balance).add(refund).compareTo(
                new BigDecimal(BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString())));
    }

    @Test
    public void renewOpensTheRenewalScreen() {
        order("1007", "2");
        VehicleControlActivity2 vca = open("1007", false);
        vca.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(vca).peekNextStartedActivity() != null));
        Intent next = shadowOf(vca).getNextStartedActivity();
        assertEquals(DelayOrderActivity.class.getName(), next.getComponent().getClassName());
        // With no unpaid renewal on the order, the renewal screen gets renewalExist "false", type
        // "3" and the stored return time unchanged.
        assertEquals("false", next.getStringExtra("renewalExist"));
        assertEquals("1007", next.getStringExtra("orderId"));
        assertEquals("2016-06-01 12:00", next.getStringExtra("returnCarDate"));
        assertEquals("3", next.getStringExtra("type"));
    }

    /** An unpaid renewal of 2 hours on the order; opens the screen and taps 续租 up to the ec00058 dialog. */
    private static Dialog unpaidRenewal(JsonObject o, VehicleControlActivity2[] vca) {
        JsonObject rn = new JsonObject();
        rn.addProperty("sonRenewalId", "77");
        rn.addProperty("startTime", "2016-06-01 12:00");
        rn.addProperty("endTime", "2016-06-01 14:00");
        rn.addProperty("amount", "24.00");
        rn.addProperty("paid", false);
        o.getAsJsonArray("renewals").add(rn);
        vca[0] = open(o.get("orderId").getAsString(), false);
        vca[0].findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && content(ShadowDialog.getLatestDialog()).equals("您有一笔未支付的续租订单")));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unpaidRenewalCanBePaid() {
        JsonObject o = order("1007", "2");
        VehicleControlActivity2[] vca = new VehicleControlActivity2[1];
        // The right button leads to payment. DelayOrderUnPaidActivity receives the renewal's JSON
        // in "data" and the order number in "orderNum".
        click(unpaidRenewal(o, vca), R.id.bt_right);
        Intent next = shadowOf(vca[0]).getNextStartedActivity();
        assertEquals(DelayOrderUnPaidActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("data").contains("\"sonRenewalId\":\"77\""));
        assertEquals(o.get("orderNumber").getAsString(), next.getStringExtra("orderNum"));
    }

    @Test
    public void unpaidRenewalRemovedOrRefused() {
        JsonObject o = order("1007", "2");
        VehicleControlActivity2[] vca = new VehicleControlActivity2[1];
        click(unpaidRenewal(o, vca), R.id.bt_ok);
        // The dialog is captured right after the tap, while it is the loading dialog. It must be
        // hidden again once the result toast shows.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(toast("续租订单已取消"));
        assertFalse(loader.isShowing());
        assertEquals(0, o.getAsJsonArray("renewals").size());

        Dialog again = unpaidRenewal(o, vca);
        // The renewal is removed on the server after the dialog is already showing. The server
        // therefore refuses the delete, and the loader must close on that failure path too.
        o.getAsJsonArray("renewals").remove(0);
        click(again, R.id.bt_ok);
        Dialog loader2 = ShadowDialog.getLatestDialog();
        assertTrue(toast("没有未支付的续租订单"));
        assertFalse(loader2.isShowing());
    }

    @Test
    public void nearReturnReminderShownOncePerOrder() {
        order("1007", "2");
        // The clock is set ten minutes before the return time, with the screen opened from Home.
        // The reminder mask shows and the order id is stored under DelayTimeOrderId.
        BackendServer.setNow("2016-06-01 11:50");
        VehicleControlActivity2 vca = open("1007", true);
        assertTrue(TestBackend.idleUntil(() -> vca.findViewById(R.id.rl_mask_rerent).getVisibility() == View.VISIBLE));
        assertEquals("1007", SPUtils.getString(vca, "DelayTimeOrderId", ""));
        vca.findViewById(R.id.iv_mask_rerent_know).performClick();
        assertEquals(View.GONE, vca.findViewById(R.id.rl_mask_rerent).getVisibility());

        // The same order is opened again with that id already stored. The mask stays hidden, so
        // the reminder is shown once per order id.
        VehicleControlActivity2 second = open("1007", true);
        assertEquals(View.GONE, second.findViewById(R.id.rl_mask_rerent).getVisibility());
    }
}
