// Stand-in for recyclerview-v7's android.support.v7.widget.LinearLayoutManager: tells the stand-in RecyclerView to lay its items out in one line, vertical or horizontal.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;
    private int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Items always run from the start: reverseLayout is not supported.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    public void setOrientation(int orientation) {
        // Unchecked; recyclerview throws for other values.
        mOrientation = orientation;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Ignored; recyclerview sizes the scrollbar thumb from visible pixels when enabled.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    /**
     * Every item is laid out anyway, so the extra space is not used.
     */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    /**
     * The adapter position of the last item showing in the RecyclerView, or NO_POSITION.
     */
    public int findLastVisibleItemPosition() {
        RecyclerView rv = mRecyclerView;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            boolean visible = mOrientation == VERTICAL
                    ? child.getTop() < rv.getScrollY() + rv.getHeight() && child.getBottom() > rv.getScrollY()
                    : child.getLeft() < rv.getScrollX() + rv.getWidth() && child.getRight() > rv.getScrollX();
            if (visible) return rv.getChildAdapterPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }
}
