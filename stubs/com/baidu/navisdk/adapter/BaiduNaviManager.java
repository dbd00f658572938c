// Stand-in for Baidu's navigation SDK class com.baidu.navisdk.adapter.BaiduNaviManager: the engine starts at once and a route with a start and an end is always planned; the app then opens its own guide screen.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static BaiduNaviManager instance;
    private static boolean inited;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    public static boolean isNaviSoLoadSuccess() {
        return true;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** ttsCallback: the outer voice player; null for the engine's own. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback) {
        // Always succeeds with auth status 0 and never calls initFailed, unlike the SDK, which
        // reports a failed start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, "");
                inited = true;
                listener.initSuccess();
            }
        });
    }

    /** preference: 算路偏好; isGPSNav: true for real navigation, false for a demo drive. */
    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (nodes.size() >= 2) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return true;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
