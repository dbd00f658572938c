package cn.zaldarix.app.views.expandablelayout;

/**
 * An ExpandableLayoutListener that does nothing, for listeners that need only some callbacks.
 */
public class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    /**
     * Every callback here is empty, so a subclass overrides only those it uses.
     */
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
