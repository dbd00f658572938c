/*
 * Drives the splash screen under Robolectric against the backend that setUp starts.
 * BackendServer.setUpdate decides whether the backend offers an update, forces one or offers none,
 * and tearDown clears it afterwards. updateDialog waits for the update offer. assertInstalls waits
 * for the downloaded package to reach the installer and for the progress dialog to close. The
 * tests cover cancelling the offer, choosing the update, a forced update that skips the offer, and
 * starting with no network.
 */
package cn.zaldarix.app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.SplashActivity;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash's other ways on (AppStartTest covers the way to Home without an update). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Resets the backend's update setting, which every test sets through a static call, so an
        // offer from one test cannot show up in the next.
        BackendServer.setUpdate(0, null, null, false);
    }

    private static Dialog updateDialog(SplashActivity splash) {
        // The offer is only shown once the backend's reply has been handled, so this idles until
        // it appears. The offer is told apart from other dialogs by its tv_update_info view.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_info) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Waits for the downloaded file to be handed to the installer, and checks the progress shown. */
    private static void assertInstalls(SplashActivity splash, Dialog updating) {
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        assertTrue("installer started", TestBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file at the intent's data path shows the download actually wrote the package
        // before the installer was asked to open it.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
        TestBackend.idleUntil(() -> !updating.isShowing());
        // The percentage is shown with two decimals, so a finished download reads 100.00% once the
        // dialog has closed.
        assertEquals("更新中...100.00%", ((TextView) updating.findViewById(R.id.tv_persent)).getText().toString());
    }

    @Test
    public void updateOfferedCancelGoesHome() {
        BackendServer.setUpdate(99, "1.0.0", "修复了已知问题，", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog update = updateDialog(splash);
        assertEquals("发现新版本1.0.0", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复了已知问题，还不快去更新！", ((TextView) update.findViewById(R.id.tv_update_info)).getText().toString());
        // The 2500 ms idle runs the splash screen's timed work. The activity not finishing shows
        // that the open offer holds back the move to Home.
        TestBackend.idleFor(2500);
        assertFalse("no timed move to Home while the dialog waits", splash.isFinishing());

        update.findViewById(R.id.tv_cancel).performClick();
        TestBackend.follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateChosenDownloadsAndInstalls() {
        // Marks external storage as mounted so the update has somewhere to download to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer.setUpdate(99, "1.0.0", "新功能，", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog update = updateDialog(splash);

        update.findViewById(R.id.tv_update).performClick();
        // Choosing the update closes the offer, so the latest dialog is now the progress dialog.
        assertFalse(update.isShowing());
        Dialog updating = ShadowDialog.getLatestDialog();
        assertNotNull(updating.findViewById(R.id.tv_persent));
        assertInstalls(splash, updating);
    }

    @Test
    public void forcedUpdateDownloadsAtOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer.setUpdate(99, "1.0.0", "必须更新，", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a forced update no offer is shown, so any dialog will do here. The check below
        // confirms it is the progress dialog.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog updating = ShadowDialog.getLatestDialog();
        assertNotNull("the progress dialog, not the offer", updating.findViewById(R.id.tv_persent));
        assertInstalls(splash, updating);
    }

    @Test
    public void noNetworkOffersSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No idling is needed because the no-network tip is already showing when setup returns.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("未连接网络，请检查WIFI或数据是否开启",
                ((TextView) tip.findViewById(R.id.dialog_textView_content)).getText().toString());
        assertEquals("设置", ((TextView) tip.findViewById(R.id.dialog_textView_right)).getText().toString());
        tip.findViewById(R.id.dialog_textView_right).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());

        TestBackend.idleFor(2500);
        assertFalse("no way on to Home without a network", splash.isFinishing());
        // A null result means nothing else was started, in particular not Home.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
