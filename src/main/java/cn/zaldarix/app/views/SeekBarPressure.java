/*
 * Draws a range slider with one stop per label and two thumbs, and turns drags into a low and a
 * high value. Each thumb is stored twice, as a position on the 0..100 scale and as a stop index.
 * The int setters write both from an index, while a drag writes the position freely and rounds it
 * to get the index. On release each position snaps back to its index's stop, and the listener
 * hears of every move and of the snap.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双向滑动条: a price range bar with one stop per label of setMoney and two thumbs, low and high.
 * A dragged thumb follows the finger (never past the other one) and settles on the nearest stop.
 * The listener gets the thumbs' positions on the 0..100 scale and their stop indexes.
 */
public class SeekBarPressure extends View {

    private static final double MAX = 100;
    private static final double MIN = 0;

    /**
     * Empty until setMoney is called, so nothing is drawn at first and every position maps to MIN.
     */
    private String[] money = new String[0];
    private double progressLow;
    private double progressHigh;
    private int lowIndex;
    private int highIndex;
    /** 正在拖动的滑块: 0 无, 1 低, 2 高 */
    private int dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;

    public SeekBarPressure(Context context) {
        super(context);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh,
                               int lowIndex, int highIndex, double max, double min);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置刻度文字, 低滑块在第一个刻度, 高滑块在最后一个
     */
    public void setMoney(String[] money) {
        this.money = money;
        setProgressLowInt(0);
        setProgressHighInt(money.length - 1);
    }

    /**
     * Sets the position straight from the index with no redraw or listener call, so callers that
     * change it outside a touch must invalidate themselves.
     */
    public void setProgressLowInt(int index) {
        lowIndex = index;
        progressLow = toProgress(index);
    }

    public void setProgressHighInt(int index) {
        highIndex = index;
        progressHigh = toProgress(index);
    }

    /**
     * Spreads the stops evenly over 0..100: with 5 labels, index 2 gives 2 * 100 / 4 = 50. With
     * one label or none it returns MIN, which avoids dividing by zero.
     */
    private double toProgress(int index) {
        return money.length > 1 ? MIN + index * (MAX - MIN) / (money.length - 1) : MIN;
    }

    /**
     * Inverse of toProgress, rounded to the nearest stop: with 5 labels, 60 gives round(60 * 4 /
     * 100) = round(2.4) = 2.
     */
    private int toIndex(double progress) {
        return (int) Math.round((progress - MIN) * (money.length - 1) / (MAX - MIN));
    }

    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float xOf(double progress) {
        // The track is inset by two thumb radii on each side so a thumb at either end is drawn
        // whole. At density 1, width 240 and no padding, left is 20, right is 220, and progress 50
        // maps to x 120.
        float left = getPaddingLeft() + radius() * 2;
        float right = getWidth() - getPaddingRight() - radius() * 2;
        return (float) (left + (right - left) * (progress - MIN) / (MAX - MIN));
    }

    private double progressOf(float x) {
        float left = getPaddingLeft() + radius() * 2;
        float right = getWidth() - getPaddingRight() - radius() * 2;
        // The divisor is at least 1 so a view narrower than four radii does not divide by zero or
        // flip sign. The result is clamped so touches beyond the ends pin to 0 or 100.
        double p = MIN + (x - left) * (MAX - MIN) / Math.max(1, right - left);
        return Math.max(MIN, Math.min(MAX, p));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Takes the width from the parent's spec and asks for a height of 60dp, which the spec may
        // override.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float r = radius();
        float cy = getPaddingTop() + r * 1.5f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The grey line spans the whole track and the blue one is drawn over it between the two
        // thumbs.
        canvas.drawLine(xOf(MIN), cy, xOf(MAX), cy, paint);
        paint.setColor(Color.parseColor("#3DB2FF"));
        canvas.drawLine(xOf(progressLow), cy, xOf(progressHigh), cy, paint);

        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < money.length; i++) {
            // Labels whose stop lies between the two thumb indexes are drawn darker than those
            // outside.
            boolean inRange = i >= lowIndex && i <= highIndex;
            paint.setColor(inRange ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            canvas.drawText(money[i], xOf(toProgress(i)), cy + r * 2.5f, paint);
        }

        for (double p : new double[]{progressLow, progressHigh}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xOf(p), cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.parseColor("#3DB2FF"));
            canvas.drawCircle(xOf(p), cy, r, paint);
            // Restores FILL so that the labels in the next frame are drawn filled rather than
            // outlined.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converted and clamped up front because each branch below works in progress units, not
        // pixels.
        double p = progressOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture once the finger starts
                // moving sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 按下点离哪个滑块近就拖动哪个; 两个重合时向外拖的那边
                if (Math.abs(p - progressLow) < Math.abs(p - progressHigh)
                        || (progressLow == progressHigh && p < progressLow)) {
                    // A press exactly halfway between the thumbs goes to the high one. When the
                    // thumbs overlap at 50, a press at 30 takes the low thumb and a press at 70
                    // takes the high one.
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // The low thumb is clamped at the high one, and the high thumb below is
                    // clamped at the low one, so the range never inverts.
                    progressLow = Math.min(p, progressHigh);
                    lowIndex = toIndex(progressLow);
                } else if (dragging == 2) {
                    progressHigh = Math.max(p, progressLow);
                    highIndex = toIndex(progressHigh);
                }
                notifyChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后停在最近的刻度
                setProgressLowInt(lowIndex);
                setProgressHighInt(highIndex);
                dragging = 0;
                notifyChanged();
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progressLow, progressHigh, lowIndex, highIndex, MAX, MIN);
        }
    }
}
