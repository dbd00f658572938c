/*
 * Lists City items in the given order, each row showing the city name, with a header letter above
 * the first city of each initial. A section is the upper-cased first character of initial, used as
 * a char code. getSectionForPosition reads it from a row, and getPositionForSection finds the
 * first row that has it. getView compares the two to decide whether a row starts a group.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.City;

import java.util.List;

/**
 * 城市列表适配器: cities sorted by initial; the first city of each initial shows the letter above
 * its name. The sections are the initials' first characters, as the SideBar reports them.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Must be non-null, since getCount calls size, and sorted by initial. getView shows a header
     * only on the first row of each letter, so in an unsorted list later runs of a letter get no
     * header.
     */
    private List<City> list;

    public SortAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_sort, parent, false);
            holder = new ViewHolder();
            holder.tv_catalog = convertView.findViewById(R.id.tv_catalog);
            holder.tv_city_name = convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        City city = list.get(position);
        // 分组的第一个城市显示首字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tv_catalog.setVisibility(View.VISIBLE);
            // The header shows initial as stored, not upper-cased.
            holder.tv_catalog.setText(city.initial);
        } else {
            holder.tv_catalog.setVisibility(View.GONE);
        }
        holder.tv_city_name.setText(city.cityName);
        return convertView;
    }

    /**
     * 首字母为section的第一个城市的位置, 没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top on each call, so building each row costs a pass over the list up to
        // that letter.
        for (int i = 0; i < list.size(); i++) {
            // initial must be non-null and non-empty here and in getSectionForPosition, or a
            // runtime exception is thrown.
            if (list.get(i).initial.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the upper-cased first character, e.g. initial "b" gives 'B'
        // (66).
        return list.get(position).initial.toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
        TextView tv_catalog;
        TextView tv_city_name;
    }
}
