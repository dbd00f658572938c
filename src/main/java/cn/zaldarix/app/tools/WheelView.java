/*
 * Draws a vertical picker whose selected item is centred between two gray lines, with neighbours
 * above and below and an optional label at the right edge. Items come from a WheelAdapter;
 * setCurrentItem clamps the index and notifies changed listeners, and dragging moves the selection
 * one item each time the drag passes half an item height. Scroll listeners hear when a touch
 * starts and when it ends.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelAdapter: the current item sits in the middle between two
 * lines, followed by the label; dragging up or down moves one item per item height.
 */
public class WheelView extends View {
    /** Item text size in pixels; callers set it before the wheel is laid out. */
    public int TEXT_SIZE = 24;

    private WheelAdapter adapter;
    private String label;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixel shift of the drawn items from their rest positions during a drag; kept within plus or
     * minus half an item height and reset to 0 on release.
     */
    private float offset;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last one.
     */
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Indexes outside the adapter's range are moved to the nearest end. Changed listeners are told
     * of every change.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, −3 becomes 0 and 12 becomes 9; an unchanged index notifies nobody.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // Each row is twice the text size, so the default 24 px text gives 48 px rows and five
        // visible rows make a 240 px tall wheel.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        int chars = adapter == null ? 1 : adapter.getMaximumLength();
        // Width allows the adapter's longest item plus two extra characters, each counted as the
        // width of a digit zero, then the label's full width.
        int width = (int) (paint.measureText("0") * (chars + 2) + (label == null ? 0 : paint.measureText(label)));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.LTGRAY);
        // The two lines mark the top and bottom of the centre row, one item height apart.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
        if (adapter == null) {
            return;
        }
        // Half of ascent plus descent is negative; subtracting it moves the baseline down so the
        // text is centred vertically on each row's middle.
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        // One extra item beyond each edge is drawn so items sliding in during a drag are already
        // visible; with 5 visible items i runs from −3 to 3.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Item i sits i rows from the centre, shifted by the current drag offset.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * h + offset - baseline, paint);
        }
        if (label != null) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label, getWidth(), centerY - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        int h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the gesture while the wheel is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the earlier items into the middle.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row of accumulated drag steps the selection by one and takes a full
                // row off the offset: with 48 px rows, a 30 px downward drag moves to the previous
                // item and leaves an offset of −18. Every step goes through setCurrentItem, so
                // changed listeners hear each intermediate item.
                while (offset > h / 2f && currentItem > 0) {
                    offset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -h / 2f && currentItem < adapter.getItemsCount() - 1) {
                    offset += h;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item the loops stop, so this clamp keeps the offset from
                // growing past half a row.
                offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel jumps back to the selected item's rest position without animation.
                offset = 0;
                invalidate();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        return true;
    }
}
