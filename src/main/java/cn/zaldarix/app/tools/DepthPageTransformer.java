/*
 * ViewPager calls transformPage for each page with its offset from the centre in page widths,
 * negative to the left; pages more than one width away are hidden.
 */
package cn.zaldarix.app.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * @desc ViewPager翻页动画：向左滑出的页正常移动，向右滑出的页渐隐并缩小，像沉到下面一层
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // 抵消默认的滑动，让页面停在原处
            view.setTranslationX(pageWidth * -position);
            // Scale runs from 1 at the centre down to MIN_SCALE at one page away: at position 0.5
            // it is 0.75 + 0.25 × 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }
    }
}
