/*
 * Drives a RecyclerView of reservable car models followed by one footer row that reports a
 * loading, error or end-of-list state. getItemCount adds one to the car list and getItemViewType
 * marks the last position as the footer, so an empty list still shows the footer alone. Item rows
 * are filled from ReserveCarBean fields and slide in when first shown, and clicks are forwarded
 * with the row position to the registered MyItemClickListener. The footer's child views are kept
 * in adapter fields when its holder is created, and the show and hide methods change their
 * visibility later, outside the bind cycle.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveCarBean;

import feezu.wcz_lib.net.imgload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReserveRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Created empty in the constructor and exposed by getList, so callers fill or clear it in
     * place and then notify the adapter.
     */
    private List<ReserveCarBean> carList;
    private Context context;
    private MyItemClickListener mListener;

    // animation
    private boolean animationsLocked = false;
    /**
     * Highest position that has started its enter animation; -1 means none has started yet, so
     * position 0 qualifies.
     */
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;
    /**
     * Footer child views, assigned only when a footer holder is inflated; the show and hide
     * methods below dereference them, so a footer must have been created first.
     */
    private TextView tv_info;
    private LinearLayout loading;
    private TextView tv_err;

    public List<ReserveCarBean> getList() {
        return carList;
    }

    public ReserveRecyclerAdapter(Context context, MyItemClickListener myItemClickListener) {
        this.context = context;
        this.mListener = myItemClickListener;
        carList = new ArrayList<ReserveCarBean>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view2 = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            tv_info = view2.findViewById(R.id.tv_info);
            loading = view2.findViewById(R.id.loading);
            tv_err = view2.findViewById(R.id.tv_err);
            // The footer starts in the loading state as soon as it is created.
            showLoading();
            holder = new FooterViewHolder(view2);
        }
        return holder;
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        tv_info.setVisibility(View.GONE);
        tv_err.setVisibility(View.GONE);

    }

    public void showErr() {
        loading.setVisibility(View.GONE);
        tv_info.setVisibility(View.GONE);
        tv_err.setVisibility(View.VISIBLE);

    }

    /**
     * Ends paging: hides the progress view and shows a fixed no-more-cars message in tv_info.
     */
    public void showNoMore() {
        loading.setVisibility(View.GONE);
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText("没有更多车型信息");
        tv_err.setVisibility(View.GONE);
    }

    /**
     * Hides all three footer views while the footer row itself stays in the list.
     */
    public void hideFooter() {
        loading.setVisibility(View.GONE);
        tv_info.setVisibility(View.GONE);
        tv_err.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {

        // With 4 cars the count is 5, so position 4 is the footer and positions 0 to 3 are items.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private void runEnterAnimation(View view, int position) {
        // Each position animates at most once, and only if it is higher than the last animated
        // one; no new row starts animating after any animation has finished.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 140 pixels lower and fully transparent, then eases up and in over 300
            // ms; the start delay grows by 20 ms per position, so position 5 waits 100 ms.
            view.setTranslationY(140);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Set when the first animation ends, so rows bound later, such as
                            // while scrolling, appear without animation.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind here; their content is set by the show methods.
        if (holder instanceof ItemViewHolder) {
            runEnterAnimation(holder.itemView, position);
            ((ItemViewHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return carList.size() + 1;
    }

    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mListener = myItemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_car_pic;
        TextView tv_car_name;
        TextView tv_company_name;
        TextView tv_station_name;
        TextView tv_price;
        TextView tv_hour_day;
        TextView tv_car_type;
        TextView tv_instance;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            iv_car_pic = itemView.findViewById(R.id.iv_car_pic);
            tv_car_name = itemView.findViewById(R.id.tv_car_name);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_station_name = itemView.findViewById(R.id.tv_station_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_hour_day = itemView.findViewById(R.id.tv_hour_day);
            tv_car_type = itemView.findViewById(R.id.tv_car_type);
            tv_instance = itemView.findViewById(R.id.tv_instance);
        }

        public void setData(int position) {
            // Every field is read from the car at this position, and car_default is the
            // placeholder while the picture loads.
            ImageLoader.getInstance(context).displayImage(carList.get(position).carTypePic, iv_car_pic, R.drawable.car_default);
            tv_car_name.setText(carList.get(position).carTypeName);
            tv_company_name.setText(carList.get(position).companyName);
            tv_station_name.setText(carList.get(position).storeName);
            tv_price.setText("￥" + carList.get(position).price);
            // priceType picks the billing unit shown after the price: 2 day, 3 month, 4 quarter, 5
            // half year and 6 year; other values set no unit text.
            if (carList.get(position).priceType.equals("2")) {
                tv_hour_day.setText("/日");
            } else if (carList.get(position).priceType.equals("3")) {
                tv_hour_day.setText("/月");
            } else if (carList.get(position).priceType.equals("4")) {
                tv_hour_day.setText("/季");

            } else if (carList.get(position).priceType.equals("5")) {
                tv_hour_day.setText("/半年");
            } else if (carList.get(position).priceType.equals("6")) {
                tv_hour_day.setText("/年");
            }
            String transmission = carList.get(position).transmission;
            String power = carList.get(position).power;
            // power 0 is combined with transmission, where 1 means automatic and 0 manual, to
            // label a fuel car; power 1 is labelled as an automatic electric car whatever the
            // transmission is.
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    tv_car_type.setText("自/油");
                } else if (transmission.equals("0")) {
                    tv_car_type.setText("手/油");
                }
            } else if (power.equals("1")) {
                tv_car_type.setText("自/电");
            }
            tv_instance.setText(carList.get(position).distance);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's position at click time to the listener, if one is set.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
