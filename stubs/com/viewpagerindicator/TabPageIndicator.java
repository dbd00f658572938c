// Stand-in for ViewPagerIndicator's com.viewpagerindicator.TabPageIndicator (the served library's lacks setPopInfo, which the app calls): a row of tabs titled by the adapter's getPageTitle, each able to show a count badge.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Page scroll events stop here, while the library passes them on to a listener set with its
 * setOnPageChangeListener, which this stub lacks.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedTabIndex;
    private Map<Integer, String> popInfo = new HashMap<Integer, String>();

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter; here that case fails
     * with a NullPointerException in notifyDataSetChanged.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tab = new TabView(getContext(), i);
            tab.setText(title == null ? "" : title);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (selectedTabIndex > adapter.getCount()) {
            selectedTabIndex = adapter.getCount() - 1;
        }
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    /**
     * The library throws IllegalStateException before a pager is bound and scrolls the selected
     * tab into view; this stub does neither.
     */
    public void setCurrentItem(int item) {
        selectedTabIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    /**
     * Badges by tab index; a tab left out of the map, or given an empty text or "0", shows none.
     */
    public void setPopInfo(Map<Integer, String> info) {
        popInfo = info;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class TabView extends TextView {
        private final int index;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabView(Context context, final int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
            // Colours, text size and padding are fixed here, while the library takes them from the
            // theme's tab indicator style.
            setTextColor(0xFF999999);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = dp(12);
            setPadding(pad, pad, pad, pad);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }

        private int dp(float v) {
            return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            setTextColor(selected ? 0xFF333333 : 0xFF999999);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (isSelected()) {
                paint.setColor(0xFF333333);
                canvas.drawRect(0, getHeight() - dp(2), getWidth(), getHeight(), paint);
            }
            String pop = popInfo == null ? null : popInfo.get(index);
            if (pop != null && pop.length() > 0 && !"0".equals(pop)) {
                float r = dp(8);
                float cx = Math.min(getWidth() - r, (getWidth() + getPaint().measureText(getText().toString())) / 2 + r);
                float cy = getPaddingTop();
                paint.setColor(0xFFFF4444);
                canvas.drawCircle(cx, cy, r, paint);
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(dp(10));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(pop, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
