/*
 * These tests start the app at Splash with the backend clock set to an evening. They wait until
 * Splash has stored the end of the first days in SPUtils, then follow on to Home. Each tap goes
 * through Home's packages button to DiscountActivity, then through the night package, and the test
 * reads the intent it starts for the car list. The second test moves the backend clock between
 * taps to see on which days the isShowDialog flag comes out true.
 */
package cn.zaldarix.app.home;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.SplashActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import feezu.wcz_lib.tools.SPUtils;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The night package, from Home's packages after a first launch on 2025-03-01. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        TestBackend.start();
        // The clock is set before Splash is built, so the dates Splash stores are worked out from
        // this time.
        BackendServer.setNow("2025-03-01 21:00");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash records the last of the first days under this key, and the wait ends once that
        // value is stored.
        assertTrue(TestBackend.idleUntil(() -> "2025-03-03".equals(SPUtils.getString(splash, "user_first_date_after_three", ""))));
        // The extra 2.5 s of idling lets Splash start Home before follow looks for that start.
        TestBackend.idleFor(2500);
        home = TestBackend.follow(splash, HomeActivity.class);
    }

    /** Opens the packages from Home, waits for the combo and the server date, taps the night package. */
    private Intent tapNight() throws Exception {
        home.findViewById(R.id.taocan).performClick();
        DiscountActivity discount = TestBackend.follow(home, DiscountActivity.class);
        // date is private, so it is read by reflection once the server's reply has filled it.
        Field date = DiscountActivity.class.getDeclaredField("date");
        date.setAccessible(true);
        // The tap waits until the loading dialog has closed and the server date is set, because
        // the night package's choice depends on that date.
        assertTrue(TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && get(date, discount) != null));
        discount.findViewById(R.id.discount_night).performClick();
        // Choosing a package finishes the packages screen as it opens the car list.
        assertTrue(discount.isFinishing());
        Intent next = shadowOf(discount).getNextStartedActivity();
        assertEquals(DividTimeRentalActivity2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            // Turning the checked exception into an AssertionError lets get be called inside the
            // idleUntil lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void nightPackageOpensTheCarListWithTheCombo() throws Exception {
        Intent cars = tapNight();
        assertEquals("C1", cars.getStringExtra("comboId"));
        assertEquals("20:00", cars.getStringExtra("startTime"));
        assertEquals("06:00", cars.getStringExtra("endTime"));
        assertTrue(cars.getBooleanExtra("isShowDialog", false));
    }

    @Test
    public void dialogOnceADayInTheFirstDays() throws Exception {
        tapNight();
        // A second tap on the same day comes without the dialog flag.
        assertFalse("a second time the same day", tapNight().getBooleanExtra("isShowDialog", true));
        BackendServer.setNow("2025-03-03 09:00");
        // On the last of the first days the flag is set again, once for that day.
        assertTrue("the last of the first days", tapNight().getBooleanExtra("isShowDialog", false));
        BackendServer.setNow("2025-03-04 09:00");
        // The day after the first days, the flag stays off.
        assertFalse("after the first days", tapNight().getBooleanExtra("isShowDialog", true));
    }
}
