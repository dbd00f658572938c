/*
 * Runs the renewal screen against the local backend for order 1007, after first putting the order
 * in a given status. DelayOrderActivity asks the backend for the price of each chosen hour count
 * and shows it with the new return time. Submitting records an unpaid renewal and opens
 * DividTimePayActivity, whose balance payment marks the renewal paid and moves the order's return
 * time. One test holds the backend's lock to keep a price reply waiting, checking that only the
 * latest count's price is shown.
 */
package cn.zaldarix.app.order;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.DelayOrderActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Renewing an order by the hour: the price of the new return time, the renewal, and its payment.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayOrderTest {

    /**
     * Logs in and sets the status before the screen is built, then opens it with a current return
     * time of 12:00.
     */
    private DelayOrderActivity open(String status) {
        TestBackend.login();
        BackendServer.order("1007").addProperty("status", status);
        // the extras VehicleControlActivity2 puts after /order/delayValidate
        Intent intent = new Intent().putExtra("renewalExist", "false")
                .putExtra("orderNumber", BackendServer.order("1007").get("orderNumber").getAsString())
                .putExtra("returnCarDate", "2016-06-01 12:00").putExtra("orderId", "1007").putExtra("type", "3");
        return Robolectric.buildActivity(DelayOrderActivity.class, intent).setup().get();
    }

    @Test
    public void renewsTwoHoursAndPaysFromTheBalance() {
        DelayOrderActivity delay = open("2");
        // One hour is the starting count: ￥32.00 and a return time one hour after 12:00.
        assertTrue(TestBackend.idleUntil(() -> "￥32.00".equals(text(delay, R.id.tv_need_pay))));
        assertEquals("2016-06-01 13:00", text(delay, R.id.tv_new_return_time));
        delay.findViewById(R.id.btn_plus).performClick();
        // Each '+' adds an hour. Two hours cost ￥44.00 and three cost ￥56.00 in the next test, so
        // each extra hour adds ￥12.00.
        assertTrue(TestBackend.idleUntil(() -> "￥44.00".equals(text(delay, R.id.tv_need_pay))));
        assertEquals("2小时", text(delay, R.id.tv_delay_hours));
        delay.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(delay).peekNextStartedActivity() != null));
        // This extra tells the pay screen that it came from a renewal.
        assertEquals("true", shadowOf(delay).peekNextStartedActivity().getStringExtra("fromeDelay"));
        DividTimePayActivity pay = TestBackend.follow(delay, DividTimePayActivity.class);
        assertEquals("￥44.00", text(pay, R.id.tv_amount));
        JsonObject renewal = BackendServer.order("1007").getAsJsonArray("renewals").get(0).getAsJsonObject();
        // Submitting creates the renewal on the backend but leaves it unpaid until the pay screen
        // finishes.
        assertFalse(renewal.get("paid").getAsBoolean());

        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        // Paying from the balance flips the renewal's paid flag on the backend.
        assertTrue(TestBackend.idleUntil(() -> renewal.get("paid").getAsBoolean()));
        assertTrue(TestBackend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("续租成功", ShadowToast.getTextOfLatestToast());
        // The return time moves two hours, from 12:00 to 14:00. The balance goes from 5000.00 to
        // 4956.00, less the 44.00 paid.
        assertEquals("2016-06-01 14:00", BackendServer.order("1007").get("returnCarDate").getAsString());
        assertEquals("4956.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void anEarlierHourCountsPriceArrivingLastIsNotShown() {
        DelayOrderActivity delay = open("2");
        assertTrue(TestBackend.idleUntil(() -> "￥32.00".equals(text(delay, R.id.tv_need_pay))));
        // Makes sure the one-hour reply is in before the count changes.
        assertTrue(TestBackend.idleUntilAnswered());
        delay.findViewById(R.id.btn_plus).performClick();
        assertTrue(TestBackend.waitForReplies());
        // the 2-hour price runs after the second '+'; the backend answers the 3-hour one once its lock is free
        synchronized (BackendServer.class) {
            delay.findViewById(R.id.btn_plus).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("3小时", text(delay, R.id.tv_delay_hours));
            assertEquals("2016-06-01 15:00", text(delay, R.id.tv_new_return_time));
            assertEquals("", text(delay, R.id.tv_need_pay));
            // Submit stays disabled while the current count has no price.
            assertFalse(delay.findViewById(R.id.btn_submit).isEnabled());
        }
        // Once the lock is released, the three-hour price arrives and is shown.
        assertTrue(TestBackend.idleUntil(() -> "￥56.00".equals(text(delay, R.id.tv_need_pay))));
    }

    @Test
    public void finishedOrderCannotBeRenewed() {
        // Status "6" cannot be renewed. The screen toasts, keeps submit disabled, and nothing is
        // added to renewals.
        DelayOrderActivity delay = open("6");
        assertTrue(TestBackend.idleUntil(() -> "订单当前状态不能续租".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(delay.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(0, BackendServer.order("1007").getAsJsonArray("renewals").size());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
