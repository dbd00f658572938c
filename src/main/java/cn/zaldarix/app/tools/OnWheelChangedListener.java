package cn.zaldarix.app.tools;

/**
 * Listener told when a wheel's current value moves from oldValue to newValue.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback for listening active wheel view
	 * @param wheel the wheel view whose state has changed
	 */
    
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
