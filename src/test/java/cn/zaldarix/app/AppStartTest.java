/*
 * Runs the app's launch in Robolectric against the test backend. The splash screen starts, and the
 * test waits until the server time is stored in preferences. It then advances the splash timers
 * and follows the started activity to HomeActivity, saving a picture of each screen.
 */
package cn.zaldarix.app;

import android.widget.TextView;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start (README: mvn test -Dtest=AppStartTest): the backend stand-in on 127.0.0.1, then
 * SplashActivity, its update check and server time, on to HomeActivity; a line and a picture
 * (target/screens/) for each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void splashLeadsToHome() throws Exception {
        // start() also resets the app's session state, so it must run before the first activity is
        // built.
        System.out.println("backend stand-in at " + TestBackend.start());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper for at most ten seconds; the stored value stays an empty string
        // until the server time reply is handled.
        assertTrue("server time stored", TestBackend.idleUntil(() ->
                !"".equals(feezu.wcz_lib.tools.SPUtils.getString(splash, "system_time_now", ""))));
        System.out.println("Splash: shown, server date " + feezu.wcz_lib.tools.SPUtils.getString(splash, "system_time_now", "")
                + ", picture " + TestBackend.picture(splash, "1-splash"));
        // Moves the main looper's clock forward 2.5 seconds, so splash timers due by then fire.
        TestBackend.idleFor(2500);
        // follow fails the test unless the splash screen's latest started activity is
        // HomeActivity.
        HomeActivity home = TestBackend.follow(splash, HomeActivity.class);
        TestBackend.idleUntil(() -> false == home.isFinishing());
        TextView version = home.findViewById(R.id.tv_version);
        System.out.println("Home: shown, version " + version.getText() + ", picture " + TestBackend.picture(home, "2-home"));
        // The splash screen must have finished itself after it started the home screen.
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class, home.getClass());
    }
}
