/*
 * Callback for a clicked list row, given the clicked view and its position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

public interface MyItemClickListener {
	public void onItemClick(View v, int position);
}
