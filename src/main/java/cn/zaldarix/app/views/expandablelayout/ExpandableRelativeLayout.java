/*
 * Opens and closes by scaling its measured height with a fraction that a ValueAnimator moves
 * between 0 and 1. Each animation step calls requestLayout, so onMeasure applies the new fraction.
 * The animating flag blocks new calls while a move runs, and expanded changes only when the
 * animation ends. The listener is called first for the pre-open or pre-close step, then for the
 * start and end of the animation, and then for the opened or closed state.
 */
package cn.zaldarix.app.views.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that opens and closes by growing or shrinking its height. It starts open
 * unless the XML hides it (android:visibility="gone"); closed, it is GONE. expand and collapse do
 * nothing while it moves or when it is already in that state; the listener hears of each move.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private static final int DURATION = 300;

    private boolean expanded;
    private boolean animating;
    /** 展开的比例, 0~1, 只在动画中小于1 */
    private float fraction = 1f;
    private ExpandableLayoutListener listener;

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting state comes from the inflated visibility.
        expanded = getVisibility() != GONE;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (animating || expanded) {
            return;
        }
        if (listener != null) {
            listener.onPreOpen();
        }
        // Made visible before animating so the layout gets measured while it grows from 0.
        setVisibility(VISIBLE);
        move(0f, 1f);
    }

    public void collapse() {
        if (animating || !expanded) {
            return;
        }
        if (listener != null) {
            listener.onPreClose();
        }
        move(1f, 0f);
    }

    private void move(float from, final float to) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value, for example 0.25, becomes the fraction, and requestLayout
                // makes onMeasure apply it.
                fraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The target value decides the final state: 1 means open and 0 means closed.
                expanded = to > 0;
                // Restored to full height. A closed layout takes no space anyway because it is
                // GONE.
                fraction = 1f;
                if (!expanded) {
                    setVisibility(GONE);
                }
                requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (expanded) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fraction < 1f) {
            // The children are measured at full size and only the height is cut: 200px at fraction
            // 0.25 gives 50px.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * fraction));
        }
    }
}
