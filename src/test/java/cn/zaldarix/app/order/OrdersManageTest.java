/*
 * Opens OrdersManageActivity, whose three tab fragments list the ongoing, violations and history
 * orders for the rent type held in the static OrdersManageActivity.type. Rows are read straight
 * from each tab's list view, and the violations badge is read from the indicator's private popInfo
 * map by reflection. Dragging a list to its end loads one page more. Switching type reloads every
 * tab and refuses a second switch until loading ends.
 */
package cn.zaldarix.app.order;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders: the ongoing, violations and history tabs for short and long rent, the violations
 * badge, a row opening the order, and the bail and isClear extras.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersManageTest {

    @Test
    public void tabsOfBothKindsOpenAnOrder() {
        TestBackend.login();
        // type is static and survives between tests, so it is set before the screen is built.
        OrdersManageActivity.type = 1;
        BackendServer.order("1007").addProperty("status", "2");
        OrdersManageActivity oma = Robolectric.buildActivity(OrdersManageActivity.class).setup().get();
        List<Fragment> tabs = oma.getSupportFragmentManager().getFragments();
        // Short rent (type 1), with 1007 in use, gives 1, 3 and 5 rows across the three tabs.
        assertTrue(TestBackend.idleUntil(() -> rows(tabs.get(0)).size() == 1 && rows(tabs.get(1)).size() == 3
                && rows(tabs.get(2)).size() == 5));
        View ongoing = rows(tabs.get(0)).get(0);
        assertEquals("北汽EU5", text(ongoing, R.id.tv_car_name));
        assertEquals("使用中", text(ongoing, R.id.tv_status));
        assertEquals("已取消", text(rows(tabs.get(2)).get(0), R.id.tv_status));
        // Badge keys are tab indexes; index 1 is the violations tab.
        assertEquals("2", badges(oma).get(1));
        // The history list asks for its next page, which takes it from 5 rows to 6.
        drag(tabs.get(2).getView().findViewById(R.id.recycler));
        assertTrue(TestBackend.idleUntil(() -> rows(tabs.get(2)).size() == 6));

        oma.findViewById(R.id.radio_cz).performClick();
        // radio_cz switches to type 2 and starts reloading.
        assertEquals(2, OrdersManageActivity.type);
        // a tap while the lists load is refused: the buttons stay on the type in use
        oma.findViewById(R.id.radio_dz).performClick();
        assertEquals(2, OrdersManageActivity.type);
        assertTrue(((RadioButton) oma.findViewById(R.id.radio_cz)).isChecked());
        assertFalse(((RadioButton) oma.findViewById(R.id.radio_dz)).isChecked());
        // Type 2 has 2 history rows, 1 violation and no ongoing order, so the ongoing tab shows
        // its empty ground view.
        assertTrue(TestBackend.idleUntil(() -> rows(tabs.get(2)).size() == 2 && rows(tabs.get(1)).size() == 1
                && tabs.get(0).getView().findViewById(R.id.ground).getVisibility() == View.VISIBLE));
        assertEquals("您还没有订单...", text(tabs.get(0).getView(), R.id.tip));
        assertEquals("0", badges(oma).get(1));

        rows(tabs.get(2)).get(1).performClick();
        Intent next = shadowOf(oma).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1008", next.getStringExtra("orderId"));
        // The default of 1 given to getIntExtra would show here if rentType were not passed.
        assertEquals(2, next.getIntExtra("rentType", 1));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertTrue(TestBackend.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_pick_address).endsWith("武林门店")));
    }

    @Test
    public void bailOpensViolationsAndIsClearGoesHome() {
        TestBackend.login();
        OrdersManageActivity.type = 1;
        Intent intent = new Intent().putExtra("bail", true).putExtra("isClear", true);
        OrdersManageActivity oma = Robolectric.buildActivity(OrdersManageActivity.class, intent).setup().get();
        // With bail set, the pager starts on tab 1, the violations tab.
        assertEquals(1, ((ViewPager) oma.findViewById(R.id.pager)).getCurrentItem());
        // With isClear set, back goes to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
        oma.onBackPressed();
        Intent next = shadowOf(oma).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A slow drag up the list to its end, which asks for the next page. */
    private static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        // The press starts one pixel above the list's bottom edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, list.getHeight() - 1, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves every 200 ms to height × (10 − 4i) / 10: 0.6h, then 0.2h, then −0.2h, down to
            // −3h at i = 10.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 10, list.getHeight() * (10 - 4 * i) / 10f, 0));
        }
        // Lifts at −3h, 3000 ms after the press and after the last move at 2000 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, -3 * list.getHeight(), 0));
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, String> badges(OrdersManageActivity oma) {
        // Waits until the indicator holds at least one badge. The map is null or empty before the
        // counts arrive.
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(oma.findViewById(R.id.indicator), "popInfo") != null
                && !((Map<Integer, String>) ReflectionHelpers.getField(oma.findViewById(R.id.indicator), "popInfo")).isEmpty());
        return ReflectionHelpers.getField(oma.findViewById(R.id.indicator), "popInfo");
    }

    static List<View> rows(Fragment tab) {
        List<View> rows = new ArrayList<>();
        // A tab whose view has not been created yet has no rows.
        if (tab.getView() == null) return rows;
        ViewGroup list = tab.getView().findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that hold R.id.main count as order rows; other children are skipped.
            if (list.getChildAt(i).findViewById(R.id.main) != null) rows.add(list.getChildAt(i).findViewById(R.id.main));
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
