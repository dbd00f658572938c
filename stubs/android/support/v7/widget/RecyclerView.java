// Stand-in for recyclerview-v7's android.support.v7.widget.RecyclerView: binds every item of the adapter at once (reusing holders of the same view type on each change), lays them out as a list or grid as the layout manager says, and scrolls them by touch and fling.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private OnScrollListener mScrollListener;
    /**
     * The bound holders, one per adapter position, in the order of the children.
     */
    private List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Size of the laid-out items along the scroll direction, padding included.
     */
    private int mContentSize;
    private int mCrossContent;
    private boolean mDispatchScrolled;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
    private float mDownPos, mLastPos;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mScroller = new OverScroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * The hint is ignored; the library uses it to avoid laying out the RecyclerView itself when
     * only the adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerView = null;
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerView = this;
        mHolders.clear();
        scrollTo(0, 0);
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Changes are not animated.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) return holder.mPosition;
        }
        return NO_POSITION;
    }

    /**
     * Binds every position again, taking holders of the same view type from the old ones first.
     */
    void dataChanged() {
        // The library creates and binds holders only for the items on screen plus a small cache.
        // This stub gives every adapter position its own child view, so an adapter of N items
        // always keeps N views attached.
        List<ViewHolder> old = mHolders;
        mHolders = new ArrayList<ViewHolder>();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = obtainHolder(i, old);
            mHolders.add(holder);
            addView(holder.itemView);
        }
        mDispatchScrolled = true;
        requestLayout();
        invalidate();
    }

    private ViewHolder obtainHolder(int position, List<ViewHolder> pool) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = null;
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i).mItemViewType == type) {
                holder = pool.remove(i);
                break;
            }
        }
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            holder.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
        }
        holder.mPosition = position;
        mAdapter.onBindViewHolder(holder, position);
        return holder;
    }

    private boolean isVertical() {
        return !(mLayout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) mLayout).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private Rect decorInsets(View child) {
        Rect insets = new Rect();
        Rect tmp = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    private static int scrollDirectionSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Measures every child in rows (or columns) of the grid's span count, 1 for a list, within the
     * given cross-direction size, placing them when place is set; returns the content size along
     * the scroll direction.
     */
    private int layoutChildren(int crossSpec, boolean place) {
        boolean vertical = isVertical();
        int spans = mLayout instanceof GridLayoutManager ? ((GridLayoutManager) mLayout).getSpanCount() : 1;
        int crossPad = vertical ? getPaddingLeft() : getPaddingTop();
        int crossSize = MeasureSpec.getSize(crossSpec) - crossPad - (vertical ? getPaddingRight() : getPaddingBottom());
        int crossMode = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
        int main = vertical ? getPaddingTop() : getPaddingLeft();
        int line = 0;
        mCrossContent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = decorInsets(child);
            int col = i % spans;
            if (col == 0) {
                main += line;
                line = 0;
            }
            int cellStart = crossSize * col / spans;
            int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, crossSize * (col + 1) / spans - cellStart), crossMode);
            int h = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int v = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, h, lp.width), scrollDirectionSpec(lp.height));
            } else {
                child.measure(scrollDirectionSpec(lp.width), getChildMeasureSpec(cellSpec, v, lp.height));
            }
            int w = child.getMeasuredWidth();
            int ht = child.getMeasuredHeight();
            if (place) {
                int left = (vertical ? crossPad + cellStart : main) + lp.leftMargin + insets.left;
                int top = (vertical ? main : crossPad + cellStart) + lp.topMargin + insets.top;
                child.layout(left, top, left + w, top + ht);
            }
            line = Math.max(line, vertical ? ht + v : w + h);
            mCrossContent = Math.max(mCrossContent, cellStart + (vertical ? w + h : ht + v));
        }
        return main + line + (vertical ? getPaddingBottom() : getPaddingRight());
    }

    /**
     * Wraps the items unless the spec is exact.
     */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int content = layoutChildren(vertical ? widthSpec : heightSpec, false);
        int cross = mCrossContent + (vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(vertical ? cross : content, widthSpec),
                resolveSize(vertical ? content : cross, heightSpec));
    }

    void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) return;
        boolean vertical = isVertical();
        mContentSize = layoutChildren(MeasureSpec.makeMeasureSpec(vertical ? r - l : b - t, MeasureSpec.EXACTLY), true);
        int pos = vertical ? getScrollY() : getScrollX();
        if (pos > maxScroll()) {
            scrollTo(vertical ? 0 : maxScroll(), vertical ? maxScroll() : 0);
        }
        if (mDispatchScrolled) {
            mDispatchScrolled = false;
            if (mScrollListener != null) mScrollListener.onScrolled(this, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    private int maxScroll() {
        return Math.max(0, mContentSize - (isVertical() ? getHeight() : getWidth()));
    }

    private boolean canScrollItems() {
        return mLayout != null && (isVertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally())
                && maxScroll() > 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? Math.max(mContentSize, getHeight()) : getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? getWidth() : Math.max(mContentSize, getWidth());
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(isVertical() ? y : x);
    }

    private void scrollByInternal(int delta) {
        boolean vertical = isVertical();
        int old = vertical ? getScrollY() : getScrollX();
        int to = Math.max(0, Math.min(maxScroll(), old + delta));
        if (to == old) return;
        // Scrolling moves the View's own scroll offset, so getScrollX and getScrollY change here.
        // The library keeps both at 0 and offsets its children, and its scrollTo only logs a
        // warning.
        scrollTo(vertical ? 0 : to, vertical ? to : 0);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, vertical ? 0 : to - old, vertical ? to - old : 0);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(this, state);
    }

    private void startDrag(float pos) {
        mDragging = true;
        mLastPos = pos;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float pos = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = pos;
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    startDrag(pos);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canScrollItems() && Math.abs(pos - mDownPos) > mTouchSlop) startDrag(pos);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(e);
        boolean vertical = isVertical();
        float pos = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canScrollItems() && Math.abs(pos - mDownPos) > mTouchSlop) startDrag(pos);
                if (mDragging) {
                    int delta = (int) (mLastPos - pos);
                    mLastPos -= delta;
                    scrollByInternal(delta);
                }
                // Nested scrolling is not dispatched here, unlike the library. A parent sees only
                // the requestDisallowInterceptTouchEvent call in startDrag.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -(vertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(getScrollX(), getScrollY(), vertical ? 0 : velocity, vertical ? velocity : 0,
                                0, vertical ? 0 : maxScroll(), 0, vertical ? maxScroll() : 0);
                        setScrollState(SCROLL_STATE_SETTLING);
                        postOnAnimation(mFlinger);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Moves a fling on by one animation frame.
     */
    private final Runnable mFlinger = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) return;
            if (mScroller.computeScrollOffset()) {
                scrollByInternal(isVertical() ? mScroller.getCurrY() - getScrollY() : mScroller.getCurrX() - getScrollX());
            }
            if (mScroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Rebinds the whole list at once; the item and range forms do the same.
         */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.dataChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The adapter and layout positions are one value here, because changes are applied at
         * once. The library can report them apart while an update is pending.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    /**
     * Hands a layout manager the bound view of a position (a new one past the bound items).
     */
    public final class Recycler {
        public View getViewForPosition(int position) {
            // The view for a bound position is already attached as a child. The library hands back
            // a view that the layout manager must still add.
            if (position < mHolders.size()) return mHolders.get(position).itemView;
            return obtainHolder(position, new ArrayList<ViewHolder>()).itemView;
        }

        /**
         * Nothing is pooled here. The library's recycleView detaches the view and keeps its holder
         * for reuse.
         */
        public void recycleView(View view) {
        }
    }

    public class State {
        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        /**
         * By default the items are wrapped unless the spec is exact; an override sets the size
         * with setMeasuredDimension.
         */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredSize(widthSize, heightSize);
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
    }
}
