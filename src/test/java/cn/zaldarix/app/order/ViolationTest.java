/*
 * Checks the violation centre and one order's violation list against BackendServer's seeded
 * violations, reusing the rows and text helpers from OrdersManageTest. open() logs in and sets the
 * centre's static type before building it. Tests then wait for both pages' rows and check row
 * states. They follow the pay button into DividTimePayActivity and pay from the balance, then
 * verify the violation's new status and the user's balance on the server.
 */
package cn.zaldarix.app.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.BackendServer;

import static cn.zaldarix.app.order.OrdersManageTest.rows;
import static cn.zaldarix.app.order.OrdersManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Violations: the centre's short and long rent lists, paying one (orderType 5), and one order's
 * violations.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    private ViolationCenterActivity open() {
        TestBackend.login();
        // type is a static field on the activity, so it is set through ReflectionHelpers before
        // every build rather than passed in an intent.
        ReflectionHelpers.setStaticField(ViolationCenterActivity.class, "type", ViolationCenterActivity.VIO_DZ);
        return Robolectric.buildActivity(ViolationCenterActivity.class).setup().get();
    }

    @Test
    public void centreListsBothKindsAndPaysOne() {
        ViolationCenterActivity centre = open();
        List<Fragment> pages = centre.getSupportFragmentManager().getFragments();
        // Page 0 holds the short-rent list and page 1 the long-rent list. Both load
        // asynchronously, so the wait covers both row counts together.
        assertTrue(TestBackend.idleUntil(() -> rows(pages.get(0)).size() == 3 && rows(pages.get(1)).size() == 1));
        List<View> dz = rows(pages.get(0));
        assertEquals("待查中", text(dz.get(0), R.id.tv_status));
        // A row still being checked hides its pay button. Only row 1, the pending one, is paid
        // below.
        assertEquals(View.GONE, dz.get(0).findViewById(R.id.btn_pay).getVisibility());
        assertEquals("已处理", text(dz.get(2), R.id.tv_status));
        assertEquals("违反交通信号灯", text(rows(pages.get(1)).get(0), R.id.tv_peccancy_describe));
        centre.findViewById(R.id.radio_cz).performClick();
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.pager)).getCurrentItem());

        View p1 = dz.get(1);
        assertEquals("待处理", text(p1, R.id.tv_status));
        p1.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(centre).peekNextStartedActivity();
        // The order extra carries the chosen violation's JSON, identified here by its
        // illegalRecordId.
        assertTrue(next.getStringExtra("order").contains("\"illegalRecordId\":\"P1\""));
        DividTimePayActivity pay = TestBackend.follow(centre, DividTimePayActivity.class);
        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(ViolationCenterActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Paying sets the violation's status to 2 on order 1002. The balance falls by 200.00 from
        // the 5000.00 that AccountTest shows for a fresh demo login.
        assertEquals("2", BackendServer.order("1002").getAsJsonArray("peccancies").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("4800.00", BackendServer.user(TestBackend.DEMO_PHONE).get("balance").getAsString());
    }

    @Test
    public void aRowShowsThatOrdersViolations() {
        ViolationCenterActivity centre = open();
        List<Fragment> pages = centre.getSupportFragmentManager().getFragments();
        assertTrue(TestBackend.idleUntil(() -> rows(pages.get(0)).size() == 3));
        rows(pages.get(0)).get(1).performClick();
        ViolationActivity list = TestBackend.follow(centre, ViolationActivity.class);
        // The list is found through the fragment tag "VioListFragment" that ViolationActivity adds
        // it under.
        Fragment fragment = list.getSupportFragmentManager().findFragmentByTag("VioListFragment");
        assertTrue(TestBackend.idleUntil(() -> rows(fragment).size() == 2));
        assertEquals("违反禁止标线指示", text(rows(fragment).get(0), R.id.tv_peccancy_describe));
        // The cost line combines the fine and the points deducted in one text.
        assertEquals("罚款￥200.00  扣3分", text(rows(fragment).get(0), R.id.tv_peccancy_cost));
    }
}
