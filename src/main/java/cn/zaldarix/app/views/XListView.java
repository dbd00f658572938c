/*
 * Adds a stretchable header and footer to a ListView for pull-to-refresh and load-more. Finger
 * movement, divided by OFFSET_RATIO, grows the header's height or the footer's bottom padding. On
 * release, a stretch past its threshold starts the action, and a single Scroller animates
 * whichever part is stretched back into place. mScrollBackHeader tells computeScroll which of the
 * two the Scroller is driving. The loading flags stay set until the owner calls the matching stop
 * method.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的ListView. Pulling the top down past the header's height and letting go calls
 * onRefresh; pulling the bottom up, or tapping the footer, calls onLoadMore. Each stays in its
 * loading state until stopRefresh / stopLoadMore. With loading off the footer is empty unless
 * setNoMoreData gives it a text.
 */
public class XListView extends ListView {

    /** 拉动距离与头部/底部伸长的比例 */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Length of the spring-back animation in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;

    /**
     * -1 means no drag baseline yet. onTouchEvent takes the first raw Y it sees as the baseline,
     * so the first delta is zero.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private boolean mScrollBackHeader;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The pull distance past which release starts a refresh, and also the height the header rests
     * at while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    /**
     * The footer stretch past which release starts loading more.
     */
    private int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        float density = getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);
        mPullLoadDelta = (int) (50 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mHeaderHint = newHint(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderView.addView(mHeaderHint);
        mHeaderTime = newHint(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setPadding(0, 0, 0, (int) (10 * density));
        mHeaderView.addView(mHeaderTime);
        // 列表把高度为0的行量成自然高度, 所以头部放在一层外框里, 由外框量出0高
        LinearLayout headerFrame = new LinearLayout(context);
        // The header starts at height 0, and headerHeight reads this same layout param later.
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerFrame.addView(mHeaderView);
        addHeaderView(headerFrame, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mFooterHint = newHint(context);
        mFooterHint.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
        mFooterView.addView(mFooterHint);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad) {
                    startLoadMore();
                }
            }
        });
        // Runs after the footer hint exists because it changes that hint's visibility.
        setPullLoadEnable(false);
    }

    private TextView newHint(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部视图在最后加入, 保证它在列表的最后
        if (!mIsFooterReady) {
            // The flag keeps repeated setAdapter calls from adding a second footer.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling again clears any load still in progress, so a late stopLoadMore has no
            // effect.
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterHint.setVisibility(VISIBLE);
        } else {
            mFooterHint.setVisibility(GONE);
        }
    }

    /**
     * 没有更多数据时, 底部显示的文字
     */
    public void setNoMoreData(String text) {
        mFooterHint.setText(text);
        mFooterHint.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // mPullRefreshing is already false at this point, so the header collapses to 0 rather
            // than resting at its height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            if (mEnablePullLoad) {
                mFooterHint.setText("查看更多");
            }
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新: " + time);
    }

    private int headerHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, so pushing the header up never leaves an invalid
        // layout height.
        mHeaderView.getLayoutParams().height = Math.max(0, height);
        mHeaderView.requestLayout();
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (headerHeight() + delta));
        if (!mPullRefreshing) {
            mHeaderHint.setText(headerHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list pinned to its top while the header grows.
        setSelection(0);
    }

    /** 头部弹回: 刷新中停在头部高度, 否则收起 */
    private void resetHeaderHeight() {
        int height = headerHeight();
        // A header that is already closed, or a refreshing header at or below its rest height, is
        // left where it is.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBackHeader = true;
        // The Scroller's Y carries the height: from 150 down to a rest height of 120 scrolls by
        // -30.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int footerPull() {
        // The footer's bottom padding serves as its stretch, so the hint stays at the top while
        // the footer grows beneath it.
        return mFooterView.getPaddingBottom();
    }

    private void setFooterPull(int pull) {
        mFooterView.setPadding(0, 0, 0, Math.max(0, pull));
    }

    private void updateFooterHeight(float delta) {
        setFooterPull((int) (footerPull() + delta));
        if (mEnablePullLoad && !mPullLoading) {
            mFooterHint.setText(footerPull() > mPullLoadDelta ? "松开载入更多" : "查看更多");
        }
    }

    private void resetFooterHeight() {
        int pull = footerPull();
        if (pull > 0) {
            mScrollBackHeader = false;
            // The footer always springs back to 0, even while a load is running.
            mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Guards against a second onLoadMore while one is running, whether it was started by a tap
        // or by a pull.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the baseline so movement from an earlier gesture is not counted.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch comes first. Once the header is open, upward movement shrinks
                // it instead of scrolling, and a 36px pull down grows it by 20px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (footerPull() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            // Covers UP, CANCEL and any other action, each of which ends the drag.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A header pulled to 130 with a threshold of 120 starts a refresh. Any shorter
                    // pull just springs back.
                    if (mEnablePullRefresh && !mPullRefreshing && headerHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && footerPull() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The ListView still gets every event, so ordinary scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBackHeader) {
                // Each frame applies the Scroller's current value to the header or the footer, and
                // postInvalidate asks for the next frame until the Scroller finishes.
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterPull(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
