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
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.PickerView;
import feezu.wcz_lib.tools.LogUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 车辆详情
 */
public class DivideCarDetailActivity2 extends BaseActivity {

    private Calendar calendar;
    private PopupWindow pop;
    private RelativeLayout update_cancle;
    private TextView update_cancel;
    private TextView update_title;
    private TextView update_sure_next;

    private String yearReturn;
    private String monthReturn;
    private String dayReturn;
    private String hourReturn;
    private String minuteReturn;
    private List<String> yearMonthUpdate;
    private List<String> day1;
    private List<String> dayUpdate;
    private List<String> hour1;
    private List<String> minute1;
    private PickerView pv_year_month_update;
    private PickerView pv_day_update;
    private PickerView pv_hour_update;
    private PickerView pv_minute_update;
    private SimpleDateFormat yearFormaterUpdate ;
    private SimpleDateFormat monthFormaterUpdate;
    private SimpleDateFormat dayFormaterUpdate;
    private SimpleDateFormat hourFormaterUpdate;
    private SimpleDateFormat minuteFormaterUpdate;
    private LayoutInflater inflater;
    private DividCarDetailBean2 carDetails;

    private String businessType;

    private Toolbar toolbar;


    /**
     * 还车时间选择器
     *
     * @param takeTempDate 取车时间
     * @param tag 是否新建并弹出选择窗口
     * @param rentDay 最长租期（天）
     */
    private void showReturnTimePickerUpdate(Date takeTempDate, boolean tag,String rentDay) {
        // rentDay must parse as an int or parseInt throws NumberFormatException before any list is
        // touched.
        int maxDay=Integer.parseInt(rentDay);
        //清除数据
        clearList();
        // When tag is false the existing window and picker views are reused, so they must already
        // have been created by an earlier call with tag true.
        if (tag) {
            View view = inflater.inflate(R.layout.layout_cardetail_timepicker1, null);
            pv_year_month_update = (PickerView) view.findViewById(R.id.pv_year_month_update);
            pv_day_update = (PickerView) view.findViewById(R.id.pv_day_update);
            pv_hour_update = (PickerView) view.findViewById(R.id.pv_hour_update);
            pv_minute_update = (PickerView) view.findViewById(R.id.pv_minute_update);
            update_cancle = (RelativeLayout) view.findViewById(R.id.update_cancle);
            update_cancle.setOnClickListener(this);
            update_cancel = (TextView) view.findViewById(R.id.update_cancel);
            update_cancel.setOnClickListener(this);
            update_title = (TextView) view.findViewById(R.id.update_title);
            update_title.setText("请选择还车时间");
            update_sure_next = (TextView) view.findViewById(R.id.update_sure_next);
            update_sure_next.setText("确定");
            update_sure_next.setOnClickListener(this);
            // If a picker window is already showing, the method returns here without refilling it.
            // The lists were already cleared above, so the open pickers keep their data references
            // but now hold nothing.
            if (pop != null && pop.isShowing()) return;
            pop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            // A non-null background lets outside touches and the back key dismiss the window.
            pop.setBackgroundDrawable(new BitmapDrawable());
            // SOFT_INPUT_ADJUST_RESIZE lets the window resize if a soft keyboard appears.
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The window is anchored below the toolbar.
            pop.showAsDropDown(toolbar);
        }
        // Business type "3" offers full day, hour and minute choice between the earliest and
        // latest return times. Any other type besides "2" leaves the lists empty and the pickers
        // unfilled.
        if (businessType.equals("3")) {
            LogUtil.i(">>>>",carDetails.rentTime);
            // rentTime is a count of hours; returnTimeMinLong is the take time plus that many
            // hours.
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            long minRentTimeLong = (long) (minRentTime * 60 * 60 * 1000);
            long returnTimeMinLong = takeTempDate.getTime() + minRentTimeLong;
            // Multiplying in double keeps maxDay × 86,400,000 from overflowing int before the cast
            // to long. For example, 30 days gives 2,592,000,000 ms, which is above
            // Integer.MAX_VALUE.
            long returnTimeMaxLong =  takeTempDate.getTime() + (long)(maxDay*24.0 * 60.0 * 60.0 * 1000.0);
            String month1 = monthFormaterUpdate.format(returnTimeMinLong);
            String month2 = monthFormaterUpdate.format(returnTimeMaxLong);
            // When both ends fall in the same month, one year-month entry is enough and the day
            // range runs straight from the earliest to the latest day.
            if (month1.equals(month2)){
                String year= yearFormaterUpdate.format(returnTimeMinLong);
                String month= monthFormaterUpdate.format(returnTimeMinLong);
                yearReturn=year;
                monthReturn=month;
                yearMonthUpdate.add(year + "年" + month + "月");
                int minReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                // Days are zero-padded to two digits so they match the formatter output and the
                // string comparisons against firstDay and lastDay below. For example, day 5
                // becomes "05".
                for(int i=minReturnDay;i<=maxReturnDay;i++){
                    if (i < 10) {
                        dayUpdate.add("0"+i);
                    } else {
                        dayUpdate.add("" +i);
                    }
                }
                int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                // On the earliest day only hours from the earliest return hour onward are offered.
                for(int i=minHour;i<=23;i++){
                    if (i < 10) {
                        hour1.add("0"+i);
                    } else {
                        hour1.add("" +i);
                    }
                }
                int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                // Minutes start at the earliest return minute because the first hour is selected
                // by default.
                for(int i=minMinute;i<=59;i++){
                    if (i < 10) {
                        minute1.add("0"+i);
                    } else {
                        minute1.add("" +i);
                    }
                }
                // firstDay and lastDay are captured before any listener runs. The listeners
                // compare the chosen text against them to decide which hour and minute bounds
                // apply.
                String firstDay = dayUpdate.get(0);
                String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                String firstHour = hour1.get(0);
                String firstMinute = minute1.get(0);
                dayReturn=firstDay;
                hourReturn=firstHour;
                minuteReturn=firstMinute;
                // setData and setSelected(0) run after the lists are filled. The *Return fields
                // mirror index 0 so that they match what is shown.
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // The single year-month entry offers nothing to react to, so its listener is
                // empty.
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                    }
                });

