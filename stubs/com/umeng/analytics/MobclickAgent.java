// Stand-in for Umeng's analytics class com.umeng.analytics.MobclickAgent: records the events in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /**
     * What was recorded, one line each: "resume Activity", "pause Activity", "event id {k=v}".
     */
    public static final List<String> records = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        records.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        records.add("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        records.add("event " + eventId + " " + map);
    }
}
