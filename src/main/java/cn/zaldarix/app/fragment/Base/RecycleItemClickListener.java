/*
 * Callback receiving a clicked row's view and its item.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

public interface RecycleItemClickListener<T> {
    void onItemClick(View v, T t);
}
