/*
 * Measures a vertical grid at its full content height so a RecyclerView inside a scrolling parent
 * can be sized to show every row. onMeasure fetches each item view from the recycler, measures it
 * at one cell's width and unbounded height, and adds up the tallest cell of each row plus the
 * vertical padding.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * @desc 测量出全部行的GridLayoutManager，使表格可以放在ScrollView等滚动的父布局里完整显示（竖向）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int spanCount = getSpanCount();
        int count = state.getItemCount();
        // Each column gets an equal share of the inner width: 720 px wide with 20 px padding on
        // each side and 4 spans gives cells 170 px wide.
        int cellSpec = View.MeasureSpec.makeMeasureSpec((widthSize - getPaddingLeft() - getPaddingRight()) / spanCount,
                View.MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        // 每行取最高的一格
        for (int row = 0; row < count; row += spanCount) {
            int rowHeight = 0;
            for (int i = row; i < count && i < row + spanCount; i++) {
                View child = recycler.getViewForPosition(i);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                child.measure(ViewGroup.getChildMeasureSpec(cellSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            height += rowHeight;
        }
        // An exact height from the parent wins; otherwise the summed row heights are used as they
        // are, even when they exceed an AT_MOST limit.
        setMeasuredDimension(widthSize, View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
