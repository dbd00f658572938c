/*
 * Tests the account screens against BackendServer's demo user: account info, trade details,
 * recharge and withdrawal logs, the bill and the deposit. The user's live JSON is changed before
 * or during a test to reach the empty, refund and refusal cases. Rows are counted and built
 * through the adapter that HeaderViewListAdapter wraps, so list headers and footers are left out.
 * shows searches a view tree for visible text, and pull fakes a vertical drag with three touch
 * events. Most tests log in, build a screen and wait with idleUntil for loaded content. They then
 * check views, started intents, toasts, dialogs and the server's user object.
 */
package cn.zaldarix.app.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.RechargeLogActivity;
import cn.zaldarix.app.activity.person.TradeDetailActivity;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.activity.person.WithdrawalsDetailActivity;
import cn.zaldarix.app.activity.person.WithdrawalsLogActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 4-8: the account, trade details, recharge and withdrawal logs, the bill and the deposit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns. In the account loop, each tap's intent
     * is therefore read before the next tap.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The data rows of an XListView (without its header and footer). */
    private static int rows(ListView list) {
        // The cast assumes the list wraps its adapter for a header or footer. The wrapped
        // adapter's count leaves those out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh view for row i with no convertView, so its contents come only from the
        // adapter's data and not from what is on screen.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /** True when a TextView under the view shows exactly this text. */
    private static boolean shows(View v, String text) {
        // Only shown TextViews match, so text inside a hidden empty-state view does not count. The
        // search is depth-first through every child group.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a button of the latest tips dialog (its ripple layout hands the click listener to the text). */
    private static void clickDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike a tap that idles afterwards, this returns straight away. Callers wait for the
        // result with idleUntil.
        d.findViewById(buttonId).performClick();
    }

    /**
     * The drag goes down at (10, 10), moves dy pixels down, then goes up. The tests pass 600, a
     * drag long enough for the list or refresh layout to start a reload.
     */
    private static void pull(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void accountShowsBalancesAndLeadsToItsRecords() {
        TestBackend.login();
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> TestBackend.DEMO_PHONE.equals(text(mime.getWindow().getDecorView(), R.id.tv_phone))));
        mime.findViewById(R.id.itemview_my_account).performClick();
        AccountInfoActivity account = TestBackend.follow(mime, AccountInfoActivity.class);
        View root = account.getWindow().getDecorView();
        // A fresh demo login shows 5000.00 available and nothing frozen.
        assertTrue(TestBackend.idleUntil(() -> "￥5000.00".equals(text(root, R.id.tv_available_funds))));
        assertEquals("演示用户", text(root, R.id.tv_name));
        assertEquals("￥0.00", text(root, R.id.tv_freezing_funds));
        // ids and screens are paired by index, so both arrays must stay the same length and in the
        // same order.
        int[] ids = {R.id.rl_trade_detail, R.id.rl_recharge_log, R.id.rl_withdrawals_log, R.id.rl_bill, R.id.rl_bail};
        Class<?>[] screens = {TradeDetailActivity.class, RechargeLogActivity.class, WithdrawalsLogActivity.class,
                MyBillAvtivity.class, BailActivity.class};
        for (int i = 0; i < ids.length; i++) {
            account.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(account));
        }
    }

    @Test
    public void tradeDetailsPageByFiveRefreshAndOpenAnOrder() {
        TestBackend.login();
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
        ListView list = trades.findViewById(R.id.listview);
        // The first page holds five trades, and row 0 shows order 1007's amount.
        assertTrue(TestBackend.idleUntil(() -> rows(list) == 5));
        assertEquals("￥" + BackendServer.order("1007").get("orderAmount").getAsString(),
                text(row(list, 0), R.id.tv_rent_price));

        // The footer is the last item of the outer adapter, after the wrapped rows. Tapping its
        // first child loads the next page.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        // The next page adds four trades, making nine in all. The footer's text then changes to
        // say the end has been reached.
        assertTrue(TestBackend.idleUntil(() -> rows(list) == 9));
        assertEquals("已经看到最后啦!", ((TextView) footer.getChildAt(0)).getText().toString());

        // The last row, index 8, opens order 1008.
        row(list, 8).findViewById(R.id.btn_detail).performClick();
        Intent detail = shadowOf(trades).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1008", detail.getStringExtra("orderId"));

        // Pulling down reloads from the first page, so the count drops back to five.
        pull(list, 600);
        assertTrue(TestBackend.idleUntil(() -> rows(list) == 5));
    }

    @Test
    public void tradeWithoutAnOrderOpensNoOrderFromARecycledRow() {
        TestBackend.login();
        JsonObject bond = new JsonObject();
        // A trade with an empty orderId is added to the user's live trades.
        bond.addProperty("orderId", "");
        bond.addProperty("carBrandName", "保证金");
        bond.addProperty("tradeDate", "2016-06-05 10:00");
        bond.addProperty("tradeAmount", "1000.00");
        BackendServer.user(TestBackend.DEMO_PHONE).getAsJsonArray("trades").add(bond);
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
        ListView list = trades.findViewById(R.id.listview);
        assertTrue(TestBackend.idleUntil(() -> rows(list) == 5));
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View recycled = adapter.getView(1, null, list);
        // A view built for row 1 is reused for row 0, and the adapter hands the same view back.
        // The added trade appears in row 0, so rows are not in insertion order.
        assertEquals(recycled, adapter.getView(0, recycled, list));
        assertEquals("保证金", text(recycled, R.id.tv_car_name));
        recycled.findViewById(R.id.btn_detail).performClick();
        // The reused view is now bound to the trade without an order, so its detail button must
        // start nothing. This holds even though the view was first built for a row that had an
        // order.
        assertNull(shadowOf(trades).getNextStartedActivity());
    }

    @Test
    public void tradeDetailsWithNoRecordsShowTheEmptyState() {
        TestBackend.login();
        // Replacing trades with an empty array makes the server return no records.
        BackendServer.user(TestBackend.DEMO_PHONE).add("trades", new JsonArray());
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> shows(trades.getWindow().getDecorView(), "暂无交易记录")));
        assertEquals(0, rows(trades.findViewById(R.id.listview)));
    }

    @Test
    public void rechargeAndWithdrawalLogsShowTheUsersRecordsAndProgress() {
        TestBackend.login();
        RechargeLogActivity recharge = Robolectric.buildActivity(RechargeLogActivity.class).setup().get();
        ListView rl = recharge.findViewById(R.id.xlistview);
        assertTrue(TestBackend.idleUntil(() -> rows(rl) == 3));
        // The list's first child is its pull-to-refresh header, which must have zero height while
        // idle.
        assertEquals("the pull-to-refresh header takes no room", 0, rl.getChildAt(0).getHeight());
        View first = row(rl, 0);
        assertEquals("￥800.00", text(first, R.id.tv_recharge_value));
        assertEquals("2016-05-20 09:05", text(first, R.id.tv_recharge_date_time));
        assertEquals("2016052009050003", text(first, R.id.tv_trade_number));

        WithdrawalsLogActivity log = Robolectric.buildActivity(WithdrawalsLogActivity.class).setup().get();
        ListView wl = log.findViewById(R.id.xlistview);
        assertTrue(TestBackend.idleUntil(() -> rows(wl) == 3));
        // Row 0 of the withdrawal log is a refund of an order deposit, shown as a negative amount.
        View rf3 = row(wl, 0);
        assertEquals("订单押金退款", text(rf3, R.id.tv_title));
        assertEquals("-2000.00", text(rf3, R.id.tv_recharge_value));
        assertEquals("2016-05-08 10:00", text(rf3, R.id.tv_date_time));
        rf3.findViewById(R.id.btn_detail).performClick();
        WithdrawalsDetailActivity detail = TestBackend.follow(log, WithdrawalsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> "处理中".equals(text(root, R.id.tv_withdrawals_status_value))));
        assertEquals("2016-05-08 10:00", text(root, R.id.tv_withdrawals_create_time_value));
        ListView steps = detail.findViewById(R.id.xlistview);
        // The detail screen lists the refund's progress steps. Row 1 is the approval step.
        assertEquals(2, rows(steps));
        assertEquals("退款审核通过", text(row(steps, 1), R.id.tv_withdrawals_description));
    }

    /** The demo user's bill, once its four rows show. */
    private static MyBillAvtivity demoBill() {
        TestBackend.login();
        MyBillAvtivity bill = Robolectric.buildActivity(MyBillAvtivity.class).setup().get();
        ViewGroup recycler = bill.findViewById(R.id.recycler);
        // idleFor(100) runs before each count, giving the RecyclerView's posted layout time to add
        // its children before they are counted.
        assertTrue(TestBackend.idleUntil(() -> {
            TestBackend.idleFor(100);
            return recycler.getChildCount() == 4;
        }));
        return bill;
    }

    @Test
    public void billListsRefundsAndOpensOne() {
        MyBillAvtivity bill = demoBill();
        ViewGroup recycler = bill.findViewById(R.id.recycler);
        // Child 1 is the deposit entry: a negative amount and no order-number line. Child 2 has an
        // order number, and tapping its main view opens the refund for order 1006.
        View bond = recycler.getChildAt(1);
        assertEquals("保证金", text(bond, R.id.tradeName));
        assertEquals("-¥1000.00", text(bond, R.id.amount));
        assertEquals(View.GONE, bond.findViewById(R.id.ddh).getVisibility());
        assertEquals(View.VISIBLE, recycler.getChildAt(2).findViewById(R.id.ddh).getVisibility());

        recycler.getChildAt(2).findViewById(R.id.main).performClick();
        WithDrawActivity refund = TestBackend.follow(bill, WithDrawActivity.class);
        View root = refund.getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> "订单取消退款".equals(text(root, R.id.tv_title))));
        assertEquals("订单号：" + BackendServer.order("1006").get("orderNumber").getAsString(),
                text(root, R.id.tv_order_number));
    }

    @Test
    public void billPulledToRefreshWithNoRefundsLeftShowsNoRows() {
        MyBillAvtivity bill = demoBill();
        ViewGroup recycler = bill.findViewById(R.id.recycler);
        // the server lists no refunds for the user any more
        BackendServer.user(TestBackend.DEMO_PHONE).addProperty("phone", "");
        SwipeRefreshLayout refresh = bill.findViewById(R.id.refresh);
        pull(refresh, 600);
        assertTrue(TestBackend.idleUntil(() -> shows(bill.getWindow().getDecorView(), "您没有退款记录...")));
        assertEquals(0, recycler.getChildCount());
        // After the empty reload, the refresh spinner must stop as well as the rows clearing.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void emptyBillLoadsAgainOnRetryOnceADepositIsRefunded() {
        TestBackend.start();
        // A second user is set up with no common devices and a 1000.00 deposit already paid. That
        // user's bill starts with no refund rows.
        BackendServer.user("13900139000").add("commonDevices", new JsonArray());
        BackendServer.user("13900139000").addProperty("bondPaid", "1000.00");
        TestBackend.login("13900139000");
        MyBillAvtivity bill = Robolectric.buildActivity(MyBillAvtivity.class).setup().get();
        View root = bill.getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> shows(root, "您没有退款记录...")));

        BailActivity bail = Robolectric.buildActivity(BailActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> "退款".equals(text(bail.getWindow().getDecorView(), R.id.tv_value))));
        // Refunding the deposit on the deposit screen turns its button label back to recharge.
        bail.findViewById(R.id.tv_value).performClick();
        clickDialog(R.id.right_btn);
        assertTrue(TestBackend.idleUntil(() -> "充值".equals(text(bail.getWindow().getDecorView(), R.id.tv_value))));

        ((ViewGroup) bill.findViewById(R.id.repeat)).getChildAt(0).performClick();
        ViewGroup recycler = bill.findViewById(R.id.recycler);
        assertTrue(TestBackend.idleUntil(() -> {
            TestBackend.idleFor(100);
            return recycler.getChildCount() == 2;
        }));
        assertEquals("保证金", text(recycler.getChildAt(0), R.id.tradeName));
    }

    @Test
    public void depositIsPaidFromTheBalanceThenRefundIsRefusedForViolations() {
        TestBackend.login();
        JsonObject user = BackendServer.user(TestBackend.DEMO_PHONE);
        // The controller is kept so the deposit screen can be paused while paying and resumed
        // afterwards. Resuming reloads the deposit state.
        ActivityController<BailActivity> ctl = Robolectric.buildActivity(BailActivity.class).setup();
        BailActivity bail = ctl.get();
        View root = bail.getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> "充值".equals(text(root, R.id.tv_value))));
        assertEquals("￥0", text(root, R.id.tv_bail));

        bail.findViewById(R.id.tv_value).performClick();
        ctl.pause();
        DividTimePayActivity pay = TestBackend.follow(bail, DividTimePayActivity.class);
        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.idleUntil(pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.00", user.get("bondPaid").getAsString());
        // Paying the 1000.00 deposit from the balance takes it from 5000.00 to 4000.00.
        assertEquals("4000.00", user.get("balance").getAsString());

        ctl.resume();
        assertTrue(TestBackend.idleUntil(() -> "退款".equals(text(root, R.id.tv_value))));
        assertEquals("￥1000.00", text(root, R.id.tv_bail));
        bail.findViewById(R.id.tv_value).performClick();
        clickDialog(R.id.right_btn);
        // The seeded user still has unresolved violations, so the refund is refused with this
        // dialog text.
        assertTrue(TestBackend.idleUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "        您有未处理完的违章,处理完毕后才能退还保证金")));
        clickDialog(R.id.left_btn);
        Intent orders = shadowOf(bail).getNextStartedActivity();
        assertEquals(OrdersManageActivity.class.getName(), orders.getComponent().getClassName());
        // The dialog's left button opens the order list with bail true.
        assertTrue(orders.getBooleanExtra("bail", false));
    }

    @Test
    public void depositRefundSucceedsOnceAndIsRefusedWhenNothingIsLeft() {
        TestBackend.login();
        JsonObject user = BackendServer.user(TestBackend.DEMO_PHONE);
        user.addProperty("bondPaid", "1000.00");
        for (JsonObject o : BackendServer.orders(TestBackend.DEMO_PHONE)) {
            // Every violation on each of the user's orders is set to status 2, so none blocks the
            // refund.
            for (JsonElement v : o.getAsJsonArray("peccancies")) v.getAsJsonObject().addProperty("status", "2");
        }
        BailActivity bail = Robolectric.buildActivity(BailActivity.class).setup().get();
        View root = bail.getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> "退款".equals(text(root, R.id.tv_value))));

        bail.findViewById(R.id.tv_value).performClick();
        clickDialog(R.id.right_btn);
        assertTrue(TestBackend.idleUntil(() -> "充值".equals(text(root, R.id.tv_value))));
        // After a refund the deposit is 0.00, and the dialog shows the content1 and contact_phone
        // strings.
        assertEquals("0.00", user.get("bondPaid").getAsString());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "        "
                + bail.getString(R.string.content1) + bail.getString(R.string.contact_phone)));

        user.addProperty("bondPaid", "1000.00");
        ActivityController<BailActivity> again = Robolectric.buildActivity(BailActivity.class).setup();
        View root2 = again.get().getWindow().getDecorView();
        assertTrue(TestBackend.idleUntil(() -> "退款".equals(text(root2, R.id.tv_value))));
        // The second screen has loaded with a 1000.00 deposit, and the server's value is zeroed
        // only afterwards. The screen still offers a refund, which the server then refuses with a
        // toast.
        user.addProperty("bondPaid", "0.00");
        again.get().findViewById(R.id.tv_value).performClick();
        clickDialog(R.id.right_btn);
        assertTrue(TestBackend.idleUntil(() -> "您没有可退还的保证金".equals(ShadowToast.getTextOfLatestToast())));
    }
}
