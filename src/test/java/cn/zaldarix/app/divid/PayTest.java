package cn.zaldarix.app.divid;

import android.app.Dialog;
import android.content.Intent;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a new order (DividTimePayActivity, orderType 1): balance, Alipay, UnionPay, a cancelled order, leaving. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void balancePayTakesMoneyOff() {
        DividTimePayActivity pay = placeOrder();
        // Order 0 is the one just placed; its JSON is the server's record, so status and balance
        // are read after paying.
        JsonObject o = BackendServer.orders(TestBackend.DEMO_PHONE).get(0);
        pay.findViewById(R.id.btn_commit).performClick();
        Intent next = next(pay);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.get("orderId").getAsString(), next.getStringExtra("orderId"));
        assertTrue(next.getBooleanExtra("isClear", false));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // Status "1" after paying; it was "0" before.
        assertEquals("1", o.get("status").getAsString());
        // 2905.00 is what is left after the order's 2095.00 is taken off the balance.
        assertEquals("2905.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void balanceTooSmallIsRefused() {
        DividTimePayActivity pay = placeOrder();
        // 100.00 is below the 2095.00 owed, so paying by balance is refused and nothing changes.
        BackendServer.user(TestBackend.DEMO_PHONE).addProperty("balance", "100.00");
        pay.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> "账户余额不足,请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", BackendServer.orders(TestBackend.DEMO_PHONE).get(0).get("status").getAsString());
        assertEquals("100.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void alipayAndUnionPayUnpaidShowFailure() {
        DividTimePayActivity pay = placeOrder();
        for (int id : new int[]{R.id.rl_alipay, R.id.rl_unionpay}) {
            pay.findViewById(id).performClick();
            pay.findViewById(R.id.btn_commit).performClick();
            assertTrue(TestBackend.idleUntil(() -> {
                // The failure dialog shows only after some delay, so each try idles 200 ms first.
                TestBackend.idleFor(200);
                return CarDetailTest.shown("支付失败") != null;
            }));
            // Dismiss the dialog before the next method so shown() does not find this one again.
            CarDetailTest.shown("支付失败").findViewById(R.id.left_btn).performClick();
        }
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", BackendServer.orders(TestBackend.DEMO_PHONE).get(0).get("status").getAsString());
        // The finally resets this static switch, so a failing assertion cannot leave Alipay
        // answering paid for later tests.
        PayTask.setAnswerPaid(true);
        try {
            pay.findViewById(R.id.rl_alipay).performClick();
            pay.findViewById(R.id.btn_commit).performClick();
            assertEquals(OrderDetailActivity.class.getName(), next(pay).getComponent().getClassName());
        } finally {
            PayTask.setAnswerPaid(false);
        }
    }

    @Test
    public void alipayForAnOrderWithoutAmountIsRefused() {
        placeOrder();
        String id = BackendServer.orders(TestBackend.DEMO_PHONE).get(0).get("orderId").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DividTimePayActivity.class)
                .putExtra("order", "{\"orderId\":\"" + id + "\",\"orderType\":1}");
        DividTimePayActivity pay = Robolectric.buildActivity(DividTimePayActivity.class, intent).setup().get();
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> "订单信息不完整,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void cancelledOrderGoesToItsDetail() {
        DividTimePayActivity pay = placeOrder();
        JsonObject o = BackendServer.orders(TestBackend.DEMO_PHONE).get(0);
        // The server marks the order 7 before payment, as the cancelled case; the app then sends
        // the user to the order detail instead of paying.
        o.addProperty("status", "7");
        pay.findViewById(R.id.btn_commit).performClick();
        Intent next = next(pay);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("delay", false));
        assertEquals("您的订单已经取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void leavingAsksToGiveUp() {
        DividTimePayActivity pay = placeOrder();
        pay.onBackPressed();
        Dialog ask = CarDetailTest.shown("是否放弃本次支付?");
        // The right button keeps the user on the pay screen.
        ask.findViewById(R.id.right_btn).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        // The left button gives up: the pay screen finishes and opens the order list with
        // "isClear".
        CarDetailTest.shown("是否放弃本次支付?").findViewById(R.id.left_btn).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrdersManageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isClear", false));
        assertTrue(pay.isFinishing());
    }

    /** The demo user orders H01 for 10:05 to 15:05 (2095.00) and reaches the pay screen. */
    private static DividTimePayActivity placeOrder() {
        TestBackend.login();
        return CarDetailTest.submit(CarDetailTest.ready("H01"));
    }

    private static Intent next(DividTimePayActivity pay) {
        assertTrue(TestBackend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        return shadowOf(pay).getNextStartedActivity();
    }
}
