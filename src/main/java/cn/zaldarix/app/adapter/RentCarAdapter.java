/*
 * Binds a list of rental-car records to rows of the daily_rental_item layout for an AdapterView.
 * addList hands in the list, getCount reports its size, and getView either inflates a row or
 * reuses one through a tagged ViewHolder before filling its text fields from the record at that
 * position. Most text fields fall back to a fixed placeholder string when their source value is
 * empty.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.RentCarBean;

import feezu.wcz_lib.net.imgload.ImageLoader;
import feezu.wcz_lib.tools.StrUtil;

import java.util.List;

public class RentCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference exactly as passed to addList; it is null until addList is called, which
     * getCount treats as an empty list.
     */
    private List<RentCarBean> carList;

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public ImageView iv_car;
        public ImageView iv_activite;
        public TextView tv_car_name;
        public TextView tv_fuel_type;
        public TextView tv_price;
        public TextView tv_transmission_capcity;
        public TextView tv_splite;
        public TextView tv_sweptvolume;
        public TextView tv_score;
        public ImageView iv_comments_pic;
        public TextView tv_comments;
        public TextView tv_location2shop;
        public TextView tv_distance;
    }

    public RentCarAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without copying it or notifying observers, so the caller has to
     * call notifyDataSetChanged for the view to redraw with the new data.
     */
    public void addList(List<RentCarBean> carList) {
        this.carList = carList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 rows, so getView is never asked for a
        // position in either case.
        return carList != null && carList.size() > 0 ? carList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow a car when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse: one is inflated, its children are
        // looked up once, and the holder is stored as the view's tag; otherwise that tag is read
        // back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.daily_rental_item, null);
            holder = new ViewHolder();
            holder.iv_car = convertView.findViewById(R.id.iv_car);
            holder.iv_activite = convertView.findViewById(R.id.iv_activite);
            holder.tv_car_name = convertView.findViewById(R.id.tv_car_name);
            holder.tv_fuel_type = convertView.findViewById(R.id.tv_fuel_type);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_transmission_capcity = convertView.findViewById(R.id.tv_transmission_capcity);
            holder.tv_splite = convertView.findViewById(R.id.tv_splite);
            holder.tv_sweptvolume = convertView.findViewById(R.id.tv_sweptvolume);
            holder.tv_score = convertView.findViewById(R.id.tv_score);
            holder.iv_comments_pic = convertView.findViewById(R.id.iv_comments_pic);
            holder.tv_comments = convertView.findViewById(R.id.tv_comments);
            holder.tv_location2shop = convertView.findViewById(R.id.tv_location2shop);
            holder.tv_distance = convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RentCarBean car = carList.get(position);
        // The picture loads into the row with default_car as the placeholder image.
        ImageLoader.getInstance(context).displayImage(car.carPic, holder.iv_car,R.drawable.default_car);
        if(!StrUtil.isEmpty(car.carName)) {
            holder.tv_car_name.setText(car.carName);
        } else {
            holder.tv_car_name.setText("null");
        }
        if(!StrUtil.isEmpty(car.power)) {
            // power is a code string: 0, 1 and 2 map to the fuel, electric and hybrid labels, and
            // any other non-empty value sets no text here.
            if("0".equals(car.power)){
                holder.tv_fuel_type.setText("油");
            }else if("1".equals(car.power)) {
                holder.tv_fuel_type.setText("电");
            } else if("2".equals(car.power)) {
                holder.tv_fuel_type.setText("混");
            }
        } else {
            holder.tv_fuel_type.setText("null");
        }
        if(!StrUtil.isEmpty(car.dayPrice)) {
            // A dayPrice of 199 shows as ¥199/天.
            holder.tv_price.setText("¥" + car.dayPrice + "/天");
        } else {
            holder.tv_price.setText("null");
        }
        if(!StrUtil.isEmpty(car.transmission)) {
            holder.tv_transmission_capcity.setText(car.transmission);
        } else {
            holder.tv_transmission_capcity.setText("null");
        }
        if(!StrUtil.isEmpty(car.sweptVolume)) {
            holder.tv_sweptvolume.setText(car.sweptVolume);
        } else {
            holder.tv_sweptvolume.setText("null");
        }
        if(!StrUtil.isEmpty(car.starDegree)) {
            // A starDegree of 4.5 shows as 4.5分.
            holder.tv_score.setText(car.starDegree + "分");
        } else {
            holder.tv_score.setText("null");
        }
        if(!StrUtil.isEmpty(car.commentCount)) {
            // The count is wrapped in parentheses, so 12 shows as (12), and a missing count shows
            // (0) instead of the placeholder.
            holder.tv_comments.setText("(" + car.commentCount + ")");
        } else {
            holder.tv_comments.setText("(0)");
        }
        if(!StrUtil.isEmpty(car.stationName)) {
            holder.tv_location2shop.setText(car.stationName);
        } else {
            holder.tv_location2shop.setText("null");
        }
        if(!StrUtil.isEmpty(car.distance)) {
            holder.tv_distance.setText(car.distance);
        } else {
            holder.tv_distance.setText("null");
        }
        return convertView;
    }
}
