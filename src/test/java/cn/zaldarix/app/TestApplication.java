package cn.zaldarix.app;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as the tests run it (robolectric.properties names it): when a test ends, the app's
 * requests still in flight are cancelled, so that no late reply reaches the next test.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Runs after every test, so replies meant for its screens never reach the next test.
        TestBackend.cancelRequestsInFlight();
    }
}
