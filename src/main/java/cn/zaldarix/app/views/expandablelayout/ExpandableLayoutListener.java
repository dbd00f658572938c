package cn.zaldarix.app.views.expandablelayout;

/**
 * Callbacks of an expandable layout: onPreOpen/onPreClose, then onAnimationStart, then
 * onAnimationEnd and onOpened/onClosed once the layout has reached its new size.
 */
public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    /**
     * Called before the layout is shown and before the animation begins.
     */
    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
