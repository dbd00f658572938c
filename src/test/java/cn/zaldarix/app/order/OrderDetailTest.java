/*
 * Opens OrderDetailActivity for order 1007 in a chosen status, with the backend clock fixed, and
 * waits until the status text is filled from the backend. Cancelling goes through a confirm
 * dialog, after which the backend either cancels and refunds or refuses, and the screen shows the
 * outcome. Changing the station goes through CarOrStationLocActivity2's picker dialog. Posting the
 * order id on EventBus makes the detail screen reload.
 */
package cn.zaldarix.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.views.PickerView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order detail: the order, cancelling it (and a cancel refused once the car is taken), changing
 * the return station, the remote control and the refresh on the orderId event.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private OrderDetailActivity open(String status) {
        TestBackend.login();
        // Fixes the backend's current time before the order is read.
        BackendServer.setNow("2016-06-01 06:00");
        BackendServer.order("1007").addProperty("status", status);
        Intent intent = new Intent().putExtra("orderId", "1007");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // An empty status text means the order reply has not been shown yet.
        assertTrue(TestBackend.idleUntil(() -> text(detail, R.id.tv_status).length() > 0));
        return detail;
    }

    @Test
    public void cancelsABookedOrder() {
        OrderDetailActivity detail = open("1");
        assertEquals("北汽EU5", text(detail, R.id.tv_car_name));
        assertEquals("已预订", text(detail, R.id.tv_status));
        assertEquals("还车地点：杭州市拱墅区武林广场1号", text(detail, R.id.tv_return_address));
        assertEquals("订单金额：￥2056.00", text(detail, R.id.tv_amount));
        detail.findViewById(R.id.btn_cancel).performClick();
        confirm();
        assertTrue(TestBackend.idleUntil(() -> "已取消".equals(text(detail, R.id.tv_status))));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
        // Status "7" is cancelled. The balance goes from 5000.00 to 7056.00, with the 2056.00
        // order amount added back.
        assertEquals("7", BackendServer.order("1007").get("status").getAsString());
        assertEquals("7056.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void cancelRefusedOnceTheCarIsTaken() {
        OrderDetailActivity detail = open("1");
        // The car is marked taken on the backend after the screen has loaded. The screen still
        // offers cancel, so only the backend refuses it.
        BackendServer.order("1007").addProperty("status", "2");
        detail.findViewById(R.id.btn_cancel).performClick();
        confirm();
        assertTrue(TestBackend.idleUntil(() -> "车辆已取出,订单不能取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", BackendServer.order("1007").get("status").getAsString());
        // On refusal neither the status nor the balance moves.
        assertEquals("5000.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void changesTheReturnStation() {
        OrderDetailActivity detail = open("2");
        detail.findViewById(R.id.btn_change_station).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Type "3" opens the map as the return-station picker for this order.
        assertEquals("3", next.getStringExtra("type"));
        CarOrStationLocActivity2 map = Robolectric.buildActivity(CarOrStationLocActivity2.class, next).setup().get();
        map.findViewById(R.id.rl_change_station).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PickerView picker = dialog.findViewById(R.id.pv_station_list);
        // A row is taken as a fifth of the picker's height, at least 1 pixel. The drag starts
        // mid-view and moves up two rows: at 500 px high, rows are 100 and the finger goes from
        // 250 to 50.
        float row = Math.max(1, picker.getHeight() / 5f), y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - 2 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - 2 * row, 0));
        // Lets the picker settle on its new row before the choice is confirmed.
        TestBackend.idleFor(1000);
        dialog.findViewById(R.id.tv_sure1).performClick();
        assertTrue(TestBackend.idleUntil(() -> "修改订单还车网点位置成功!".equals(ShadowToast.getTextOfLatestToast())));
        // Two rows up, the picker lands on S3, which the backend stores as the return station.
        assertEquals("S3", BackendServer.order("1007").get("returnStationId").getAsString());
    }

    @Test
    public void remoteControlAndRefreshAfterReturn() {
        OrderDetailActivity detail = open("2");
        assertEquals("使用中", text(detail, R.id.tv_status));
        detail.findViewById(R.id.btn_control).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VehicleControlActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("1007", next.getStringExtra("orderId"));
        BackendServer.order("1007").addProperty("status", "3");
        // The event is the order id as a string, and the screen reloads on it. Status "3" shows as
        // 待查中, with remote control hidden.
        EventBus.getDefault().post("1007");
        assertTrue(TestBackend.idleUntil(() -> "待查中".equals(text(detail, R.id.tv_status))));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_control).getVisibility());
    }

    private static void confirm() {
        // a MaterialRippleLayout hands its click listener to its child
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok)).getChildAt(0).performClick();
    }

    private static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