                // Choosing a day rebuilds the hour and minute lists. The first day is bounded
                // below by the earliest return time, the last day is bounded above by the latest
                // one, and days in between take the full 00–23 and 00–59 ranges.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text2) {
                        dayReturn=text2;
                        hour1.clear();
                        minute1.clear();
                        if (text2.equals(firstDay)){
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            String minHour1 = hour1.get(0);
                            String firstMinute  = minute1.get(0);
                            hourReturn=minHour1;
                            minuteReturn=firstMinute;
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            // The hour listener is replaced on each day change so that its bounds
                            // follow the day that was just chosen.
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    // Only the earliest hour on the earliest day limits minutes to
                                    // minMinute onward. Every other hour offers 00–59.
                                    if (text.equals(minHour1)){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else if(text2.equals(lastDay)){
                            // On the last day hours run from 00 up to the hour of
                            // returnTimeMaxLong.
                            int maxHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                            for(int i=0;i<=maxHour;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            int maxMin=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                            // When the last day's latest hour is 00, that single hour is also the
                            // default one, so minutes are capped at maxMin straight away.
                            // Otherwise the default hour 00 is not the last hour and gets the full
                            // range.
                            if (maxHour==0){
                                for(int i=0;i<=maxMin;i++){
                                    if (i < 10) {
                                        minute1.add("0"+i);
                                    } else {
                                        minute1.add("" +i);
                                    }
                                }
                            }else{
                                for(int i=0;i<=59;i++){
                                    if (i < 10) {
                                        minute1.add("0"+i);
                                    } else {
                                        minute1.add("" +i);
                                    }
                                }
                            }
                            // maxHour1 is the last hour in the list. Choosing it caps minutes at
                            // maxMin.
                            final String maxHour1 = hour1.get(hour1.size()-1);
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    // Only the final hour on the final day caps minutes at the
                                    // latest return minute.
                                    if (text.equals(maxHour1) ){
                                        for(int i=0;i<=maxMin;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else{
                            // A day strictly between the bounds has no limit, so the full range is
                            // offered.
                            for(int i=0;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    for(int i=0;i<=59;i++){
                                        if (i < 10) {
                                            minute1.add("0"+i);
                                        } else {
                                            minute1.add("" +i);
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }
                    }
                });

                // This is the initial hour listener for the first, default-selected day. It
                // compares against firstHour for the same reason as the day listener does.
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        hourReturn=text;
                        minute1.clear();
                        if (text.equals(firstHour) ){
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }else{
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }
                        minuteReturn=minute1.get(0);
                        pv_minute_update.setData(minute1);
                        pv_minute_update.setSelected(0);
                    }
                });

                // Minute choice only records the value; nothing depends on it.
                pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        minuteReturn=text;
                    }
                });
            }else{
                String yearFirst= yearFormaterUpdate.format(returnTimeMinLong);
                String monthFirst= monthFormaterUpdate.format(returnTimeMinLong);
                String YearSecond = yearFormaterUpdate.format(returnTimeMaxLong);
                String monthSecond = monthFormaterUpdate.format(returnTimeMaxLong);
                yearMonthUpdate.add(yearFirst + "年" + monthFirst + "月");
                yearMonthUpdate.add(YearSecond + "年" + monthSecond + "月");
                yearReturn=yearFirst;
                monthReturn=monthFirst;
                int minReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                // getActualMaximum gives the length of the earliest return month. For example,
                // February of a leap year gives 29, so the first month's day list ends at 29.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(returnTimeMinLong));
                // dayMax is final because the year-month listener below reuses it when the first
                // month is chosen again.
                final int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=minReturnDay;i<=dayMax;i++){
                    if (i < 10) {
                        dayUpdate.add("0"+i);
                    } else {
                        dayUpdate.add("" +i);
                    }
                }
                int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                for(int i=minHour;i<=23;i++){
                    if (i < 10) {
                        hour1.add("0"+i);
                    } else {
                        hour1.add("" +i);
                    }
                }
                int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                for(int i=minMinute;i<=59;i++){
                    if (i < 10) {
                        minute1.add("0"+i);
                    } else {
                        minute1.add("" +i);
                    }
                }
                // These captured labels let the listeners tell which of the two months was picked
                // by comparing strings.
                final String yearMonth1 = yearMonthUpdate.get(0);
                final String yearMonth2 = yearMonthUpdate.get(1);
                // This local day1 shadows the field of the same name. The listeners compare
                // against this first-day string, not against the field's list.
                final String day1=dayUpdate.get(0);
                final String hour= hour1.get(0);
                dayReturn=dayUpdate.get(0);
                hourReturn=hour1.get(0);
                minuteReturn=minute1.get(0);
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // Switching month clears and rebuilds the day, hour and minute lists and also
                // replaces the day and hour listeners, so their bounds follow the chosen month.
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayUpdate.clear();
                        hour1.clear();
                        minute1.clear();
                        // Returning to the first month restores the lower bounds: days from
                        // minReturnDay, hours from minHour and minutes from minMinute.
                        if (text.equals(yearMonth1) ){
                            yearReturn=yearFirst;
                            monthReturn=monthFirst;
                            for(int i=minReturnDay;i<=dayMax;i++){
                                if (i < 10) {
                                    dayUpdate.add("0"+i);
                                } else {
                                    dayUpdate.add("" +i);
                                }
                            }
                            int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            dayReturn= dayUpdate.get(0);
                            hourReturn= hour1.get(0);
                            minuteReturn= minute1.get(0);
                            final String dayFirst =dayUpdate.get(0);
                            final String hourFirst  = hour1.get(0);
                            final String firstMinute  = minute1.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            // Within the first month, only its first day carries the lower hour
                            // and minute bounds. Later days are unrestricted.
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn=text;
                                    hour1.clear();
                                    minute1.clear();
                                    if (text.equals(dayFirst)){
                                        for(int i=minHour;i<=23;i++){
                                            if (i < 10) {
                                                hour1.add("0"+i);
                                            } else {
                                                hour1.add("" +i);
                                            }
                                        }
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                        hourReturn= hour1.get(0);
                                        minuteReturn= minute1.get(0);
                                        String hourFirst  = hour1.get(0);
                                        pv_hour_update.setData(hour1);
                                        pv_hour_update.setSelected(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                        pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                            @Override
                                            public void onSelect(String text) {
                                                hourReturn=text;
                                                minute1.clear();
                                                if (text.equals(hourFirst)){
                                                    for(int i=minMinute;i<=59;i++){
                                                        if (i < 10) {
                                                            minute1.add("0"+i);
                                                        } else {
                                                            minute1.add("" +i);
                                                        }
                                                    }
                                                }else{
                                                    for(int i=0;i<=59;i++){
                                                        if (i < 10) {
                                                            minute1.add("0"+i);
                                                        } else {
                                                            minute1.add("" +i);
                                                        }
                                                    }
                                                }
                                                minuteReturn= minute1.get(0);
                                                pv_minute_update.setData(minute1);
                                                pv_minute_update.setSelected(0);
                                            }
                                        });
                                    }else{
                                        // Later days in the first month have no upper limit,
                                        // because the upper bound lies in the second month.
                                        for(int i=0;i<=23;i++){
                                            if (i < 10) {
                                                hour1.add("0"+i);
                                            } else {
                                                hour1.add("" +i);
                                            }
                                        }
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                        hourReturn=hour1.get(0);
                                        minuteReturn= minute1.get(0);
                                        pv_hour_update.setData(hour1);
                                        pv_hour_update.setSelected(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                    }
                                }
                            });
                            // This replaces the hour listener so that the first hour of the
                            // rebuilt first day again limits minutes to minMinute onward.
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(hourFirst) ){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn= minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else if(text.equals(yearMonth2)){
                            yearReturn=YearSecond;
                            monthReturn=monthSecond;
                            for(int i=1;i<=maxReturnDay;i++){
                                if (i < 10) {
                                    dayUpdate.add("0"+i);
                                } else {
                                    dayUpdate.add("" +i);
                                }
                            }
                            dayReturn= dayUpdate.get(0);
                            // When the second month holds only day 1, that day is both first and
                            // last, so the hour and minute caps from returnTimeMaxLong apply
                            // straight away.
                            if (maxReturnDay == 1) {
                                int hourLast = Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                                for (int i = 0; i <= hourLast; i++) {
                                    if (i < 10) {
                                        hour1.add("0" + i);
                                    } else {
                                        hour1.add("" + i);
                                    }
                                }
                                int minuteLast = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                                for (int i = 0; i <= minuteLast; i++) {
                                    if (i < 10) {
                                        minute1.add("0" + i);
                                    } else {
                                        minute1.add("" + i);
                                    }
                                }
                                hourReturn = hour1.get(0);
                                minuteReturn = minute1.get(0);
                                // hourLastOne is the final hour; only choosing it caps the minutes
                                // at minuteLast.
                                final String hourLastOne = hour1.get(hour1.size() - 1);
                                pv_day_update.setData(dayUpdate);
                                pv_day_update.setSelected(0);
                                pv_hour_update.setData(hour1);
                                pv_hour_update.setSelected(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                    @Override
                                    public void onSelect(String text) {
                                        hourReturn = text;
                                        minute1.clear();
                                        // The cap applies only on the final hour. Earlier hours
                                        // keep the full 00–59.
                                        if (text.equals(hourLastOne)) {
                                            for (int i = 0; i <= minuteLast; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i <= 59; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                        }
                                        minuteReturn = minute1.get(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                    }
                                });
                            } else {
                                // With more than one day in the second month, the default day 01
                                // is not the last day, so hours and minutes take their full
                                // ranges.
                                for (int i = 0; i <= 23; i++) {
                                    if (i < 10) {
                                        hour1.add("0" + i);
                                    } else {
                                        hour1.add("" + i);
                                    }
                                }
                                for (int i = 0; i <= 59; i++) {
                                    if (i < 10) {
                                        minute1.add("0" + i);
                                    } else {
                                        minute1.add("" + i);
                                    }
                                }
                                hourReturn = hour1.get(0);
                                minuteReturn = minute1.get(0);
                                // lastDay is the latest return day. Choosing it brings in the
                                // upper caps from returnTimeMaxLong.
                                final String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                                final String firstHour = hour1.get(0);
                                pv_day_update.setData(dayUpdate);
                                pv_day_update.setSelected(0);
                                pv_hour_update.setData(hour1);
                                pv_hour_update.setSelected(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                    @Override
                                    public void onSelect(String text) {
                                        dayReturn = text;
                                        hour1.clear();
                                        minute1.clear();
                                        if (text.equals(lastDay)) {
                                            int hourLast = Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                                            for (int i = 0; i <= hourLast; i++) {
                                                if (i < 10) {
                                                    hour1.add("0" + i);
                                                } else {
                                                    hour1.add("" + i);
                                                }
                                            }
                                            int minuteLast = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                                            // When the latest hour is 00, the default-selected
                                            // hour is also the final one, so minutes must already
                                            // be capped at minuteLast.
                                            if (hourLast == 0) {
                                                for (int i = 0; i <= minuteLast; i++) {
                                                    if (i < 10) {
                                                        minute1.add("0" + i);
                                                    } else {
                                                        minute1.add("" + i);
                                                    }
                                                }
                                            } else {
                                                // When the final hour is later than 00, the default
                                                // hour 00 is not the final hour, so minutes are
                                                // unrestricted until the final hour is picked.
                                                for (int i = 0; i <= 59; i++) {
                                                    if (i < 10) {
                                                        minute1.add("0" + i);
                                                    } else {
                                                        minute1.add("" + i);
                                                    }
                                                }
                                            }
                                            hourReturn = hour1.get(0);
                                            minuteReturn = minute1.get(0);
                                            final String hourLastOne = hour1.get(hour1.size() - 1);
                                            pv_hour_update.setData(hour1);
                                            pv_hour_update.setSelected(0);
                                            pv_minute_update.setData(minute1);
                                            pv_minute_update.setSelected(0);
                                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                                @Override
                                                public void onSelect(String text) {
                                                    hourReturn = text;
                                                    minute1.clear();
                                                    if (text.equals(hourLastOne)) {
                                                        for (int i = 0; i <= minuteLast; i++) {
                                                            if (i < 10) {
                                                                minute1.add("0" + i);
                                                            } else {
                                                                minute1.add("" + i);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i <= 59; i++) {
                                                            if (i < 10) {
                                                                minute1.add("0" + i);
                                                            } else {
                                                                minute1.add("" + i);
                                                            }
                                                        }
                                                    }
                                                    minuteReturn = minute1.get(0);
                                                    pv_minute_update.setData(minute1);
                                                    pv_minute_update.setSelected(0);
                                                }
                                            });
                                        } else {
                                            // Days before the last one in the second month are
                                            // unrestricted.
                                            for (int i = 0; i <= 23; i++) {
                                                if (i < 10) {
                                                    hour1.add("0" + i);
                                                } else {
                                                    hour1.add("" + i);
                                                }
                                            }
                                            for (int i = 0; i <= 59; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                            hourReturn = hour1.get(0);
                                            minuteReturn = minute1.get(0);
                                            pv_hour_update.setData(hour1);
                                            pv_hour_update.setSelected(0);
                                            pv_minute_update.setData(minute1);
                                            pv_minute_update.setSelected(0);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                // This is the initial day listener for the first month, which is selected by
                // default. Only the first day keeps the lower bounds.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn=text;
                        hour1.clear();
                        minute1.clear();
                        if (text.equals(day1)){
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            String hourFirst  = hour1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            // After the first day is chosen, its first hour again limits minutes
                            // to minMinute onward.
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(hourFirst)){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else{
                            // Any later day in the first month offers full hour and minute ranges.
                            for(int i=0;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                        }
                    }
                });

                // This is the initial hour listener for the default first day. Only the earliest
                // hour limits minutes.
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        hourReturn=text;
                        minute1.clear();
                        if (text.equals(hour) ){
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }else{
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }
                        minuteReturn=minute1.get(0);
                        pv_minute_update.setData(minute1);
                        pv_minute_update.setSelected(0);
                    }
                });

                // Minute choice only records the value.
                pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        minuteReturn=text;
                    }
                });
            }
        } else if (businessType.equals("2")) {
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            // The long literals make the whole product long. For example, 48 hours gives
            // 172,800,000 ms.
            long minRentTimeLong = minRentTime * 60L * 60L * 1000L;
            long returnTimeMinLong = takeTempDate.getTime() + minRentTimeLong;
            long returnTimeMaxLong =  takeTempDate.getTime() + (long)(maxDay*24.0 * 60.0 * 60.0 * 1000.0);
            String month1 = monthFormaterUpdate.format(returnTimeMinLong);
            String month2 = monthFormaterUpdate.format(returnTimeMaxLong);
            if (month1.equals(month2)) {
                String year = yearFormaterUpdate.format(returnTimeMinLong);
                String month = monthFormaterUpdate.format(returnTimeMinLong);
                yearReturn = year;
                monthReturn = month;
                yearMonthUpdate.add(year + "年" + month + "月");
                int minReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                for (int i = minReturnDay; i <= maxReturnDay; i++) {
                    if (i < 10) {
                        dayUpdate.add("0" + i);
                    } else {
                        dayUpdate.add("" + i);
                    }
                }
                // A single hour entry means the return hour always equals the earliest return
                // hour.
                int minHour = Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                if (minHour < 10) {
                    hour1.add("0" + minHour);
                } else {
                    hour1.add("" + minHour);
                }
                // A single minute entry fixes the return minute to the earliest return minute.
                int minMinute = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                if (minMinute < 10) {
                    minute1.add("0" + minMinute);
                } else {
                    minute1.add("" + minMinute);
                }
                String firstDay = dayUpdate.get(0);
                String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                String firstHour = hour1.get(0);
                String firstMinute = minute1.get(0);
                dayReturn = firstDay;
                hourReturn = firstHour;
                minuteReturn = firstMinute;
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // Only the day can change here; hour and minute stay fixed, so the listener just
                // records the day.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn = text;
                    }
                });
            } else {
                String yearFirst = yearFormaterUpdate.format(returnTimeMinLong);
                String monthFirst = monthFormaterUpdate.format(returnTimeMinLong);
                String YearSecond = yearFormaterUpdate.format(returnTimeMaxLong);
                String monthSecond = monthFormaterUpdate.format(returnTimeMaxLong);
                yearMonthUpdate.add(yearFirst + "年" + monthFirst + "月");
                yearMonthUpdate.add(YearSecond + "年" + monthSecond + "月");
                yearReturn = yearFirst;
                monthReturn = monthFirst;
                int minReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(returnTimeMinLong));
                int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = minReturnDay; i <= dayMax; i++) {
                    if (i < 10) {
                        dayUpdate.add("0" + i);
                    } else {
                        dayUpdate.add("" + i);
                    }
                }
                int minHour = Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                if (minHour < 10) {
                    hour1.add("0" + minHour);
                } else {
                    hour1.add("" + minHour);
                }
                int minMinute = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                if (minMinute < 10) {
                    minute1.add("0" + minMinute);
                } else {
                    minute1.add("" + minMinute);
                }
                final String yearMonth1 = yearMonthUpdate.get(0);
                final String yearMonth2 = yearMonthUpdate.get(1);
                final String firstDay = dayUpdate.get(0);
                final String firstHour = hour1.get(0);
                dayReturn = dayUpdate.get(0);
                hourReturn = hour1.get(0);
                minuteReturn = minute1.get(0);
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // Switching month rebuilds only the day list. The hour and minute lists keep their
                // single fixed entries.
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayUpdate.clear();
                        // The first month offers days from minReturnDay to the end of that month.
                        // dayMax is computed once from returnTimeMinLong.
                        if (text.equals(yearMonth1)) {
                            yearReturn = yearFirst;
                            monthReturn = monthFirst;
                            for (int i = minReturnDay; i <= dayMax; i++) {
                                if (i < 10) {
                                    dayUpdate.add("0" + i);
                                } else {
                                    dayUpdate.add("" + i);
                                }
                            }
                            dayReturn = dayUpdate.get(0);
                            String firstDay = dayUpdate.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn = text;
                                }
                            });
                        } else if (text.equals(yearMonth2)) {
                            yearReturn = YearSecond;
                            monthReturn = monthSecond;
                            // The second month offers day 1 through the latest return day.
                            for (int i = 1; i <= maxReturnDay; i++) {
                                if (i < 10) {
                                    dayUpdate.add("0" + i);
                                } else {
                                    dayUpdate.add("" + i);
                                }
                            }
                            dayReturn = dayUpdate.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn = text;
                                }
                            });
                        }
                    }
                });

                // This is the initial day listener while the first month is selected by default.
                // It only records the chosen day.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn = text;
                    }
                });
            }
        }
    }
}
