package cn.zaldarix.app.views.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The expandable layout used inside a LinearLayout with a layout_weight: it opens and closes the
 * same way, from the size its weight gives it.
 */
public class ExpandableWeightLayout extends ExpandableRelativeLayout {

    /**
     * This class adds no behaviour; opening and closing come entirely from
     * ExpandableRelativeLayout.
     */
    public ExpandableWeightLayout(Context context) {
        super(context);
    }

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
