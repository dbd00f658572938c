/*
 * Draws a column of 27 index letters and maps a touch's height to one of them. The selected index
 * is held in chosen and is the only state shared between drawing and touch handling. A touch
 * reports a letter only when it differs from the current one, and release clears the selection, so
 * touching the same letter again reports it again.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: A-Z and #, top to bottom. Touching or sliding over a letter highlights it,
 * shows it in the TextView given by setTextView and reports it once per change; letting go hides
 * the TextView again.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no letter is selected, which makes the next touched letter always count as a
     * change.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal band of the height.
        float singleHeight = getHeight() / (float) LETTERS.length;
        paint.setTextAlign(Paint.Align.CENTER);
        // Text fills 70% of a band but never goes above 14dp: a height of 540px gives 20px bands
        // and so 14px text.
        paint.setTextSize(Math.min(singleHeight * 0.7f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // Subtracting half of ascent plus descent centres each letter's glyphs vertically in
            // the middle of its band.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Truncation picks the band under the finger: y 250 on a height of 540 gives 12.5, which
        // is 12, that is "M".
        int touched = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting to -1 lets the first letter of the next touch be reported even if it
                // is the same letter.
                chosen = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Any action other than UP or CANCEL, including DOWN and MOVE, shades the bar
                // while a finger is on it.
                setBackgroundColor(Color.parseColor("#22000000"));
                // Touches above the first band or below the last are ignored, so dragging off
                // either end keeps the last letter chosen.
                if (chosen != touched && touched >= 0 && touched < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[touched]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[touched]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    chosen = touched;
                    invalidate();
                }
                break;
        }
        return true;
    }
}
