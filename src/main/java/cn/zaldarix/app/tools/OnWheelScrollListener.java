package cn.zaldarix.app.tools;

/**
 * Pair of callbacks around a scroll; started comes before finished for the same wheel.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback for listening the scroll state of wheel view
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback for listening the scroll state of wheel view
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
