/*
 * Feeds one cell per entry of a date-price list to a RecyclerView built from
 * reserve_day_recycle_item cells. Only positions inside the window that starts at startPosition
 * and spans realDataSize entries show a day number and a price. Cells outside that window are
 * bound blank, which lets the list carry padding entries around the real data.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveDayRentItem;

import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约用车日租使用的数据适配器
 */
public class ReserveDayRentAdapter extends RecyclerView.Adapter<ReserveDayRentAdapter.ReserveDayRentViewHolder> {

    private Context mContext;
    private List<ReserveDayRentItem> itemList = new ArrayList<>();
    /**
     * First index that holds real data; positions before it are rendered empty.
     */
    private int startPosition = 0;
    /**
     * Number of real entries counted from startPosition; for example, startPosition 3 and size 30
     * bind positions 3 to 32 and blank the rest.
     */
    private int realDataSize = 0;

    public ReserveDayRentAdapter(Context context, List<ReserveDayRentItem> list, int startPosition, int dataSize) {
        mContext = context;
        itemList = list;
        this.startPosition = startPosition;
        this.realDataSize = dataSize;
    }

    @Override
    public ReserveDayRentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reserve_day_recycle_item, parent, false);
        return new ReserveDayRentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReserveDayRentViewHolder holder, int position) {
        if (position >= startPosition && position < startPosition + realDataSize) {
            ReserveDayRentItem priceItem = itemList.get(position);
            // Reformats the yyyy-MM-dd date to show only its day of the month.
            String riqi = TimeUtils.changeDateFormat(priceItem.date, "yyyy-MM-dd", "dd");
            holder.riqi.setText(riqi);
            if (!StrUtil.isEmpty(priceItem.price)) {
                // The price string is parsed as a double and truncated toward zero, so 128.9
                // displays as ￥128.
                int price = (int) Double.parseDouble(priceItem.price);
                holder.price.setText("￥" + price);
            } else {
                holder.price.setText("");
            }
        } else {
            // Both fields are cleared because a recycled holder would otherwise keep an earlier
            // cell's day and price.
            holder.riqi.setText("");
            holder.price.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Padding entries are counted too, since the list holds every cell of the grid.
        return itemList.size();
    }

    public class ReserveDayRentViewHolder extends RecyclerView.ViewHolder {

        TextView riqi;
        TextView price;

        public ReserveDayRentViewHolder(View itemView) {
            super(itemView);
            riqi = itemView.findViewById(R.id.riqi);
            price = itemView.findViewById(R.id.price);
        }
    }

}
