/*
 * Keeps a fractional scroll position, in rows, that touch drags change directly and a
 * ValueAnimator then carries to a whole row. onDraw derives each entry's size, colour, alpha and
 * height on screen from its distance to that position. On release the velocity picks the target
 * row, settle animates there, and the selection and listener change only when the animation
 * reaches it.
 */
package cn.zaldarix.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: a vertical list of strings with the selected one centred, large and dark, the others
 * smaller and fainter the farther they are. Dragging or flinging moves the list, which then settles
 * on the nearest entry; onSelect is called when that changes the selection. setData and
 * setSelected(int) set the list and the selection without calling onSelect.
 */
public class PickerView extends View {

    /** 可见的行数 */
    private static final int VISIBLE_ROWS = 5;

    /**
     * The given list is held as passed and read on every draw and touch.
     */
    private List<String> mDataList = new ArrayList<String>();
    /** 当前选中项 */
    private int mCurrentSelected;
    /** 滚动中的位置, 以行为单位; 静止时等于mCurrentSelected */
    private float mPosition;
    /**
     * Y of the previous touch event, so each move applies only the new distance.
     */
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Obtained on the first touch event of a gesture and recycled at its end.
     */
    private VelocityTracker mTracker;
    /**
     * The running settle animation; cancelled by a new touch or by setSelected so it cannot later
     * overwrite the position.
     */
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // Resets the selection to the first entry, whatever was selected before.
        setSelected(0);
    }

    public void setSelected(int selected) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCurrentSelected = selected;
        mPosition = selected;
        invalidate();
    }

    private float itemHeight() {
        // A fifth of the view's height, at least 1, so before layout drag distances are never
        // divided by zero.
        return Math.max(1, getHeight() / (float) VISIBLE_ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float maxTextSize = itemHeight * 0.5f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mDataList.size(); i++) {
            float distance = i - mPosition;
            // Only entries within 3.5 rows of the position are drawn: the two visible on each
            // side, plus one partly scrolled in.
            if (Math.abs(distance) > VISIBLE_ROWS / 2f + 1) {
                continue;
            }
            // Scale falls linearly from 1 at the centre to 0 at 3.5 rows: one row away it is 1 −
            // 1/3.5 ≈ 0.71, giving text at about 0.89 of the maximum size and alpha of about 0.8 ×
            // 255 = 204.
            float scale = 1 - Math.min(1, Math.abs(distance) / (VISIBLE_ROWS / 2f + 1));
            mPaint.setTextSize(maxTextSize * (0.6f + 0.4f * scale));
            // The entry whose row is nearest the position gets the dark colour, so the highlight
            // follows the drag before any selection change.
            mPaint.setColor(Math.round(distance) == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Must come after setColor, which also sets the alpha from the colour.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle.
            float y = getHeight() / 2f + distance * itemHeight - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers the position, bringing earlier entries to the centre; one
                // item height of drag moves exactly one row.
                mPosition -= (event.getY() - mLastY) / itemHeight();
                mPosition = Math.max(0, Math.min(mDataList.size() - 1, mPosition));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000);
                // 惯性滑动约0.3秒的距离, 然后停在最近的一项
                float fling = mTracker.getYVelocity() * 0.3f / itemHeight();
                // A downward fling has positive velocity and moves the target to earlier entries:
                // at 2000 px/s with 100 px rows the fling is 6 rows, so from position 10 the
                // target is 4.
                int target = Math.round(mPosition - fling);
                target = Math.max(0, Math.min(mDataList.size() - 1, target));
                mTracker.recycle();
                mTracker = null;
                settle(target);
                break;
        }
        return true;
    }

    private void settle(final int target) {
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        // Longer moves take longer: 200 ms plus 40 ms per row, so settling 6 rows takes 440 ms.
        mAnimator.setDuration(200 + (long) (Math.abs(target - mPosition) * 40));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The final frame uses the exact integer target, so the equality check below can
                // succeed despite float rounding.
                mPosition = animation.getAnimatedFraction() == 1f ? target : (Float) animation.getAnimatedValue();
                invalidate();
                // The selection and onSelect change only on the final frame and only when the row
                // differs, so settling back onto the same entry stays silent.
                if (mPosition == target && target != mCurrentSelected) {
                    mCurrentSelected = target;
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(mDataList.get(target));
                    }
                }
            }
        });
        mAnimator.start();
    }
}
