package cn.zaldarix.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.net.JsonObjectPostRequest;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.service.LocService;
import feezu.wcz_lib.tools.SPUtils;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in on 127.0.0.1 (one per Robolectric sandbox, started
 * before UrlValues is first read), waiting for replies on the paused main looper, following the
 * app from one screen to the next, and pictures of a screen.
 */
public final class TestBackend {
    /**
     * Null until the first start in this sandbox; later starts reset the same backend.
     */
    private static String baseUrl;

    private TestBackend() {
    }

    /**
     * Starts the backend (once) with its seeded state, gives the app a fresh process's session
     * state (no city, no location yet), and binds the app's LocService as Android would hand it to bindService.
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            baseUrl = BackendServer.start(0);
            // Must be set before anything reads the app's URLs; later runs keep this value.
            System.setProperty("zaldarix.baseUrl", baseUrl);
        } else {
            BackendServer.reset();
        }
        // Requests are cancelled and activities finished before the session state is cleared, so
        // no late reply refills it.
        cancelRequestsInFlight();
        AppManager.getAppManager().finishAllActivity();
        JsonObjectPostRequest.cookieStr = null;
        NetHelper.blockBeenLogout = false;
        // A city with empty id and name, rather than null, as in a fresh process.
        MyApplication.currentCity = new City();
        MyApplication.currentCity.cityId = "";
        MyApplication.currentCity.cityName = "";
        MyApplication.location = null;
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself; this hands back the binder of LocService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocService.class),
                Robolectric.setupService(LocService.class).onBind(null));
        return baseUrl;
    }

    /** A fresh process has no requests in flight: replies to an earlier test's screens are dropped. */
    static void cancelRequestsInFlight() {
        RequestQueue queue = (RequestQueue) field(NetHelper.class, "queue", null);
        // Null while NetHelper has not created its queue in this sandbox.
        if (queue != null) queue.cancelAll(request -> true);
    }

    /** The value of a private field of the given object (null: a static field). */
    public static Object field(Class<?> owner, String name, Object of) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    /** The seeded demo user, who may log in from any device. */
    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PWD = "demo1234";

    /** Logs the demo user in through LoginActivity, as a user would, and returns the screen. */
    public static LoginActivity login() {
        start();
        return login(DEMO_PHONE);
    }

    /** Logs a seeded user (password demo1234) in through LoginActivity, on the backend as it stands. */
    public static LoginActivity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(DEMO_PWD);
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done once "login_user" is stored.
        if (!idleUntil(() -> !"".equals(SPUtils.getString(login, "login_user", "")))) {
            throw new AssertionError(phone + " could not log in");
        }
        return login;
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return waitUntil(() -> {
            // Each check first runs everything due on the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            return done.getAsBoolean();
        });
    }

    /** Waits until the condition holds, at most ten seconds; the main looper runs only if the condition runs it. */
    private static boolean waitUntil(BooleanSupplier done) {
        // 200 checks 50 ms apart: about ten seconds, plus the time the checks take.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt counts as not done.
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper until every request that the app has sent is answered, at most ten seconds. */
    public static boolean idleUntilAnswered() {
        // Answered requests leave the queue's set; only cancelled ones may stay in it.
        return idleUntil(() -> inFlightAll(Request::isCanceled));
    }

    /** Waits, with the main looper paused, until the reply to every request in flight waits on it, at most ten seconds. */
    public static boolean waitForReplies() {
        // Volley marks a request delivered before posting its reply to the looper, so this holds
        // while the reply still waits there.
        return waitUntil(() -> inFlightAll(request -> request.isCanceled() || request.hasHadResponseDelivered()));
    }

    /** Whether every request in the app's queue passes the check. */
    @SuppressWarnings("unchecked")
    private static boolean inFlightAll(Predicate<Request<?>> check) {
        // an earlier test's cancelled requests stay in the set when the looper reset drops their delivery
        Set<Request<?>> inFlight = (Set<Request<?>>) field(RequestQueue.class, "mCurrentRequests",
                field(NetHelper.class, "queue", null));
        // Volley locks this set when adding and finishing requests, so it is read under the same
        // lock.
        synchronized (inFlight) {
            return inFlight.stream().allMatch(check);
        }
    }

    /** Lets the app's timers run, as if the given time had passed. */
    public static void idleFor(long millis) {
        // Moves the looper's clock forward and runs what falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the activity that the given one started last, as Android would; if it has started
     * none yet, lets time pass (at most ten seconds) while its replies and timers come in.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Up to 100 rounds of 100 ms looper time and a 50 ms real sleep, so network replies can
        // arrive.
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            idleFor(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // getNextStartedActivity removes the intent, so a second follow sees the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compared by class name from the intent's component.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // Built from that very intent, so its extras reach the new screen.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** Writes a picture of the activity's window to target/screens/NAME.png. */
    public static File picture(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // For PNG the quality value is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
