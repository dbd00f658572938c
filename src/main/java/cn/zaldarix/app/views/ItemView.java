/*
 * Builds a settings row in code rather than from a layout: a vertical LinearLayout holding a
 * padded horizontal row, made of the title with an optional left icon and then a gray arrow,
 * followed by a 1 px divider. The title and icon are read from the tag's standard android:text and
 * android:drawableLeft attributes, and the whole row is clickable.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置条目: a clickable row with the icon (android:drawableLeft) and title (android:text) given in
 * XML, an arrow at the right and a divider line below, which hideDivider hides.
 */
public class ItemView extends LinearLayout {

    private View divider;

    public ItemView(Context context) {
        // Delegates with null attrs, so a row made in code has no title or icon, and this class
        // offers no setter for them.
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        // Indexes 0 and 1 below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.drawableLeft});
        CharSequence title = a.getText(0);
        Drawable icon = a.getDrawable(1);
        a.recycle();

        int pad = dp(15);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(Color.parseColor("#333333"));
        if (icon != null) {
            // setCompoundDrawables needs explicit bounds, so the icon is given its intrinsic size
            // first.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            tv_title.setCompoundDrawables(icon, null, null, null);
            tv_title.setCompoundDrawablePadding(dp(10));
        }
        // Zero width with weight 1 gives the title all space the arrow leaves, which pushes the
        // arrow to the right edge.
        row.addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView tv_arrow = new TextView(context);
        tv_arrow.setText(">");
        tv_arrow.setTextColor(Color.parseColor("#999999"));
        row.addView(tv_arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is a fixed 1 px high, not scaled by density, and is inset on the left by the
        // same padding as the row's content.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = pad;
        addView(divider, lp);
    }

    /**
     * 隐藏底部分割线
     */
    public void hideDivider() {
        // GONE rather than INVISIBLE also removes the divider's 1 px from the layout height.
        divider.setVisibility(GONE);
    }

    private int dp(int dp) {
        // Converts dp to pixels rounded to nearest: 15 dp at density 2.0 is 30 px, and at 1.5 it
        // is 22.5 + 0.5 = 23 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
