/*
 * Reads and writes strings and booleans in one private SharedPreferences file named "config",
 * opening it through the given Context on each call.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的读写，所有值存在同一个文件里
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void saveString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
