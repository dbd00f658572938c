/*
 * Draws grid dividers in a RecyclerView: getItemOffsets reserves a strip one divider wide to the
 * right of each cell and one divider high below it, and onDraw paints the theme's list divider
 * into strips placed just outside each visible child's margins. The drawable is read once in the
 * constructor and reused for every cell.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @desc 表格分割线：用主题的listDivider，画在每格的右边和下边；最后一列不画右边，最后一行不画下边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边
            int left = child.getLeft() - lp.leftMargin;
            // Extending the bottom line by one divider width also covers the corner square where
            // it meets this cell's right-hand line.
            int right = child.getRight() + lp.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // 右边
            top = child.getTop() - lp.topMargin;
            left = child.getRight() + lp.rightMargin;
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), child.getBottom() + lp.bottomMargin);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Assumes a GridLayoutManager in which each item takes one span; with spanCount 3,
        // positions 2, 5 and 8 end a column.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds count % spanCount items, or a full spanCount when that remainder is
        // 0: with count 7 and spanCount 3 the last row starts at 7 − 1 = 6; with count 6 it starts
        // at 6 − 3 = 3.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
    }
}
