/*
 * Row holder that fills its views in setDate from the given position in the whole data list.
 */
package cn.zaldarix.app.fragment.Base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class CommonHolder<T> extends  RecyclerView.ViewHolder{
    public CommonHolder(View itemView) {
        super(itemView);
    }

    public abstract void setDate(int position, List<T> data);
}
