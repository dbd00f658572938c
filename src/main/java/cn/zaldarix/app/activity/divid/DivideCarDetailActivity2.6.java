package cn.zaldarix.app.activity.divid;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.views.PickerView;
import feezu.wcz_lib.tools.StrUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that shows a car's details and lets the user pick a return time (day, hour, minute) in
 * a popup, or call the number shown on screen.
 */
public class DivideCarDetailActivity2 extends BaseActivity {
	private Toolbar toolbar;        //头部

	private PopupWindow pop;
	private RelativeLayout rl_cancle;
	private TextView tv_cancel;
	private TextView tv_sure_next;
	private TextView tv_title;
	private PickerView pv_day;
	private PickerView pv_hour;
	private PickerView pv_minute;

	private String minuteTag;
	private String ymdStr1, hStr1, mStr1;
	// 设置时间天数
	private List<String> day;
	private List<String> day1;

	private List<String> dayMin;

	//设置小时
	private List<String> hour1;
	private List<String> hour2;
	private List<String> hour3;
	private List<String> hour4;
	private List<String> hour5;
	private List<String> hour11;
	//设置分钟
	private List<String> minute1;
	private List<String> minute2;
	private List<String> minute3;
	private List<String> minute4;
	private List<String> minute5;
	private List<String> minute11;
	private List<String> hour111;
	private List<String> hour222;
	private List<String> hour333;
	private List<String> hour444;
	private List<String> hour555;
	private List<String> minute111;
	private List<String> minute22;
	private List<String> minute33;
	private List<String> minute44;
	private List<String> minute55;

	private SimpleDateFormat ymd;
	private Date sysDate;
	private Calendar calendar;

	private int takeMinute;
	/*弹窗*/
	private LayoutInflater inflater;
	private TextView tv_telephone_num;
	private DialogUtils tipsDialog;
	private String hStr;

	/**
	 * Does nothing when the number text is empty; the number is read once, so the dialog dials the
	 * value seen when it opened.
	 */
	private void callPhone() {
		if (!StrUtil.isEmpty(tv_telephone_num.getText().toString())) {
			final String phoneNum = tv_telephone_num.getText().toString();

			tipsDialog.setDialog("", phoneNum, "取消", "呼出", new DialogUtils.CommonDialogClickListenter() {

				@Override
				public void confirm() {
					tipsDialog.closeProgressDilog();
				}
			}, new DialogUtils.CommonDialogRightClickListenter() {
				@Override
				public void rightClick() {
					tipsDialog.closeProgressDilog();
					start2tel(phoneNum);
				}
			});

			tipsDialog.showTipsDialog();
		}
	}

	/**
	 * Each call inflates a new layout and rebinds the cancel/confirm views to it, even when no
	 * popup is created because one is already showing.
	 */
	private void showReturnTimeDialog() {
		// 一个自定义的布局，作为显示的内容
		final View contentView = inflater.inflate(R.layout.layout_cardetail_timepicker, null);

		rl_cancle = (RelativeLayout) contentView.findViewById(R.id.rl_cancle);
		rl_cancle.setOnClickListener(this);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_sure_next = (TextView) contentView.findViewById(R.id.tv_sure_next);
		tv_sure_next.setOnClickListener(this);
		tv_sure_next.setText("确定");
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_title.setText("请选择还车时间");

		// A new popup is built only when none exists or the old one is closed, so a second tap
		// while it is open does not stack windows.
		if (pop == null || !pop.isShowing()) {
			pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
					.MATCH_PARENT, true);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			// A background drawable is set so that outside touches can close the popup;
			// setOutsideTouchable alone does not do it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.showAsDropDown(toolbar);
			pv_day = (PickerView) contentView.findViewById(R.id.pv_day);
			pv_hour = (PickerView) contentView.findViewById(R.id.pv_hour);
			pv_minute = (PickerView) contentView.findViewById(R.id.pv_minute);

			// The lists are cleared before they are rebuilt, so reopening the popup does not
			// append a second copy of every entry.
			clearAll();
			//添加时间
			initReturnHourNew("1");
			//初始化天数设置
			pv_day.setData(day);
			pv_day.setSelected(0);

			pv_day.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					// Stored so the hour listener can tell which day is selected when it rebuilds
					// the minutes.
					minuteTag = text;
					//添加今天
					if (text.equals("今天")) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour1);
						pv_hour.setSelected(0);
						pv_minute.setData(minute1);
						pv_minute.setSelected(0);
						ymdStr1 = ymd.format(sysDate);
						hStr1 = hour111.get(0);
						mStr1 = minute11.get(0);

					} //添加明天
					// Index 0 of day1 is the label for tomorrow and indexes 1 to 3 are the next
					// three days; day1 must hold at least four entries or these get() calls throw.
					if (text.equals(day1.get(0))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour2);
						pv_hour.setSelected(0);
						pv_minute.setData(minute2);
						pv_minute.setSelected(0);
						// The calendar is reset to sysDate before each add, so the offset counts
						// from today and never piles onto an earlier selection.
						calendar.setTime(sysDate);
						calendar.add(calendar.DATE, +1);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour222.get(0);
						mStr1 = minute22.get(0);
					} //添加后天
					if (text.equals(day1.get(1))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour3);
						pv_hour.setSelected(0);
						pv_minute.setData(minute3);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(calendar.DATE, +2);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour333.get(0);
						mStr1 = minute33.get(0);
					} //添加大后天
					if (text.equals(day1.get(2))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour4);
						pv_hour.setSelected(0);
						pv_minute.setData(minute4);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(calendar.DATE, +3);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour444.get(0);
						mStr1 = minute44.get(0);
					} //添加大大后天
					if (text.equals(day1.get(3))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour5);
						pv_hour.setSelected(0);
						pv_minute.setData(minute5);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(calendar.DATE, +4);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour555.get(0);
						mStr1 = minute55.get(0);
					}

				}
			});
			pv_hour.setData(hour11);
			pv_hour.setSelected(0);
			pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					hStr1 = text;

					// Only the hour equal to hStr has a limited minute range; every other hour
					// offers 00 to 59.
					if (hStr1.equals(hStr)) {
						clearMinutes();
						// On the first day minutes run from takeMinute to 59; on the day at index
						// 3 of dayMin they run from 00 to takeMinute. For example, takeMinute 25
						// gives "25".."59" and "00".."25".
						if (minuteTag.equals("今天") || (dayMin.indexOf(minuteTag) == 0)) {
							for (int i = takeMinute; i <= 59; i++) {
								// Minutes below 10 get a leading zero, so 5 becomes "05".
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						} else if ((dayMin.indexOf(minuteTag) == 3)) {
							for (int i = 0; i <= takeMinute; i++) {
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						} else if ((dayMin.indexOf(minuteTag) == 1) || (dayMin.indexOf(minuteTag) == 2)) {
							for (int i = 0; i <= 59; i++) {
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						}
					} else {
						clearMinutes();

						for (int i = 0; i <= 59; i++) {
							if (i < 10) {
								minute111.add("0" + i);
							} else {
								minute111.add("" + i);
							}
						}
						mStr1 = minute111.get(0);
						pv_minute.setData(minute111);
						pv_minute.setSelected(0);
					}

				}
			});
			// Needs minute111 to be filled before this point, or get(0) throws on an empty list.
			mStr1 = minute111.get(0);
			pv_minute.setData(minute111);
			pv_minute.setSelected(0);
			pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					mStr1 = text;
				}
			});
		}
	}
}
