/*
 * Formats, parses and subtracts date text with a new Chinese-locale SimpleDateFormat on each call.
 * dateDiff reduces two texts to whole minutes and then to the wanted unit. getDiff splits that
 * minute count into days, hours and minutes for display. getDateAfterOrBefore shifts a calendar
 * date by whole days.
 */
package feezu.wcz_lib.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化、解析和计算
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        // A new formatter is built per call, so no formatter state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * @return 解析失败时返回 null
     */
    public static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // parse(String) reads only as much text as the pattern needs, so trailing text such as
            // a time after "yyyy-MM-dd" is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 两个时间相差多少，不足一个单位的部分舍去
     *
     * @param unit "D" 天, "H" 小时, "M" 分钟
     * @return 整数文本，end 早于 start 时为负数；时间无法解析时为 "0"
     */
    public static String dateDiff(String start, String end, String pattern, String unit) {
        Date s = parse(start, pattern);
        Date e = parse(end, pattern);
        if (s == null || e == null) {
            return "0";
        }
        // Integer division truncates toward zero, so 90 seconds gives 1 and -90 seconds gives -1;
        // the day and hour units truncate the same way.
        long minutes = (e.getTime() - s.getTime()) / 60000L;
        if ("D".equals(unit)) {
            // Any unit other than "D" or "H" falls through to minutes.
            return String.valueOf(minutes / (24 * 60));
        } else if ("H".equals(unit)) {
            return String.valueOf(minutes / 60);
        }
        return String.valueOf(minutes);
    }

    /**
     * 两个时间的间隔，用于显示，如 "2天3小时15分钟"；为 0 的部分不显示
     */
    public static String getDiff(String start, String end, String pattern) {
        // For example, 3195 minutes gives 2 days, then 3195 % 1440 = 315 gives 5 hours and 15
        // minutes, so the text is "2天5小时15分钟".
        long minutes = Long.parseLong(dateDiff(start, end, pattern, "M"));
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // When every part is zero this falls back to "0分钟", so the result is never empty.
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * @param date 以 "yyyy-MM-dd" 开头的日期文本(后面的时间部分不看)
     * @param days 往后推的天数，负数为往前
     * @return "yyyy-MM-dd"
     */
    public static String getDateAfterOrBefore(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date, "yyyy-MM-dd"));
        // add rolls the month and year as needed; for example, the 30th of a 31-day month plus 3
        // days gives the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }
}
