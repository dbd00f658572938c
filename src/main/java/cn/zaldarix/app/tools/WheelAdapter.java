/*
 * Item source for a wheel: count, text at an index, longest length.
 */
package cn.zaldarix.app.tools;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
	
	int getMaximumLength();
}
