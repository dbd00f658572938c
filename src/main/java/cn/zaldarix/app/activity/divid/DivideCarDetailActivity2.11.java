package cn.zaldarix.app.activity.divid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.AutoTextView;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.net.imgload.ImageLoader;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DivideCarDetailActivity2 extends BaseActivity {
	private static final Object TAG;

	List<DividCarDetailBean2.ActiveInfos> activeInfosList;
	private RelativeLayout ad_article;
	private String businessType;
	private Calendar calendar;
	private DividCarDetailBean2 carDetails;
	private String carId;
	private RelativeLayout car_cash_rl;
	private RelativeLayout car_cost_rl;
	private RelativeLayout car_free_cash_rl;
	private RelativeLayout car_free_rl;
	private RelativeLayout car_insurance_rl;
	private RelativeLayout car_price_rl;
	private TextView car_station_tv;
	private String choosedStationId;
	private List<String> day;
	private SimpleDateFormat formater;
	private TextView in_return_car_station;
	private RelativeLayout in_return_car_station_click;
	private TextView in_return_car_time;
	private TextView in_return_car_time_gonext;
	private TextView in_take_car_station;
	private TextView in_take_car_time;
	private TextView in_take_car_time_gonext;
	private ImageView iv_car_pic;
	private LoadingUtil loadingStations;
	private List<CarInfoKeyValue> mDatas;
	private TextView only_day_rent_price;
	private RelativeLayout only_day_rent_rl;
	private RelativeLayout recyclerview_rl;
	private String returnCarAddress;
	private RelativeLayout rl_float_caption_night;
	private RelativeLayout rl_float_caption_nomal;
	private ImageView show_car_info_iv;
	private Toolbar toolbar;
	private AutoTextView tv_active;
	private TextView tv_car_licence;
	private TextView tv_company_name;
	private TextView tv_day_rent_price;
	private TextView tv_hour_rent_price;
	private TextView tv_night_price;
	private TextView tv_night_time;
	private TextView tv_telephone_num;
	private boolean nightLock = false;
	private String takeCarTime = "";
	private String returnCarTime = "";
	Handler autoActiveHandler;

	/**
	 * Fills every view from one detail response; on null it only shows a toast and a fallback
	 * title. It always ends by styling the car-info list and calling checkDate4Price, so those run
	 * even when the bean is null.
	 */
	private void refreshUI(DividCarDetailBean2 carDetails) {
		if (carDetails != null) {
			DividCarDetailBean2.CarInfo carInfo = carDetails.carInfo;

			DividCarDetailBean2.ComboInfo comboInfo = carDetails.comboInfo;
			List<DividCarDetailBean2.ActiveInfos> activeInfos = carDetails.activeInfos;
			if (activeInfos != null) {
				ad_article.setVisibility(View.VISIBLE);
				// The old entries are dropped before the new ones are copied in, so a repeated
				// refresh does not show the same activity twice.
				if (activeInfosList != null) {
					activeInfosList.clear();
				}
				activeInfosList.addAll(activeInfos);
				initActiveInfosCount();
				// A single activity is shown as static text. Two or more start the rotation
				// through autoActiveHandler after one second.
				if (activeInfosList.size() == 1) {
					tv_active.setText(activeInfosList.get(0).activeDescription);
				} else {
					autoActiveHandler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {

				ad_article.setVisibility(View.GONE);
			}
			// A combo (night package) response hides both normal price panels. It also locks the
			// pick and return times to the dates sent by the server.
			if (comboInfo != null) {
				rl_float_caption_nomal.setVisibility(View.GONE);
				only_day_rent_rl.setVisibility(View.GONE);
				rl_float_caption_night.setVisibility(View.VISIBLE);
				if (!StrUtil.isEmpty(comboInfo.price)) {
					tv_night_price.setText("￥" + comboInfo.price);
				} else {
					tv_night_price.setText("未知");
				}

				// This works out how many hours are left from today's combo pick time until
				// midnight. It then compares that with the package length hireTime.
				Date date = new Date();// 取时间
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formater1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Calendar calendar = Calendar.getInstance();

				String nowTime = formater.format(date) + " "
						+ carDetails.comboInfo.pickTime;
				Date date1 = null;
				calendar.setTime(date);
				calendar.add(calendar.DATE, 1);// 把日期往后增加一天,正数往后推,负数往前移动
				String pickTime = formater.format(calendar.getTime())
						+ " 00:00";
				Date date2 = null;
				try {
					date1 = formater1.parse(nowTime);
					date2 = formater1.parse(pickTime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// Example: pickTime "20:00" gives 20:00 today to 00:00 tomorrow, so diff is 4
				// hours, days is 0 and hours is 4. The days term removes whole days, so hours
				// stays in 0..23.
				long diff = date2.getTime() - date1.getTime();// 毫秒
				long days = diff / (1000 * 60 * 60 * 24);
				int hours = (int) (diff / (1000 * 60 * 60) - 24 * days);

				// hireTime must be a plain integer string, or parseInt throws.
				int leastShiChang = Integer.parseInt(carDetails.comboInfo.hireTime);

				// Example: hours 4 and hireTime 2 means the package ends the same day, so the
				// label shows "(20:00-22:00)". When hours equals hireTime, neither branch runs and
				// the label keeps its previous text.
				if (hours > leastShiChang) {

					// Removing ":00" only yields an integer when pickTime is a whole hour such as
					// "20:00".
					int setOutTime = Integer
							.parseInt(carDetails.comboInfo.pickTime.replace(":00",
									""));
					int backToTime = setOutTime + leastShiChang;
					tv_night_time.setText("(" + carDetails.comboInfo.pickTime
							+ "-" + backToTime + ":00)");
				} else if (hours < leastShiChang) {

					// Example: hours 4 and hireTime 10 means the package runs 6 hours past
					// midnight, so the label shows "(20:00-次日6:00)".
					int backToTime = leastShiChang - hours;
					tv_night_time.setText("(" + carDetails.comboInfo.pickTime
							+ "-次日" + backToTime + ":00)");
				}

				in_take_car_time_gonext.setBackgroundResource(R.drawable.locker);
				in_return_car_time_gonext
						.setBackgroundResource(R.drawable.locker);
				in_take_car_time.setText(TimeUtils.changeDateFormat(
						carDetails.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				in_return_car_time.setText(TimeUtils.changeDateFormat(
						carDetails.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				// The server dates are copied into the fields used later, so the rest of the
				// screen sees the combo times as if the user had picked them.
				takeCarTime = carDetails.pickCarDate;
				returnCarTime = carDetails.returnCarDate;
				// nightLock marks the times as fixed by the combo. The non-combo branch clears it
				// again.
				nightLock = true;
			} else {

				rl_float_caption_night.setVisibility(View.GONE);

				in_take_car_time_gonext
						.setBackgroundResource(R.drawable.gonext_of_car_detail);
				in_return_car_time_gonext
						.setBackgroundResource(R.drawable.gonext_of_car_detail);
				nightLock = false;
				// Business type "3" shows both the hourly and the daily price. Any other type
				// shows only the daily price.
				if ("3".equals(businessType)) {
					rl_float_caption_nomal.setVisibility(View.VISIBLE);
					only_day_rent_rl.setVisibility(View.GONE);
				} else {
					rl_float_caption_nomal.setVisibility(View.GONE);
					only_day_rent_rl.setVisibility(View.VISIBLE);
				}

				if (!StrUtil.isEmpty(carDetails.hourPrice)) {
					tv_hour_rent_price.setText("￥" + carDetails.hourPrice);
				} else {
					tv_hour_rent_price.setText("未知");
				}
				if (!StrUtil.isEmpty(carDetails.dayPrice)) {
					tv_day_rent_price.setText("￥" + carDetails.dayPrice);
					only_day_rent_price.setText("￥" + carDetails.dayPrice);
				} else {
					tv_day_rent_price.setText("未知");
					only_day_rent_price.setText("未知");
				}
				// Times the user picked earlier are kept across refreshes. Otherwise the prompt
				// text is shown.
				if (!StrUtil.isEmpty(takeCarTime)) {
					in_take_car_time.setText(TimeUtils.changeDateFormat(
							takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				} else {
					in_take_car_time.setText("选择取车时间");
				}
				if (!StrUtil.isEmpty(returnCarTime)) {
					in_return_car_time.setText(TimeUtils.changeDateFormat(
							returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));

				} else {
					in_return_car_time.setText("选择还车时间");
				}

			}
			if (!StrUtil.isEmpty(carDetails.pickCarAddress)) {
				car_station_tv.setText(carDetails.pickCarAddress);
			} else {
				car_station_tv.setText("未知");
			}
			if (!StrUtil.isEmpty(carDetails.carBigPic)) {
				ImageLoader.getInstance(getApplicationContext())
				.displayImage(carDetails.carBigPic, iv_car_pic,
						R.drawable.car_default);
			}
			if (!StrUtil.isEmpty(carDetails.pickCarStationName)) {
				// The same shortened station name fills both pick and return, so return defaults
				// to the pick station.
				String pickCarStationName = convertPickCarAddress(carDetails.pickCarStationName);
				in_take_car_station.setText(pickCarStationName);
				in_return_car_station.setText(pickCarStationName);
			} else {
				in_take_car_station.setText("未知");
				in_return_car_station.setText("未知");
			}
			if (!StrUtil.isEmpty(carDetails.carName)) {
				ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar,
						carDetails.carName, -1, null);
			} else {
				ToolbarHelper
				.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);
			}
			if (carInfo != null) {
				if (!StrUtil.isEmpty(carInfo.license)) {
					tv_car_licence.setText("牌照号:"
							+ MyApplication.hiddenLicense(carInfo.license));
				} else {
					tv_car_licence.setText("牌照号:未知");
				}
				// power "0" adds fuel type and displacement rows, and "1" adds a range row. Any
				// other value adds no power row at all.
				if (!StrUtil.isEmpty(carInfo.power)) {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue
					.setPicId(R.drawable.car_type_icon);
					if (carInfo.power.equals("0")) {
						carInfoKeyValue.setName("燃油车");
						// Rows are appended to mDatas. Nothing in this method clears the list
						// first.
						mDatas.add(carInfoKeyValue);
						if (!StrUtil.isEmpty(carInfo.fuel)) {
							CarInfoKeyValue carOilType = new CarInfoKeyValue();
							carOilType.setName(carInfo.fuel);
							carOilType
							.setPicId(R.drawable.car_oil_type_icon);
							mDatas.add(carOilType);
						}

						if (!StrUtil.isEmpty(carInfo.sweptVolume)) {
							CarInfoKeyValue carDisplacementKeyValue = new CarInfoKeyValue();
							carDisplacementKeyValue.setName("排量" + carInfo.sweptVolume);
							carDisplacementKeyValue
							.setPicId(R.drawable.car_displacement_icon);
							mDatas.add(carDisplacementKeyValue);

						}

					} else if (carInfo.power.equals("1")) {
						carInfoKeyValue.setName("电动车");
						mDatas.add(carInfoKeyValue);
						if (!StrUtil.isEmpty(carInfo.electricVolume)) {
							CarInfoKeyValue carInfoKeyValue2 = new CarInfoKeyValue();
							carInfoKeyValue2.setName("续航" + carInfo.electricVolume);
							carInfoKeyValue2
							.setPicId(R.drawable.car_electric_icon);
							mDatas.add(carInfoKeyValue2);
						}

					}
				}
				if (!StrUtil.isEmpty(carInfo.capacity)) {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName(carInfo.capacity + "座");
					carInfoKeyValue.setPicId(R.drawable.car_seats_icon);
					mDatas.add(carInfoKeyValue);
				}
				// A missing age still adds a row, shown as no age limit.
				if (!StrUtil.isEmpty(carInfo.age)) {

					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName(carInfo.age + "驾龄");
					carInfoKeyValue.setPicId(R.drawable.car_driving_icon);
					mDatas.add(carInfoKeyValue);
				} else {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName("不限驾龄");
					carInfoKeyValue.setPicId(R.drawable.car_driving_icon);
					mDatas.add(carInfoKeyValue);
				}
			} else {
				tv_car_licence.setText("牌照号:未知");
			}

			// The spec list starts collapsed; showCarinfoItem(true) expands it.
			recyclerview_rl.setVisibility(View.GONE);
			if (!StrUtil.isEmpty(carDetails.companyName)) {
				tv_company_name.setText(carDetails.companyName);
			} else {
				tv_company_name.setText("未知");
			}
			if (!StrUtil.isEmpty(carDetails.companyContact)) {
				tv_telephone_num.setText(carDetails.companyContact);
			} else {
				tv_telephone_num.setText("400-000-0000");
			}

		} else {
			ToastUtil.showShort(DivideCarDetailActivity2.this,
					"获取到的车辆详情Bean为空");
			ToolbarHelper
			.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);

		}
		setmRecyclerViewStyle();
		checkDate4Price();
	}

	/** 站点名超过8个字时截断并以".."结尾 */
	private String convertPickCarAddress(String orgStr) {
		StringBuilder retStr = new StringBuilder();
		if (!StrUtil.isEmpty(orgStr)) {
			if (orgStr.length() > 7 + 1) {
				for (int i = 0; i < orgStr.length(); i++) {
					if (i <= 7) {
						retStr.append(orgStr.charAt(i));
					} else {
						// This makes ".." appear once rather than once per dropped character. If
						// the kept 8 characters already contain "..", no extra dots are added.
						if (retStr.toString().contains("..")) {
							continue;
						} else {
							retStr.append("..");
						}
					}
				}
				orgStr = retStr.toString();
			}
		}
		return orgStr;
	}

	/**
	 * 单日出行，显示或者隐藏 车辆详细信息的处理
	 */
	private void showCarinfoItem(boolean isShow) {
		if (!isShow) {
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(show_car_info_iv,
					"rotation", 180, 0);
			oa2.setDuration(300);
			oa2.setInterpolator(new AccelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					recyclerview_rl.setVisibility(View.GONE);
				}
			});
			set.play(oa2);
			set.start();
		} else {

			AnimatorSet set = new AnimatorSet();
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(show_car_info_iv,
					"rotation", 0, 180);
			oa2.setDuration(300);
			oa2.setInterpolator(new AccelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					recyclerview_rl.setVisibility(View.VISIBLE);
				}
			});
			set.play(oa2);
			set.start();
		}
	}

	/**
	 * 隐藏显示 车费收取的联动
	 */
	private void showPriceRelativeLayout(int visibitily) {
		LogUtil.e(TAG, "布局展开");
		if (View.GONE == visibitily) {
			car_cost_rl.setVisibility(visibitily);
		}

		car_price_rl.setVisibility(visibitily);
		car_insurance_rl.setVisibility(visibitily);
		car_free_cash_rl.setVisibility(visibitily);
		car_cash_rl.setVisibility(visibitily);
		car_free_rl.setVisibility(visibitily);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super ends ReturnCarEvent delivery to this finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 请求站点列表接口
	 */
	private void reqNet4StationList() {
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("carId", carDetails.carId);

		String url = UrlValues.URL_RETURN_STATIONS;
		loadingStations.startShowLoading();
		in_return_car_station_click.setEnabled(false);
		NetHelper.reqNet4Data(this, url, reqParams, new DefaultNetCallBack2() {

			@Override
			public void onSuccess(String data) {
				loadingStations.stopShowLoading();
				in_return_car_station_click.setEnabled(true);
				if (!StrUtil.isEmpty(data)) {
					List<StationListBean> jsonToList = GsonUtils.parse2List(
							data, StationListBean[].class);
					// An empty or unparsable list opens nothing and shows no message.
					if (jsonToList != null && jsonToList.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "0");
						bundle.putString("data", data);
						// The station chosen last time is highlighted if there is one; otherwise
						// the car's own station is used.
						bundle.putString(
								"stationId",
								StrUtil.isEmpty(choosedStationId) ? carDetails.stationId
										: choosedStationId);
						startActivity(CarOrStationLocActivity2.class, bundle);
					}
				}
			}

			@Override
			public void onTips(String code, String msg) {
				in_return_car_station_click.setEnabled(true);
				loadingStations.stopShowLoading();
				if (!StrUtil.isEmpty(msg)) {
					ToastUtil.showShort(DivideCarDetailActivity2.this, msg);
				}
			}
		});
	}

	/**
	 * EventBus 的回调，接收用户在地图上选择的还车站点
	 */
	public void onEventMainThread(ReturnCarEvent retrunCarEvent) {

		String msg = "onEventMainThread收到了消息：" + retrunCarEvent.returnCarStationId
				+ ", " + retrunCarEvent.returnCarStationAddress;
		LogUtil.d(TAG, msg);

		choosedStationId = retrunCarEvent.returnCarStationId;
		returnCarAddress = retrunCarEvent.returnCarStationAddress;
		in_return_car_station.setText(convertPickCarAddress(retrunCarEvent.returnCarStationAddress));

	}

	/**
	 * RecyclerView的适配器
	 */
	private class MRecyclerViewAdapter extends
	RecyclerView.Adapter<MRecyclerViewAdapter.MViewHolder> {

		@Override
		public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MViewHolder mViewHolder = new MViewHolder(
					LayoutInflater
					.from(DivideCarDetailActivity2.this)
					.inflate(
							R.layout.divide_car_detail_recycleview_item,
							parent, false));
			return mViewHolder;
		}

		@Override
		public void onBindViewHolder(MViewHolder holder, int position) {

			CarInfoKeyValue carInfoKeyValue = mDatas.get(position);
			holder.tv_type.setText(carInfoKeyValue.getName());
			holder.type_icon.setBackgroundResource(carInfoKeyValue.getPicId());

		}

		@Override
		public int getItemCount() {

			// Returns 0 when mDatas is null, so the adapter can be attached before any data
			// arrives.
			return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
		}

		public class MViewHolder extends RecyclerView.ViewHolder {
			ImageView type_icon;
			TextView tv_type;

			public MViewHolder(View itemView) {
				super(itemView);
				type_icon = (ImageView) itemView.findViewById(R.id.type_icon);
				tv_type = (TextView) itemView.findViewById(R.id.tv_type);
			}
		}

	}

}
