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
import cn.zaldarix.app.views.PickerView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds and wires the date and time picker popup used when updating the
 * car use time: it sets up the pickers, computes default times from the
 * current time, and reacts to selections.
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    private PopupWindow pop;
    private LayoutInflater inflater;
    private TextView update_sure_next;
    private TextView update_title,update_cancel;
    private RelativeLayout update_cancle;
    private Toolbar toolbar;
    private PickerView pv_year_month_update;
    private List<String> yearMonthUpdate;
    private PickerView pv_day_update;
    private List<String> dayUpdate;
    private List<String> day;
    private PickerView pv_hour_update;
    private List<String> hour1;
    private List<String> hour11;
    private String hStr;
    private PickerView pv_minute_update;
    private List<String> minute1;
    private List<String> minute2;
    private String monthStr;
    private String hourStr;
    private int minInt;
    private Calendar calendar;
    private String minStr;
    private String yearStr;
    private String ymdStr;
    private String mStr;
    private String hourStr1;
    private SimpleDateFormat formater,yearFormaterUpdate,monthFormaterUpdate,dayFormaterUpdate,hourFormater,minuteFormater,ymd;
    private Date sixtyAfterDate;
    private long sixtyAfter;
    private Date fiveAfterDate;
    private int minInt1;
    private long fiveAfter;
    private String minStr1;
    private long sysLong;
    private Date sysDate;
    private String sysTime;

    /**
     * 修改用车时间
     */

    private void showTimePickerUpdate(){
        View view=inflater.inflate(R.layout.layout_cardetail_timepicker1,null);
        pv_year_month_update= (PickerView) view.findViewById(R.id.pv_year_month_update);
        pv_day_update= (PickerView) view.findViewById(R.id.pv_day_update);
        pv_hour_update= (PickerView) view.findViewById(R.id.pv_hour_update);
        pv_minute_update= (PickerView) view.findViewById(R.id.pv_minute_update);
        update_cancle= (RelativeLayout) view.findViewById(R.id.update_cancle);
        update_cancle.setOnClickListener(this);
        update_cancel= (TextView) view.findViewById(R.id.update_cancel);
        update_cancel.setOnClickListener(this);
        update_title= (TextView) view.findViewById(R.id.update_title);
        update_sure_next= (TextView) view.findViewById(R.id.update_sure_next);
        update_sure_next.setOnClickListener(this);
        // The popup is only created and shown when none is open, so a second call while it is
        // showing leaves the pickers and lists as they are.
        if (pop == null || !pop.isShowing()) {
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(toolbar);
            try {
                // sysTime must parse with formater. That same pattern is reused below to build the
                // 22:59, 23:00 and 23:55 cut-offs on sysTime's date.
                sysDate=formater.parse(sysTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sysLong=sysDate.getTime();
            // These are the two reference instants for the picker. For example, sysTime 10:20
            // gives fiveAfter 10:25 and sixtyAfter 11:20.
            fiveAfter=sysDate.getTime()+5*60*1000;
            sixtyAfter=sysDate.getTime()+60*60*1000;

            // The lists are emptied before refilling so that reopening the popup does not add the
            // same dates twice.
            clearList();
            // The defaults come from fiveAfter, so with no selection the chosen time is five
            // minutes after sysTime.
            yearStr=yearFormaterUpdate.format(fiveAfter);
            monthStr=monthFormaterUpdate.format(fiveAfter);
            hStr=hourFormater.format(fiveAfter);
            mStr=minuteFormater.format(fiveAfter);
            fiveAfterDate=new Date(fiveAfter);
            sixtyAfterDate=new Date(sixtyAfter);
            // hourStr is the hour of fiveAfter and hourStr1 is the hour of sixtyAfter. The hour
            // listeners compare the selected text against these to choose between minute1 and
            // minute2.
            hourStr=hourFormater.format(fiveAfterDate);
            minStr=minuteFormater.format(fiveAfterDate);
            minInt=Integer.parseInt(minStr);
            hourStr1=hourFormater.format(sixtyAfterDate);
            minStr1=minuteFormater.format(sixtyAfterDate);
            minInt1=Integer.parseInt(minStr1);
            // The cut-offs are built on sysTime's own date, so comparisons against sysLong stay
            // within that day.
            String s11=ymd.format(sysDate)+" "+"22:59";
            String s12=ymd.format(sysDate)+" "+"23:00";
            String s13=ymd.format(sysDate)+" "+"23:55";
            Date d11 = null;
            Date d12 = null;
            Date d13 = null;
            try {
                d11=formater.parse(s11);
                d12=formater.parse(s12);
                d13=formater.parse(s13);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long d11Time=d11.getTime();
            long d12Time=d12.getTime();
            long d13Time=d13.getTime();
                //当前时间不晚于22:59
                if(sysLong <= d11Time) {
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day = dayFormaterUpdate.format(sysDate);
                    // The year-month entry reads like "2024年05月". The year-month listener compares
                    // selections against this exact string.
                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    dayUpdate.add(day);
                    ymdStr=year+"-"+month+"-"+day;
                    initHour();
                    initMinute();

                    /**
                     * 小时选择监听事件
                     */
                    pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // The minutes are only rebuilt when more than one hour is offered.
                            // hStr is updated for every selection either way.
                            if(hour1.size()!=1) {
                                minute1.clear();
                                minute2.clear();
                                if (text.equals(hourStr)) {
                                    initMinute();
                                    // initMinute must refill the lists before element 0 is read,
                                    // because both lists were cleared just above.
                                    mStr = minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(hourStr1)) {
                                    initMinute();
                                    mStr = minute2.get(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }
                            hStr = text;
                        }
                    });
                }
            //当前时间不早于23:00,早于23:55
            if(sysLong >= d12Time &&  sysLong < d13Time) {
                Calendar calendar= Calendar.getInstance(Locale.CHINA);
                // lastDay is the length of the month of the Calendar instance taken here. It is
                // compared with the day of sysTime.
                int lastDay=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                String day=dayFormaterUpdate.format(sysDate);
                int cuurentDay=Integer.parseInt(day);
                //当天是本月最后一天,次日跨月
                if(cuurentDay ==lastDay) {
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day1 = dayFormaterUpdate.format(sysDate);
                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    calendar.setTime(sysDate);
                    // Calendar rolls the month, and the year in December, for example 31 Dec
                    // becomes 1 Jan of the following year.
                    calendar.add(Calendar.DAY_OF_MONTH,1);
                    String year1 = yearFormaterUpdate.format(calendar.getTime());
                    String month1 = monthFormaterUpdate.format(calendar.getTime());
                    String day11 = dayFormaterUpdate.format(calendar.getTime());
                    yearMonthUpdate.add(year1+"\u5e74"+month1+"\u6708");
                    dayUpdate.add(day1);
                    ymdStr=year+"-"+month+"-"+day1;
                    initHour();
                    initMinute();
                    /**
                     * 年月选择监听事件
                     */
                    pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // A choice is only acted on when two year-months exist. Otherwise
                            // ymdStr is reset to today.
                            if(yearMonthUpdate.size()!=1) {
                                // All dependent lists are cleared before one branch refills them,
                                // so the day, hour and minute pickers always match the chosen
                                // year-month.
                                dayUpdate.clear();
                                hour1.clear();
                                minute1.clear();
                                hour11.clear();
                                minute2.clear();
                                // The current month keeps only today, with the hours from hour1
                                // and the minutes from minute1.
                                if (text.equals(year + "\u5e74" + month + "\u6708")) {
                                    ymdStr = year + "-" + month + "-" + day1;
                                    dayUpdate.add(day1);
                                    pv_day_update.setData(dayUpdate);
                                    pv_day_update.setSelected(0);

                                    initHour();
                                    hStr = hour1.get(0);
                                    initMinute();
                                    mStr = minute1.get(0);

                                    pv_hour_update.setData(hour1);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(year1 + "\u5e74" + month1 + "\u6708")) {
                                    ymdStr = year1 + "-" + month1 + "-" + day11;
                                    dayUpdate.add(day11);
                                    pv_day_update.setData(dayUpdate);
                                    pv_day_update.setSelected(1);

                                    initHour();
                                    hStr = hour11.get(0);
                                    initMinute();
                                    mStr = minute2.get(0);

                                    pv_hour_update.setData(hour11);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }else {
                                ymdStr=year+"-"+month+"-"+day1;
                            }
                        }
                    });
                    /**
                     * 小时选择监听事件
                     */
                    pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            if(hour1.size()!=1) {
                                minute1.clear();
                                minute2.clear();
                                if (text.equals(hourStr)) {
                                    initMinute();
                                    mStr = minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(hourStr1)) {
                                    initMinute();
                                    mStr = minute2.get(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }
                            hStr = text;
                        }
                    });
                //次日仍在本月
                }else if(cuurentDay < lastDay){
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day1;

                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    // Days are zero-padded to two digits to match the formatter output. For
                    // example, day 9 gives "09" and the next day gives "10".
                    if(cuurentDay < 10){
                         day1="0"+cuurentDay;
                        dayUpdate.add(day1);
                    }else {
                        day1=""+cuurentDay;
                        dayUpdate.add(day1);
                    }
                    String day11;
                    if((cuurentDay+1) < 10){
                        day11="0"+(cuurentDay+1);
                        dayUpdate.add(day11);
                    }else {
                        day11=""+(cuurentDay+1);
                        dayUpdate.add(day11);
                    }
                    ymdStr=year+"-"+month+"-"+day;
                    // s1 and s2 keep today's and tomorrow's day strings for the day listener to
                    // compare against.
                    String s1=day1;
                    String s2=day11;
                    initHour();
                    initMinute();
                    pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // With only one day offered, ymdStr is rebuilt from the unpadded day
                            // number. Day 5 therefore yields "5", not "05".
                            if(dayUpdate.size()!=1) {
                                hour1.clear();
                                minute1.clear();
                                hour11.clear();
                                minute2.clear();
                                // Today uses hour1 and minute1, and tomorrow uses hour11 and
                                // minute2. hStr and mStr are reset to the first entry of each.
                                if (text.equals(s1)) {
                                    ymdStr = year + "-" + month + "-" + s1;
                                    initHour();
                                    hStr = hour1.get(0);
                                    initMinute();
                                    mStr = minute1.get(0);

                                    pv_hour_update.setData(hour1);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(s2)) {
                                    ymdStr = year + "-" + month + "-" + s2;
                                    initHour();
                                    hStr = hour11.get(0);
                                    initMinute();
                                    mStr = minute2.get(0);

                                    pv_hour_update.setData(hour11);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }else {
                                ymdStr=year+"-"+month+"-"+cuurentDay;
                            }
                        }
                    });
                }
            }
                //当前时间大于等于23:55:00
            if(sysLong >= d13Time) {
                // This uses the calendar field, not a local instance. The field is moved one day
                // past sysDate here.
                calendar.setTime(sysDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String year = yearFormaterUpdate.format(calendar.getTime());
                String month = monthFormaterUpdate.format(calendar.getTime());
                yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                String day = dayFormaterUpdate.format(calendar.getTime());
                dayUpdate.add(day);
                ymdStr=year+"-"+month+"-"+day;
                initHour();
                initMinute();
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        if(hour1.size()!=1) {
                            minute1.clear();
                            minute2.clear();
                            if (text.equals(hourStr)) {
                                initMinute();
                                mStr = minute1.get(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                            } else if (text.equals(hourStr1)) {
                                initMinute();
                                mStr = minute2.get(0);
                                pv_minute_update.setData(minute2);
                                pv_minute_update.setSelected(0);
                            }
                        }
                        hStr = text;
                    }
                });
            }

            // Minute selections only record the text. The minute list itself is chosen by the
            // hour, day and year-month listeners.
            pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mStr=text;
                }
            });
            // The picker data is set only after the branches above have filled the lists. The
            // minute picker starts at its first entry to match mStr.
            pv_year_month_update.setData(yearMonthUpdate);
            pv_day_update.setData(dayUpdate);
            pv_hour_update.setData(hour1);
            pv_minute_update.setData(minute1);
            pv_minute_update.setSelected(0);
        }
    }
}
