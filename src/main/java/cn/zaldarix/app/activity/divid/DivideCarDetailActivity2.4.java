package cn.zaldarix.app.activity.divid;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.views.PickerView;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Car detail screen for this order flow: the user picks take and return times in a popup, views
 * help dialogs for price items, and submits. The return picker's lists are rebuilt on each open,
 * so they hold only the current popup's values.
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    private final static Object TAG = DivideCarDetailActivity2.class.getSimpleName();
    private ImageButton show_car_info;
    private RelativeLayout in_take_car_station_click;
    private RelativeLayout in_take_car_time_click;
    private RelativeLayout in_return_car_time_click;
    private RelativeLayout in_return_car_station_click;
    private TextView car_price_help;
    private TextView car_insurance_help;
    private TextView car_free_cash_help;//免押金
    private TextView car_cash_help;
    private TextView car_free_help;
    private View car_price_contentView;
    private View car_insurance_contentView;
    private View car_free_cash_contentView;//免押金
    private View car_cash_contentView;
    private View car_free_contentView;
    private TextView in_take_car_time;
    private TextView in_return_car_time;

    private Date sysDate;//服务器时间

    private SimpleDateFormat ymd;
    private SimpleDateFormat formater;

    private PopupWindow pop;
    private PickerView pv_day, pv_hour, pv_minute;

    private List<String> day, hour1, hour2, hour3, hour4, hour5;
    private List<String> hour11;
    private List<String> hour111, hour222, hour333, hour444, hour555;

    private List<String> minute1, minute11, minute2, minute3, minute4, minute5;
    private List<String> minute22, minute33, minute44, minute55;
    private List<String> minute111;
    private List<String> day1;
    private List<String> dayMin;
    private List<String> dayUpdate;
    private TextView tv_sure_next;
    private RelativeLayout commit;
    private DividCarDetailBean2 carDetails;
    private String hStr;
    private String mStr;
    private boolean nightLock = false;
    private String hStr1;
    private String mStr1;
    private String minuteTag;
    private TextView tv_cancel;
    private RelativeLayout rl_cancle;
    private String takeCarTime = "";
    private String returnCarTime = "";
    private int takeMinute;
    private String ORDERDEPOSIT = "ORDERDEPOSIT";
    private String ORDERSOFMP = "ORDERSOFMP";
    private boolean isSofmpChecked = false;
    private String ymdStr;
    private String ymdStr1;
    private TextView tv_telephone_num;
    private String takeTemp;
    private Date takeTempDate;
    private Calendar calendar;
    private DividPriceDetailBean priceDetailBean;
    private List<DividPriceOption> priceOptions;
    private int COMMIT_NOW = 0;
    private boolean isOpen = false;
    private String commitType = "";
    private DialogUtils helpDialog;
    private boolean useBond;
    private RelativeLayout car_station_rl;
    private String carId;
    private String yearReturn, monthReturn, dayReturn, hourReturn, minuteReturn;
    private List<String> yearMonthUpdate;
    private RelativeLayout update_cancle;
    private TextView update_cancel;
    private TextView update_title;
    private TextView update_sure_next;
    private TextView tv_title;


    /**
     * Empties the lists that the update-time picker fills. It must run before they are refilled,
     * or a second opening would append to the old entries.
     */
    private void clearList() {
        yearMonthUpdate.clear();
        dayUpdate.clear();
        hour1.clear();
        minute1.clear();
        minute2.clear();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.in_take_car_time_click:// 选择取车时间
                // The night package has a fixed rental length, so the time pickers stay closed and
                // only the explanation dialog is shown.
                if (nightLock) {
                    String content = "\t\t\t夜间套餐为固定租用时长，不可更改，不可续租，提前还车不会退还未使用费用";
                    showCheckDialog("夜间套餐说明", content, Gravity.LEFT, null);
                } else {
                    reqNet4Date();
                }
                break;
            case R.id.in_take_car_station_click:// 门店地址
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude",
                            carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetails.pickCarAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.in_return_car_time_click:// 选择还车时间
                LogUtil.e(TAG, "点击还车时间");
                if (nightLock) {
                    String content = "\t\t\t夜间套餐为固定租用时长，不可更改，不可续租，提前还车不会退还未使用费用";
                    showCheckDialog("夜间套餐说明", content, Gravity.LEFT, null);
                } else {
                    // The label still reading its placeholder text means no take time is chosen
                    // yet. A return time is only offered once a take time exists, since the return
                    // range is built from it.
                    if (!in_take_car_time.getText().toString().equals("选择取车时间")) {
                        showReturnTime();
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "请选取取车时间！");
                    }
                }
                break;
            case R.id.in_return_car_station_click:// 门店地址
                // With no details or an empty carId, there is nothing to fetch, so the station
                // list request is skipped.
                if (carDetails == null || StrUtil.isEmpty(carDetails.carId)) {
                    return;
                }
                reqNet4StationList();
                break;
            case R.id.car_price_help:// 车辆租金
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆租金",
                            car_price_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_insurance_help:// 基本保险
                if (helpDialog != null) {
                    helpDialog.setDialog("基本保险费",
                            car_insurance_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_free_cash_help:// 免押金
                if (helpDialog != null) {
                    helpDialog.setDialog("免押金", car_free_cash_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_cash_help:// 车辆押金
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆押金", car_cash_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_free_help:// 不计免赔险
                if (helpDialog != null) {
                    helpDialog.setDialog("不计免赔险", car_free_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.show_car_info:
                if (isOpen) {
                    showCarinfoItem(false);
                } else {
                    showCarinfoItem(true);
                }
                // This flips only after the call, so isOpen always records the state the item list
                // is now in.
                isOpen = !isOpen;
                break;
            case R.id.car_station_rl:
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude",
                            carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetails.pickCarAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.tv_telephone_num:// 门店电话
                callPhone();
                break;
            case R.id.commit:// 提交订单
                // Both labels are compared with their placeholder text, because until a choice is
                // made the labels are the only record of whether a time was picked.
                if (in_take_car_time.getText().toString().equals("选择取车时间") ||
                        in_return_car_time.getText().toString().equals("选择还车时间")) {
                    ToastUtil.showShort(this, "取车、还车时间不能为空！");
                } else {
                    if (carDetails != null && priceDetailBean != null) {// 直接从服务器获取当前时间
                        // 进行比较
                        if (priceOptions != null && priceOptions.size() > 0) {
                            priceOptions.clear();
                        }
                        for (DividPriceOption priceOption : priceDetailBean.priceItem) {
                            // The deposit item is left out when useBond is set, and the
                            // deductible-waiver item is left out unless its box is checked. Every
                            // other item is always kept.
                            if (ORDERDEPOSIT.equals(priceOption.getItemId()) && useBond) {
                                System.out.println("======useBond======" + useBond);
                            } else if (ORDERSOFMP.equals(priceOption.getItemId()) && !isSofmpChecked) {
                                System.out.println("==============isSofmpChecked==========" + isSofmpChecked);
                            } else {
                                priceOptions.add(priceOption);
                            }
                        }
                        // The tag marks this server-time check as coming from order submission
                        // rather than another path.
                        commitType = "type_commit";
                        // Order submission waits for the server time to be compared with the take
                        // time, so a take time that has already passed on the server clock is
                        // caught.
                        req4SystemTimeCompareTakeCarTime(COMMIT_NOW);
                    } else {
                        ToastUtil.show(getApplicationContext(),
                                "网络异常，请重试！", Toast.LENGTH_SHORT);

                    }

                }
                break;
            case R.id.tv_cancel:// 取消按钮
                pop.dismiss();
                break;
            case R.id.rl_cancle:
                pop.dismiss();
                break;
            case R.id.tv_sure_next://下一步
                // One button drives both steps. Its label tells which step is active: "下一步"
                // finishes the take time, and "确定" finishes the return time.
                if (tv_sure_next.getText().toString().equals("下一步")) {
                    tv_sure_next.setText("确定");
                    tv_title.setText("请选择还车时间");
                    // The take time is frozen here from the values picked so far, before the
                    // picker lists are cleared and reused for the return time.
                    takeTemp = ymdStr + " " + hStr + ":" + mStr;
                    clearAll();
                    initReturnHourNew("1");
                    pv_day.setData(day);
                    // Every day or hour change selects index 0 and sets hStr1 or mStr1 to the
                    // first entry. The saved strings therefore match what the picker shows even if
                    // the user never scrolls.
                    pv_day.setSelected(0);
                    pv_day.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            minuteTag = text;
                            // "今天" means today. Each day1 entry is the day 1 to 4 days after
                            // sysDate, and each has its own prepared hour and minute lists. For
                            // example, day1.get(2) adds 3 days to the server date for the return
                            // date string.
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
                            }
                            if (text.equals(day1.get(0))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour2);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute2);
                                pv_minute.setSelected(0);
                                // The calendar is reset to sysDate before each add, so the offset
                                // always counts from the server date and never from an earlier
                                // pick.
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour222.get(0);
                                mStr1 = minute22.get(0);
                            }
                            if (text.equals(day1.get(1))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour3);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute3);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 2);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour333.get(0);
                                mStr1 = minute33.get(0);
                            }
                            if (text.equals(day1.get(2))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour4);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute4);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 3);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour444.get(0);
                                mStr1 = minute44.get(0);
                            }
                            if (text.equals(day1.get(3))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour5);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute5);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 4);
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
                            // When the return hour equals the take hour, the minute range depends
                            // on which day it falls on. On the same day or the first dayMin entry,
                            // minutes start at takeMinute so the return can't come before the
                            // take. On index 3, minutes end at takeMinute, which caps the return
                            // at the same clock time. Indexes 1 and 2 allow the full 00–59.
                            if (hStr1.equals(hStr)) {//与取车时间同一小时
                                clearMinutes();
                                // If minuteTag is not "今天" and not in dayMin, no branch runs. The
                                // minute list then stays empty after clearMinutes.
                                if (minuteTag.equals("今天") || dayMin.indexOf(minuteTag) == 0) {
                                    for (int i = takeMinute; i <= 59; i++) {
                                        // Minutes are zero-padded to two digits, for example 5
                                        // becomes "05", so they join into the HH:mm string that
                                        // formater parses.
                                        if (i < 10) {
                                            minute111.add("0" + i);
                                        } else {
                                            minute111.add("" + i);
                                        }
                                    }
                                    mStr1 = minute111.get(0);
                                    pv_minute.setData(minute111);
                                    pv_minute.setSelected(0);
                                } else if (dayMin.indexOf(minuteTag) == 3) {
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
                                } else if (dayMin.indexOf(minuteTag) == 1 || dayMin.indexOf(minuteTag) == 2) {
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
                            } else {//与取车时间不同小时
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

                    // This reads the list filled by initReturnHourNew("1"). It needs at least one
                    // entry, or get(0) fails.
                    mStr1 = minute111.get(0);

                    pv_minute.setData(minute111);
                    pv_minute.setSelected(0);
                    pv_minute.setOnSelectListener(new PickerView.onSelectListener() {

                        @Override
                        public void onSelect(String text) {
                            mStr1 = text;
                        }
                    });


                } else if (tv_sure_next.getText().toString().equals("确定")) {
                    // Both times are built as "date HH:mm" strings and checked together by
                    // checkTimeInterval after the popup closes.
                    takeCarTime = ymdStr + " " + hStr + ":" + mStr;
                    returnCarTime = ymdStr1 + " " + hStr1 + ":" + mStr1;
                    pop.dismiss();
                    checkTimeInterval();
                }
                break;

                /*************************手动修改租车时间*************************/

            case R.id.update_cancle:
                pop.dismiss();
                break;
            case R.id.update_cancel:
                pop.dismiss();
                break;
            case R.id.update_sure_next:
                if (update_sure_next.getText().toString().equals("下一步")) {
                    // In the update flow, the take time is parsed into a Date so the return picker
                    // can be built from it. If parsing fails, takeTempDate keeps its earlier
                    // value.
                    takeTemp = ymdStr + " " + hStr + ":" + mStr;
                    try {
                        takeTempDate = formater.parse(takeTemp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    update_sure_next.setText("确定");
                    update_title.setText("请选择还车时间");
                    // The return picker needs carDetails.rentDay as the minimum rental length.
                    // Without carDetails, the popup closes instead of opening an unbounded picker.
                    if (carDetails == null) {
                        ToastUtil.showShort(getApplicationContext(), "未获取到最小租赁时长！");
                        pop.dismiss();
                    } else {
                        showReturnTimePickerUpdate(takeTempDate, false, carDetails.rentDay);
                    }

                } else if (update_sure_next.getText().toString().equals("确定")) {
                    // The return time is put together from the separate year, month, day, hour and
                    // minute fields that the update picker keeps. For example, "2" + "-" … gives
                    // the format "y-M-d H:m" as the picker stores them.
                    takeCarTime = takeTemp;
                    returnCarTime = yearReturn + "-" + monthReturn + "-" + dayReturn + " "
                            + hourReturn + ":" + minuteReturn;
                    pop.dismiss();
                    checkTimeInterval();
                }
                break;
        }
    }



}
