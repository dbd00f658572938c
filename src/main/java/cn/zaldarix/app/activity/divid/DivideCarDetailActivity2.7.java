package cn.zaldarix.app.activity.divid;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

public class DivideCarDetailActivity2 extends BaseActivity {
    private static final Object TAG = DivideCarDetailActivity2.class.getSimpleName();
    private TimeSelector timeSelectorTake;
    private TimeSelector timeSelectorReturn;
    private String takeCarTime = "";
    private String returnCarTime = "";
    private LoadingUtil loadingTime;
    private String sysTime;
    private String businessType;
    private DividCarDetailBean2 carDetails;


    /**
     * Opens the return-time picker for the chosen pickup time. It does nothing until a pickup time
     * is set and the car details are loaded.
     */
    private void showReturnTime() {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        if (!StrUtil.isEmpty(takeCarTime) && carDetails != null) {
            // rentDay and rentTime must be numeric strings, or parseInt throws
            // NumberFormatException. rentDay is in days and rentTime is in hours.
            int maxDay = Integer.parseInt(carDetails.rentDay);//获取当前时间可租用最大天数
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            startTime.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
            // The unshifted pickup instant is kept here because startTime is moved forward next,
            // and the end bound must be measured from the pickup, not from the earliest return.
            Date startDate = startTime.getTime();
            startTime.add(Calendar.HOUR_OF_DAY, minRentTime);
            endTime.setTime(startDate);
            // The window runs from pickup plus rentTime hours to pickup plus rentDay days. For
            // example, a pickup at 10:00 with rentTime 4 and rentDay 2 allows returns from 14:00
            // that day until 10:00 two days later.
            endTime.add(Calendar.HOUR_OF_DAY, maxDay * 24);

            timeSelectorReturn = new TimeSelector(
                    this,
                    new TimeSelector.ResultHandler() {
                        public void handle(String time) {
                            LogUtil.i(TAG, "timeSelector========================== : " + time);
                            returnCarTime = time;
                            // Every return pick is passed on for interval checking before it is
                            // used.
                            checkTimeInterval();
                        }
                    },
                    DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            // For business type "2" the hour and minute columns cannot be scrolled, so only the
            // date can change.
            if (businessType.equals("2")) {
                timeSelectorReturn.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
            }
            timeSelectorReturn.setTitle("请选择还车时间");
            timeSelectorReturn.setNextBtTip("确定");
            timeSelectorReturn.setIsLoop(false);
            timeSelectorReturn.show();
        }
    }


    private Calendar calendar;
    private Date sysDate;
    private String takeTemp;
    private int takeMinute;

    private SimpleDateFormat formater;
    private SimpleDateFormat ymd;
    private SimpleDateFormat hourFormater;
    private SimpleDateFormat minuteFormater;
    private String ymdStr1;

    private List<String> day, day1, hour1, minute1, hour11, minute11, hour2, minute2, hour3, minute3, hour4, minute4, hour5, minute5;
    private List<String> hour111, minute111, hour222, minute22, hour333, minute33, hour444, minute44, hour555, minute55;
    private List<String> dayMin;

    private String minuteTag;


    /**
     * Fills the hour and minute option lists that start or end at the pickup time. The lists are
     * only appended to, so they must be cleared first or entries repeat. When tag is "1", the day
     * lists are also filled.
     */
    private void initReturnHourNew(String tag) {

        // keyTime is midnight at the start of the day after the server date.
        calendar.setTime(sysDate);
        calendar.add(Calendar.DATE, 1);
        String keyTime = ymd.format(calendar.getTime()) + " 00:00";
        Date keyDate = null;
        try {
            keyDate = formater.parse(keyTime);
            takeCarTimeDate = formater.parse(takeTemp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // One minute is added before the pickup time is split into hour and minute. For example, a
        // pickup at 23:59 becomes 00:00 of the next day, which sends it into the tomorrow branch
        // with takeHour 0 and takeMinute 0.
        long takeCarTimeLong = takeCarTimeDate.getTime() + 1 * 60 * 1000;
        ymdStr1 = ymd.format(takeCarTimeLong);//取车的年月日
        hStr1 = hourFormater.format(takeCarTimeLong);//取车的小时
        int takeHour = Integer.parseInt(hourFormater.format(takeCarTimeLong));//取车时间的小时
        takeMinute = Integer.parseInt(minuteFormater.format(takeCarTimeLong));//取车时间的分钟

        // 取车时间（加一分钟）是否已到明天零点之后
        if (takeCarTimeLong >= keyDate.getTime()) {
            // The pickup falls tomorrow or later, so the day labels start at tomorrow and run four
            // days, from sysDate plus 1 to plus 4. minuteTag records the first label.
            if (tag.equals("1")) {
                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 1);
                int month2 = calendar.get(Calendar.MONTH) + 1;
                int day2 = calendar.get(Calendar.DATE);
                String week2 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month2 + "月" + day2 + "日" + " 周" + week2);
                day1.add(month2 + "月" + day2 + "日" + " 周" + week2);
                dayMin.add(month2 + "月" + day2 + "日" + " 周" + week2);
                minuteTag = month2 + "月" + day2 + "日" + " 周" + week2;

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 2);
                int month3 = calendar.get(Calendar.MONTH) + 1;
                int day3 = calendar.get(Calendar.DATE);
                String week3 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month3 + "月" + day3 + "日" + " 周" + week3);
                day1.add(month3 + "月" + day3 + "日" + " 周" + week3);
                dayMin.add(month3 + "月" + day3 + "日" + " 周" + week3);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 3);
                int month4 = calendar.get(Calendar.MONTH) + 1;
                int day4 = calendar.get(Calendar.DATE);
                String week4 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month4 + "月" + day4 + "日" + " 周" + week4);
                day1.add(month4 + "月" + day4 + "日" + " 周" + week4);
                dayMin.add(month4 + "月" + day4 + "日" + " 周" + week4);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 4);
                int month5 = calendar.get(Calendar.MONTH) + 1;
                int day5 = calendar.get(Calendar.DATE);
                String week5 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month5 + "月" + day5 + "日" + " 周" + week5);
                day1.add(month5 + "月" + day5 + "日" + " 周" + week5);
                dayMin.add(month5 + "月" + day5 + "日" + " 周" + week5);
            }

            // These lists get a full day of hours, 00 to 23. The loops below cut the lists at the
            // pickup hour.
            for (int i = 0; i <= 23; i++) {
                if (i < 10) {
                    hour3.add("0" + i);
                    hour333.add("0" + i);
                    hour4.add("0" + i);
                    hour444.add("0" + i);
                } else if (i >= 10) {
                    hour3.add("" + i);
                    hour333.add("" + i);
                    hour4.add("" + i);
                    hour444.add("" + i);
                }
            }

            // The pickup hour is included both here, from takeHour to 23, and in the lists running
            // from 0 to takeHour. That lets the boundary hour appear at either end of the range.
            for (int i = takeHour; i <= 23; i++) {
                if (i < 10) {
                    hour2.add("0" + i);
                    hour222.add("0" + i);
                    hour11.add("0" + i);
                } else if (i >= 10) {
                    hour2.add("" + i);
                    hour222.add("" + i);
                    hour11.add("" + i);
                }
            }

            for (int i = 0; i <= takeHour; i++) {
                if (i < 10) {
                    hour5.add("0" + i);
                    hour555.add("0" + i);
                } else if (i >= 10) {
                    hour5.add("" + i);
                    hour555.add("" + i);
                }
            }

            for (int i = 0; i <= 59; i++) {
                if (i < 10) {
                    minute3.add("0" + i);
                    minute33.add("0" + i);
                    minute4.add("0" + i);
                    minute44.add("0" + i);
                } else {
                    minute3.add("" + i);
                    minute33.add("" + i);
                    minute4.add("" + i);
                    minute44.add("" + i);
                }
            }

            // Minutes from takeMinute to 59 are used for the pickup hour itself. Minutes from 0 to
            // takeMinute form the closing bound.
            for (int i = takeMinute; i <= 59; i++) {
                if (i < 10) {
                    minute2.add("0" + i);
                    minute22.add("0" + i);
                    minute111.add("0" + i);
                } else {
                    minute2.add("" + i);
                    minute22.add("" + i);
                    minute111.add("" + i);
                }
            }

            for (int i = 0; i <= takeMinute; i++) {
                if (i < 10) {
                    minute5.add("0" + i);
                    minute55.add("0" + i);
                } else {
                    minute5.add("" + i);
                    minute55.add("" + i);
                }
            }


        } else if (takeCarTimeLong < keyDate.getTime()) {

            // The pickup is still today, so the labels are "今天" plus the next three days. day1 and
            // dayMin then get a trailing empty entry, which keeps their length at four.
            if (tag.equals("1")) {
                day.add("今天");
                minuteTag = "今天";
                dayMin.add("今天");
                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 1);
                int month2 = calendar.get(Calendar.MONTH) + 1;
                int day2 = calendar.get(Calendar.DATE);
                String week2 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month2 + "月" + day2 + "日" + " 周" + week2);
                day1.add(month2 + "月" + day2 + "日" + " 周" + week2);
                dayMin.add(month2 + "月" + day2 + "日" + " 周" + week2);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 2);
                int month3 = calendar.get(Calendar.MONTH) + 1;
                int day3 = calendar.get(Calendar.DATE);
                String week3 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month3 + "月" + day3 + "日" + " 周" + week3);
                day1.add(month3 + "月" + day3 + "日" + " 周" + week3);
                dayMin.add(month3 + "月" + day3 + "日" + " 周" + week3);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 3);
                int month4 = calendar.get(Calendar.MONTH) + 1;
                int day4 = calendar.get(Calendar.DATE);
                String week4 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month4 + "月" + day4 + "日" + " 周" + week4);
                day1.add(month4 + "月" + day4 + "日" + " 周" + week4);
                dayMin.add(month4 + "月" + day4 + "日" + " 周" + week4);
                day1.add("");
                dayMin.add("");
            }

            for (int i = 0; i <= 23; i++) {
                if (i < 10) {
                    hour2.add("0" + i);
                    hour222.add("0" + i);
                    hour3.add("0" + i);
                    hour333.add("0" + i);
                } else if (i >= 10) {
                    hour2.add("" + i);
                    hour222.add("" + i);
                    hour3.add("" + i);
                    hour333.add("" + i);
                }
            }

            // In this branch hour1 and hour111 begin at the pickup hour, while hour2 and hour3
            // keep all 24 hours.
            for (int i = takeHour; i <= 23; i++) {
                if (i < 10) {
                    hour1.add("0" + i);
                    hour111.add("0" + i);
                    hour11.add("0" + i);
                } else if (i >= 10) {
                    hour1.add("" + i);
                    hour111.add("" + i);
                    hour11.add("" + i);
                }
            }

            for (int i = 0; i <= takeHour; i++) {
                if (i < 10) {
                    hour4.add("0" + i);
                    hour444.add("0" + i);
                } else if (i >= 10) {
                    hour4.add("" + i);
                    hour444.add("" + i);
                }
            }

            for (int i = 0; i <= 59; i++) {
                if (i < 10) {
                    minute2.add("0" + i);
                    minute22.add("0" + i);
                    minute3.add("0" + i);
                    minute33.add("0" + i);
                    minute4.add("0" + i);
                    minute44.add("0" + i);
                } else {
                    minute2.add("" + i);
                    minute22.add("" + i);
                    minute3.add("" + i);
                    minute33.add("" + i);
                    minute4.add("" + i);
                    minute44.add("" + i);
                }
            }

            for (int i = takeMinute; i <= 59; i++) {
                if (i < 10) {
                    minute1.add("0" + i);
                    minute11.add("0" + i);
                    minute111.add("0" + i);
                } else {
                    minute1.add("" + i);
                    minute11.add("" + i);
                    minute111.add("" + i);
                }
            }
        }
    }

    /**
     * Empties every hour and minute list but leaves the day lists alone.
     */
    private void clearContent() {
        hour1.clear();
        hour11.clear();
        hour111.clear();
        hour2.clear();
        hour222.clear();
        hour3.clear();
        hour333.clear();
        hour4.clear();
        hour444.clear();
        hour5.clear();
        hour555.clear();
        minute1.clear();
        minute11.clear();
        minute111.clear();
        minute2.clear();
        minute22.clear();
        minute3.clear();
        minute33.clear();
        minute4.clear();
        minute44.clear();
        minute5.clear();
        minute55.clear();
    }

    /**
     * Empties only the minute lists, so the hours and days can be kept when only the minute column
     * needs rebuilding.
     */
    private void clearMinutes() {
        minute1.clear();
        minute11.clear();
        minute111.clear();
        minute2.clear();
        minute22.clear();
        minute3.clear();
        minute33.clear();
        minute4.clear();
        minute44.clear();
        minute5.clear();
        minute55.clear();
    }

    /**
     * Empties the day lists together with the hour and minute lists named below.
     */
    private void clearAll() {
        day.clear();
        day1.clear();
        dayMin.clear();
        hour1.clear();
        hour11.clear();
        hour2.clear();
        hour3.clear();
        hour4.clear();
        hour5.clear();
        minute1.clear();
        minute111.clear();
        minute2.clear();
        minute3.clear();
        minute4.clear();
        minute5.clear();
    }

    private Date takeCarTimeDate;

    private String hStr1;

    /**
     * num is Calendar.DAY_OF_WEEK minus 1, where Sunday is 1. Monday to Saturday map to 1 to 6.
     * Sunday becomes 0 and, like any other value, falls through to "日".
     */
    private String intToString(int num) {
        return num == 1 ? "一" : num == 2 ? "二" : num == 3 ? "三" : num == 4 ? "四" : num == 5 ? "五" : num == 6 ? "六" : "日";
    }


    /**
     * Fetches the server time so the pickup window does not depend on the device clock.
     */
    private void reqNet4Date() {
        String url = UrlValues.URL_SERVER_TIME;
        DefaultNetCallBack2 callback = new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                // The spinner is stopped in all three callbacks, so it never stays up after a
                // reply. Only success goes on to open the pickup picker; tips and errors just
                // close the spinner.
                loadingTime.stopShowLoading();
                sysTime = data;
                showTakeTime();
            }

            @Override
            public void onTips(String code, String msg) {
                loadingTime.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingTime.stopShowLoading();
            }
        };
        loadingTime.startShowLoading();
        // The spinner is started before the request so that a fast reply still finds it running
        // when it tries to stop it.
        NetHelper.reqNet4Data(this, url, null, callback);
    }

    /**
     * Opens the pickup picker using the server time. If the server time is empty, no picker is
     * shown.
     */
    private void showTakeTime() {
        Calendar startTime = Calendar.getInstance();
        if (!StrUtil.isEmpty(sysTime)) {
            startTime.setTime(DateUtils.parse(sysTime, "yyyy-MM-dd HH:mm"));
            Date startDate = startTime.getTime();
            // The earliest pickup is five minutes after the server time.
            startTime.add(Calendar.MINUTE, 5);//加5分钟
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(startDate);
            // The end is counted from the unshifted server time, so the window is five to sixty
            // minutes ahead. For example, a server time of 10:00 gives pickups from 10:05 to
            // 11:00.
            endTime.add(Calendar.MINUTE, 60);

            timeSelectorTake = new TimeSelector(
                    this,
                    new TimeSelector.ResultHandler() {
                        public void handle(String time) {
                            takeCarTime = time;
                            // Choosing a pickup time moves straight on to the return picker, whose
                            // window depends on that choice.
                            showReturnTime();
                        }
                    },
                    DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelectorTake.setTitle("请选择取车时间");
            timeSelectorTake.setNextBtTip("下一步");
            // Looping is turned off so the columns stop at the window bounds instead of wrapping
            // around.
            timeSelectorTake.setIsLoop(false);
            timeSelectorTake.show();
        }
    }
}
