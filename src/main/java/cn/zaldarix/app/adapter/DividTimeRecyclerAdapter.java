/*
 * RecyclerView adapter for a list of cars that adds one footer row at the end to show loading,
 * error or no-more state. getItemCount reports carList's size plus one, and getItemViewType marks
 * the last position as the footer. onCreateViewHolder inflates either a car row or the footer,
 * keeping the footer's views in fields that the show and hide methods toggle. Callers fill the
 * list returned by getList and then notify the adapter. Car rows slide and fade in when they first
 * appear, and a click reports the row's position to a MyItemClickListener.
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

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.DivideCarBean;

import feezu.wcz_lib.net.imgload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DividTimeRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * These stay null until the footer holder is created, so the show and hide methods may only be
	 * called after that.
	 */
	private TextView tv_info;
	private LinearLayout loading;
	private TextView tv_err;
	private Context context;
	private List<DivideCarBean> carList;
	private String powerT, transmissionT;
	private MyItemClickListener mListener;

	/**
	 * Set once any entry animation finishes; after that no row animates again.
	 */
	private boolean animationsLocked = false;
	/**
	 * The highest position animated so far, so each position animates at most once.
	 */
	private int lastAnimatedPosition = -1;
	/**
	 * When true, each row's start is delayed by 20 ms per position.
	 */
	private boolean delayEnterAnimation = true;

	public DividTimeRecyclerAdapter(Context context, MyItemClickListener listener) {
		this.context = context;
		this.mListener = listener;
		carList = new ArrayList<DivideCarBean>();
	}

	/**
	 * Returns the live list, not a copy; callers that change it must notify the adapter
	 * themselves.
	 */
	public List<DivideCarBean> getList() {
		return this.carList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.divide_item2, parent, false);
			holder = new ItemViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_list_footer, parent, false);
			tv_info = view.findViewById(R.id.tv_info);
			loading = view.findViewById(R.id.loading);
			tv_err = view.findViewById(R.id.tv_err);
			// A newly created footer always starts in the loading state.
			showLoading();
			holder = new FooterViewHolder(view);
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

	public void showNoMore() {
		loading.setVisibility(View.GONE);
		tv_info.setVisibility(View.VISIBLE);
		tv_info.setText("没有更多车辆信息");
		tv_err.setVisibility(View.GONE);
	}

	public void hideFooter() {
		loading.setVisibility(View.GONE);
		tv_info.setVisibility(View.GONE);
		tv_err.setVisibility(View.GONE);
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 cars the count is 4, so position 3 is the footer; an empty list has only the
		// footer, at position 0.
		return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	private void runEnterAnimation(View view, int position) {
		if (animationsLocked)
			return;

		// Positions at or below the highest one already animated, such as rows reached by
		// scrolling back up, appear without animation.
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			// The row starts 140 px lower and fully transparent, then moves into place over 300
			// ms.
			view.setTranslationY(140);
			view.setAlpha(0.f);
			// Each row starts 20 ms after the one above it, e.g. position 3 after 60 ms.
			view.animate().translationY(0).alpha(1)
					.setStartDelay(delayEnterAnimation ? 20 * position : 0)
					.setInterpolator(new DecelerateInterpolator(2.f))
					.setDuration(300).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							animationsLocked = true;
						}
					}).start();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are not bound here; their state comes only from the show and hide
		// methods.
		if (holder instanceof ItemViewHolder) {

			runEnterAnimation(holder.itemView, position);
			((ItemViewHolder) holder).setData(position);
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		ImageView iv_car_pic;
		TextView tv_car_name;
		TextView tv_company_name;
		TextView tv_station_name;
		TextView tv_price;
		TextView tv_hour_day;
		TextView tv_car_type;
		TextView tv_instance;
		TextView tv_battery_distance;
		TextView tv_licence;

		public ItemViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);

			iv_car_pic = itemView.findViewById(R.id.iv_car_pic);
			tv_car_name = itemView.findViewById(R.id.tv_car_name);
			tv_company_name = itemView
					.findViewById(R.id.tv_company_name);
			tv_station_name = itemView
					.findViewById(R.id.tv_station_name);
			tv_price = itemView.findViewById(R.id.tv_price);
			tv_hour_day = itemView.findViewById(R.id.tv_hour_day);
			tv_car_type = itemView.findViewById(R.id.tv_car_type);
			tv_instance = itemView.findViewById(R.id.tv_instance);
			tv_battery_distance = itemView
					.findViewById(R.id.tv_battery_distance);
			tv_licence = itemView.findViewById(R.id.tv_licence);
		}

		/**
		 * Reads every field from carList at this position. priceType "0" or "1" chooses the rate
		 * suffix. power "0" hides the range and chooses the label by transmission "1" or "0", and
		 * power "1" shows the electric label and the range. Any other value leaves the label's
		 * earlier text.
		 */
		public void setData(int position) {
			ImageLoader
					.getInstance(context)
					.displayImage(carList.get(position).carPic, iv_car_pic,
							R.drawable.car_default);
			tv_car_name.setText(carList.get(position).carName);
			tv_company_name.setText(carList.get(position).companyName);
			tv_station_name.setText(carList.get(position).stationName);
			tv_price.setText("￥" + carList.get(position).price);
			if (carList.get(position).priceType.equals("0")) {
				tv_hour_day.setText("/时均");
			} else if (carList.get(position).priceType.equals("1")) {
				tv_hour_day.setText("/日均");
			}
			String transmission = carList.get(position).transmission;
			String power = carList.get(position).power;
			if (power.equals("0")) {
				tv_battery_distance.setVisibility(View.GONE);
				if (transmission.equals("1")) {
					tv_car_type.setText("自/油");
				} else if (transmission.equals("0")) {
					tv_car_type.setText("手/油");
				}
			} else if (power.equals("1")) {
				tv_car_type.setText("自/电");
				tv_battery_distance.setVisibility(View.VISIBLE);
				tv_battery_distance.setText("续航"
						+ carList.get(position).electricVolume);
			}
			tv_instance.setText(carList.get(position).distance);
			// The licence is shown only after passing through MyApplication.hiddenLicense.
			String license = MyApplication.hiddenLicense(carList
					.get(position).license);
			tv_licence.setText(license);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// Reports the holder's current position, not the position it had when it was
				// bound.
				mListener.onItemClick(v, getPosition());
			}
		}
	}

	/**
	 * Replaces the listener given to the constructor; null turns row clicks off, since onClick
	 * checks for it.
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		mListener = listener;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View view) {
			super(view);
		}
	}

	@Override
	public int getItemCount() {
		return carList.size() + 1;
	}

}
