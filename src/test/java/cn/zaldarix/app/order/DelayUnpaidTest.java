/*
 * Reaches DelayOrderUnPaidActivity the way the user does, through VehicleControlActivity2, after
 * giving order 1007 an unpaid renewal in the backend. Pressing the control screen's renewal button
 * brings up a dialog, and its right button opens the unpaid renewal with the order number and the
 * amount owed. From there one test removes the renewal, and the other pays it from the balance
 * through DividTimePayActivity. Both then check the backend's order data.
 */
package cn.zaldarix.app.order;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.DelayOrderUnPaidActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An unpaid renewal, reached as the user reaches it: 续租 on the remote control answers ec00058,
 * and 支付订单 opens it; from there it is paid or removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayUnpaidTest {

    private DelayOrderUnPaidActivity open() {
        TestBackend.login();
        JsonObject order = BackendServer.order("1007");
        order.addProperty("status", "2");
        // An unpaid renewal of 44.00 from 12:00 to 14:00; this is the renewal the dialog leads to.
        order.getAsJsonArray("renewals").add(JsonParser.parseString("{\"sonRenewalId\":\"2999\",\"startTime\":"
                + "\"2016-06-01 12:00\",\"endTime\":\"2016-06-01 14:00\",\"amount\":\"44.00\",\"paid\":false}"));
        VehicleControlActivity2 control = Robolectric.buildActivity(VehicleControlActivity2.class,
                new Intent().putExtra("orderId", "1007")).setup().get();
        // Waits until the toolbar reads 续租 and the screen's private isLocationed flag, read by
        // reflection, is true before clicking.
        assertTrue(TestBackend.idleUntil(() -> "续租".equals(((TextView) control.findViewById(R.id.toolbar_right_tv)).getText().toString())
                && (Boolean) ReflectionHelpers.getField(control, "isLocationed")));
        control.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_right) != null));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bt_right)).getChildAt(0).performClick();
        DelayOrderUnPaidActivity unpaid = TestBackend.follow(control, DelayOrderUnPaidActivity.class);
        assertEquals("订单号：" + order.get("orderNumber").getAsString(), text(unpaid, R.id.tv_order_number));
        // The amount shown is the renewal's 44.00.
        assertEquals("￥44.00", text(unpaid, R.id.tv_need_pay));
        return unpaid;
    }

    @Test
    public void removesTheUnpaidRenewal() {
        DelayOrderUnPaidActivity unpaid = open();
        unpaid.findViewById(R.id.btn_remove).performClick();
        // Removing deletes the renewal on the backend, toasts, and finishes the screen.
        assertTrue(TestBackend.idleUntil(unpaid::isFinishing));
        assertEquals("续租订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendServer.order("1007").getAsJsonArray("renewals").size());
    }

    @Test
    public void paysTheUnpaidRenewal() {
        DelayOrderUnPaidActivity unpaid = open();
        unpaid.findViewById(R.id.btn_pay).performClick();
        DividTimePayActivity pay = TestBackend.follow(unpaid, DividTimePayActivity.class);
        assertEquals("￥44.00", text(pay, R.id.tv_amount));
        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        // Paying moves the return time to the renewal's end, 14:00, and marks the renewal paid.
        assertTrue(TestBackend.idleUntil(() -> "2016-06-01 14:00".equals(BackendServer.order("1007").get("returnCarDate").getAsString())));
        assertTrue(BackendServer.order("1007").getAsJsonArray("renewals").get(0).getAsJsonObject().get("paid").getAsBoolean());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
