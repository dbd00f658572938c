/*
 * Generic list adapter for a single row layout. For a new row, getView inflates layoutId, creates
 * a holder of type H by reflection, lets the subclass bind views into it with findHolderViews and
 * stores it as the row's tag. Every call, for new and recycled rows alike, then passes the holder
 * and the item to setHolderView.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for one row layout: the holder H is made from its class (public, no-arg
 * constructor), filled by findHolderViews and kept as the row's tag, so recycled rows only get
 * setHolderView.
 */
public abstract class MyBaseAdapter<T, H> extends BaseAdapter {

    /**
     * May be null, which getCount reports as zero rows; getItem assumes an index within the list.
     */
    protected List<T> list;
    protected Context context;
    private Class<H> holderClass;
    private int layoutId;

    public MyBaseAdapter(List<T> list, Context context, Class<H> holderClass, int layoutId) {
        this.list = list;
        this.context = context;
        this.holderClass = holderClass;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            try {
                // newInstance needs an accessible no-argument constructor; any failure is rethrown
                // unchecked and stops drawing the list.
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            findHolderViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            // The unchecked cast holds because every row this adapter inflates gets an H as its
            // tag.
            holder = (H) convertView.getTag();
        }
        setHolderView(holder, getItem(position));
        return convertView;
    }

    protected abstract void findHolderViews(View convertView, H holder);

    protected abstract void setHolderView(H holder, T bean);
}
