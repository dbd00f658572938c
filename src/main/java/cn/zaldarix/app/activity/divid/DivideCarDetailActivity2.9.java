package cn.zaldarix.app.activity.divid;
import android.app.Dialog;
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
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 车辆详情 页面 合单车辆详情
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_title;
    private RelativeLayout rl_cancle;
    private TextView tv_cancel;
    private TextView tv_sure_next;
    private LoadingUtil loadingTime;
    private SimpleDateFormat formater, hourFormater, minuteFormater, ymd;
    private Date sysDate, fiveAfterDate, sixtyAfterDate;
    private long sysLong, fiveAfter, sixtyAfter;
    private String sysTime;
    private String ymdStr, hStr, mStr, hourStr, minStr, hourStr1, minStr1;
    private int minInt, minInt1;
    private TextView commit_car_name, tag_tv, commit_total_time, commit_take_car_name, commit_return_car_name;
    private TextView bt_cancle, bt_ok, balance_price,commit_take_car_address,commit_return_car_address;
    private Calendar calendar;
    private DividCarDetailBean2 carDetails;
    private PickerView pv_day, pv_hour, pv_minute;
    private PopupWindow pop;
    private View commitDialogView;
    private DialogUtils helpDialog;
    private SwitchButton commit_swithButton;
    private TextView really_balance_price;
    private LayoutInflater inflater;
    private String takeCarTime = "";
    private String returnCarTime = "";
    private List<String> day, hour1, minute1, hour11, minute2;
    private Dialog commitDialog;
    private RelativeLayout pay_balance_rl;

    private int COMMIT_NOW = 0, COMMIT_OK = 1;
    private String comboId;

    /**
     * Builds and shows the pick-up time popup; it only rebuilds the picker lists when no popup is
     * currently showing, so a second tap while it is open just re-inflates a view that is never
     * displayed.
     */
    private void showTimePicker() {
        View pop_View = inflater.inflate(R.layout.layout_cardetail_timepicker, null);
        rl_cancle = (RelativeLayout) pop_View.findViewById(R.id.rl_cancle);
        rl_cancle.setOnClickListener(this);
        tv_cancel = (TextView) pop_View.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sure_next = (TextView) pop_View.findViewById(R.id.tv_sure_next);
        tv_sure_next.setOnClickListener(this);
        tv_title = (TextView) pop_View.findViewById(R.id.tv_title);
        if (pop == null || !pop.isShowing()) {
            pop = new PopupWindow(pop_View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            /**
             *  * 设置外部可点击
             */
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);

            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            /**
             * 防止虚拟软键盘被弹出菜单遮住
             */
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(toolbar);
            try {
                sysDate = formater.parse(sysTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If sysTime fails to parse, sysDate keeps its previous value, or is null on first
            // use, and this line would then throw.
            sysLong = sysDate.getTime();
            // Earliest selectable pick-up is five minutes after server time and the latest is
            // sixty minutes after; e.g. a sysTime of 14:50 gives 14:55 and 15:50.
            fiveAfter = sysDate.getTime() + 300000;
            sixtyAfter = sysDate.getTime() + 3600000;
            // The lists are shared fields that initHour and initMinute only append to, so they
            // must be emptied before each rebuild or old entries would repeat.
            day.clear();
            hour1.clear();
            minute1.clear();
            minute2.clear();
            ymdStr = ymd.format(fiveAfter);
            hStr = hourFormater.format(fiveAfter);
            mStr = minuteFormater.format(fiveAfter);
            fiveAfterDate = new Date(fiveAfter);
            sixtyAfterDate = new Date(sixtyAfter);
            hourStr = hourFormater.format(fiveAfterDate);
            minStr = minuteFormater.format(fiveAfterDate);
            minInt = Integer.parseInt(minStr);
            hourStr1 = hourFormater.format(sixtyAfterDate);
            minStr1 = minuteFormater.format(sixtyAfterDate);
            minInt1 = Integer.parseInt(minStr1);
            // Day options depend on where server time falls: up to 22:59 only today, from 23:00 to
            // before 23:55 both today and tomorrow, from 23:55 only tomorrow. A time strictly
            // between 22:59 and 23:00 adds nothing.
            String key1 = ymd.format(sysDate) + " 22:59";
            String key2 = ymd.format(sysDate) + " 23:00";
            String key3 = ymd.format(sysDate) + " 23:55";
            Date date1 = null;
            Date date2 = null;
            Date date3 = null;
            try {
                date1 = formater.parse(key1);
                date2 = formater.parse(key2);
                date3 = formater.parse(key3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (sysLong <= date1.getTime()) {
                day.add("今天");
            }
            if (sysLong >= date2.getTime() && sysLong < date3.getTime()) {
                day.add("今天");
                day.add("明天");
            }
            if (sysLong >= date3.getTime()) {
                day.add("明天");
            }
            initHour();
            initMinute();
            pv_day = (PickerView) pop_View.findViewById(R.id.pv_day);
            pv_hour = (PickerView) pop_View.findViewById(R.id.pv_hour);
            pv_minute = (PickerView) pop_View.findViewById(R.id.pv_minute);

            pv_day.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // With a single day option there is nothing to switch, so the hour and minute
                    // lists stay as built and only the date string is reset to today.
                    if (day.size() != 1) {
                        hour1.clear();
                        minute1.clear();
                        hour11.clear();
                        minute2.clear();
                        if (text.equals("今天")) {
                            ymdStr = ymd.format(sysDate);
                            initHour();
                            // hStr and mStr track the current selection, so after swapping lists
                            // they are reset to the first entry to match the picker being set to
                            // index 0.
                            hStr = hour1.get(0);
                            initMinute();
                            mStr = minute1.get(0);
                            pv_hour.setData(hour1);
                            pv_hour.setSelected(0);
                            pv_minute.setData(minute1);
                            pv_minute.setSelected(0);

                        } else if (text.equals("明天")) {
                            calendar.setTime(sysDate);
                            // Calendar.add rolls over month and year ends, so the day after the
                            // 31st is formatted correctly.
                            calendar.add(Calendar.DATE, 1);
                            ymdStr = ymd.format(calendar.getTime());
                            initHour();
                            hStr = hour11.get(0);
                            initMinute();
                            mStr = minute2.get(0);
                            pv_hour.setData(hour11);
                            pv_hour.setSelected(0);
                            pv_minute.setData(minute2);
                            pv_minute.setSelected(0);
                        }
                    } else {
                        ymdStr = ymd.format(sysDate);
                    }
                }
            });

            pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // Minutes are only rebuilt when there is more than one hour to choose from;
                    // picking the window's starting hour offers minute1, picking the end hour
                    // offers minute2.
                    if (hour1.size() != 1) {
                        minute1.clear();
                        minute2.clear();
                        if (text.equals(hourStr)) {
                            initMinute();
                            mStr = minute1.get(0);
                            pv_minute.setData(minute1);
                            pv_minute.setSelected(0);
                        } else if (text.equals(hourStr1)) {
                            initMinute();
                            mStr = minute2.get(0);
                            pv_minute.setData(minute2);
                            pv_minute.setSelected(0);

                        }
                    }
                    // Set after the minute list is rebuilt so hStr always reflects the hour just
                    // picked.
                    hStr = text;
                }

            });
            pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mStr = text;
                }
            });

            /**
             * 添加选择数据
             */
            pv_day.setData(day);
            pv_hour.setData(hour1);
            pv_minute.setData(minute1);
            pv_minute.setSelected(0);
        }
    }

    /**
     * hour1 holds hours for the first list and hour11 for the second. When the five-minute mark
     * lands exactly on the hour the whole window sits in one hour. Otherwise the window spans the
     * start hour and the hour sixty minutes later; in hour 23 the later hour is left out of hour1
     * unless the start minute is below five.
     */
    private void initHour() {
        if (minStr.equals("00")) {
            hour1.add(hourStr);
        } else {
            if (hourStr.equals(hourStr1)) {
                hour1.add(hourStr);
                hour11.add(hourStr);
            } else {
                hour11.add(hourStr1);
                hour1.add(hourStr);
                // e.g. start 23:10 gives end 00:10, and 00 is not offered as a same-day hour; a
                // start of 23:03 still offers it.
                if (!hourStr.equals("23") || minInt < 5) {
                    hour1.add(hourStr1);
                }
            }
        }
    }

    /**
     * minute1 holds the start-hour minutes and minute2 the end-hour minutes. On an exact hour
     * every minute from 00 to 55 is offered in one list.
     */
    private void initMinute() {
        if (minStr.equals("00")) {
            for (int m = 0; m <= 55; m++) {
                if (m >= 0 && m < 10) {
                    minute1.add("0" + m);
                } else if (m >= 10) {
                    minute1.add("" + m);
                }
            }

        } else {
            // This reads the minute of current server time, not of the five-minute mark.
            String lastMinute = minuteFormater.format(sysLong);
            int lastMinInt = Integer.parseInt(lastMinute);
            // When server minute is 56 or later, the start list stops at that minute instead of
            // 59; e.g. server 14:57 puts the start at 15:02, giving 02 to 57.
            if (lastMinInt >= 56) {
                for (int n = minInt; n <= lastMinInt; n++) {
                    if (n >= 0 && n < 10) {
                        minute1.add("0" + n);
                    } else if (n >= 10) {
                        minute1.add("" + n);
                    }
                }
            } else {
                for (int n = minInt; n <= 59; n++) {
                    if (n >= 0 && n < 10) {
                        minute1.add("0" + n);
                    } else if (n >= 10) {
                        minute1.add("" + n);
                    }
                }
            }
            // The end-hour list runs from 00 up to the sixty-minute mark's minute inclusive; e.g.
            // an end of 15:50 gives 00 to 50.
            for (int n = 0; n <= minInt1; n++) {
                if (n >= 0 && n < 10) {
                    minute2.add("0" + n);
                } else if (n >= 10) {
                    minute2.add("" + n);
                }
            }
        }

    }

    /**
     * 检测取车时间并返回 选择取车时间距离系统当前时间的分钟数,>=5分钟 返回true, 否则false
     * @param sysTime 网络系统时间，精确到分钟
     * @param takeCarTime 取车时间，精确到分钟
     */
    private boolean checkTakeCarTime(String sysTime, String takeCarTime) {
        // dateDiff is asked for the gap in minutes between both times, given as "yyyy-MM-dd HH:mm"
        // strings; it must return a parseable integer or parseInt throws.
        String diff = DateUtils.dateDiff(sysTime, takeCarTime, "yyyy-MM-dd HH:mm", "M");
        int interval = Integer.parseInt(diff);
        // Exactly five minutes counts as valid.
        if (interval >= 5) {
            return true;
        }
        return false;
    }

    private void initCommitDialog() {
        commitDialog = new Dialog(this, R.style.dialog_background_dimEnabled);
        commitDialogView = View.inflate(this, R.layout.dialog_commit_reserve, null);
        pay_balance_rl = (RelativeLayout) commitDialogView.findViewById(R.id.pay_balance_rl);
        // The balance row starts hidden each time the dialog is built.
        pay_balance_rl.setVisibility(View.GONE);
        commit_car_name = (TextView) commitDialogView.findViewById(R.id.commit_car_name);
        tag_tv = (TextView) commitDialogView.findViewById(R.id.tag_tv);
        commit_total_time = (TextView) commitDialogView.findViewById(R.id.commit_total_time);
        commit_take_car_name = (TextView) commitDialogView.findViewById(R.id.commit_take_car_name);
        commit_return_car_name = (TextView) commitDialogView.findViewById(R.id.commit_return_car_name);
        commit_take_car_address = (TextView) commitDialogView.findViewById(R.id.commit_take_car_address);
        commit_return_car_address = (TextView) commitDialogView.findViewById(R.id.commit_return_car_address);
        balance_price = (TextView) commitDialogView.findViewById(R.id.balance_price);
        commit_swithButton = (SwitchButton) commitDialogView.findViewById(R.id.commit_swithButton);
        really_balance_price = (TextView) commitDialogView.findViewById(R.id.really_balance_price);
        bt_cancle = (TextView) commitDialogView.findViewById(R.id.bt_cancle);
        bt_ok = (TextView) commitDialogView.findViewById(R.id.bt_ok);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCommitDialog();
                // Cancelling resets the switch to checked so the next opening starts from that
                // state.
                commit_swithButton.setChecked(true);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server time is fetched again at submit time because the chosen pick-up time may
                // have expired while the dialog stayed open.
                req4SystemTimeCompareTakeCarTime(COMMIT_OK);
            }
        });

    }

    /**
     * flag selects the follow-up: COMMIT_NOW loads user info, any other value places the order.
     * Both only run after server time passes the check.
     */
    private void req4SystemTimeCompareTakeCarTime(final int flag) {
        String url = UrlValues.URL_SERVER_TIME;
        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                loadingTime.stopShowLoading();
                Date now_date;
                if (!StrUtil.isEmpty(response)) {
                    // Server time is truncated to whole minutes so it compares on the same footing
                    // as the chosen times; an empty reply falls back to device time, cut to
                    // minutes the same way.
                    now_date = DateUtils.parse(response, "yyyy-MM-dd HH:mm");//当前时间date
                } else {
                    String sysTime_ss = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                    now_date = DateUtils.parse(sysTime_ss, "yyyy-MM-dd HH:mm");
                }
                Date start_date = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");//取车时间date
                Date end_date = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");//还车时间date
                String takeTime = DateUtils.format(start_date, "HH:mm");
                // With a comboId the check is against the return time, so a package booking may
                // still go through after its pick-up time has passed; without one the pick-up time
                // itself must not be in the past.
                if (!StrUtil.isEmpty(comboId)){
                    // Equal times count as on time.
                    if (now_date.getTime() <= end_date.getTime()) {
                        if (COMMIT_NOW == flag) {
                            reqNet4UserInfo();
                        } else {
                            reqNet4Order();
                        }
                    } else {
                        showCheckDialog("温馨提示", "亲爱的用户，今日夜间服务开启时间为" + takeTime + ",您可提前" + carDetails.advTimeMax + "分钟预订。感谢您选择" + DivideCarDetailActivity2.this.getApplicationContext().getResources().getString(R.string.app_name) + "，给您带来的不便敬请谅解。", 3, new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                closeCommitDialog();
                                helpDialog.closeProgressDilog();
                            }
                        });
                    }
                }else {
                    if (now_date.getTime() <= start_date.getTime()) {
                        if (COMMIT_NOW == flag) {
                            reqNet4UserInfo();
                        } else {
                            reqNet4Order();
                        }
                    } else {
                        showCheckDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", 3, new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                closeCommitDialog();
                                helpDialog.closeProgressDilog();
                            }
                        });
                    }
                }
            }

            @Override
            public void onTips(String tips) {
                // Tips and errors only stop the spinner; no request follows and the commit dialog
                // stays open.
                loadingTime.stopShowLoading();

            }

            @Override
            public void onErr(VolleyError error) {
                loadingTime.stopShowLoading();

            }
        };
        loadingTime.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, netCallBack);
    }
    
}
