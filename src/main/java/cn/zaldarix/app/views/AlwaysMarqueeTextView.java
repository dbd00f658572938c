package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的TextView: it reports itself focused, so a marquee ellipsize keeps running without
 * real focus.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A marquee ellipsize only scrolls while the view is focused, so this keeps it moving.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
