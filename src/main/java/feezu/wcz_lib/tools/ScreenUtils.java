/*
 * Reads the display metrics when an instance is built, and getInstance builds a new instance on
 * each call.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    private final DisplayMetrics dm;

    private ScreenUtils(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtils getInstance(Context context) {
        return new ScreenUtils(context);
    }

    /** 屏幕宽度(像素) */
    public int getScreenWidth() {
        return dm.widthPixels;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 7dp at density
        // 1.5 gives 10.5 + 0.5, which becomes 11.
        return (int) (dp * dm.density + 0.5f);
    }
}
