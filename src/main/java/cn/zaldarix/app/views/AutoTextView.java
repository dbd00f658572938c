package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 活动信息滚动条: each new text slides in from below, so a caller that sets the texts in turn
 * gets a vertical ticker.
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Before layout the height is 0, so text set from XML or set early appears without
        // sliding.
        if (getHeight() > 0) {
            // Slides 300 ms from one view height below into place.
            Animation in = new TranslateAnimation(0, 0, getHeight(), 0);
            in.setDuration(300);
            startAnimation(in);
        }
    }
}
