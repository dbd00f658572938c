/*
 * Forwards to android.util.Log at four levels. The tag may be a String or any object, whose simple
 * class name is then used. A null message is logged as "null".
 */
package feezu.wcz_lib.tools;

import android.util.Log;

import java.util.Map;

/**
 * 日志：tag 可以是文本，也可以是对象(取它的类名)
 */
public class LogUtil {

    public static void v(Object tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    /**
     * 逐行打印请求参数
     */
    public static void showMap(Object tag, Map<String, ?> map) {
        if (map == null) {
            i(tag, "map == null");
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            i(tag, entry.getKey() + " = " + entry.getValue());
        }
    }

    private static String tag(Object tag) {
        // The tag must not be null, because getClass() is called on any tag that is not a String.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
