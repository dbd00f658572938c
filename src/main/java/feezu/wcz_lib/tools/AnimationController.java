/*
 * Holds view animation helpers; fadeIn makes a view visible and then fades it from transparent to
 * opaque after an optional delay.
 */
package feezu.wcz_lib.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 常用的 View 动画
 */
public class AnimationController {

    /**
     * 渐显：先设为可见，再从透明到不透明
     *
     * @param durationMillis 动画时长(毫秒)
     * @param delayMillis    开始前的延时(毫秒)
     */
    public static void fadeIn(View view, long durationMillis, long delayMillis) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMillis);
        animation.setStartOffset(delayMillis);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
