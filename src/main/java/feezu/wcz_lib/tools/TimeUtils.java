package feezu.wcz_lib.tools;

import java.util.Date;

/**
 * 时间文本的格式转换
 */
public class TimeUtils {

    /**
     * 把 src 从 fromPattern 格式转成 toPattern 格式，如 "2016-01-05 21:30" 转成 "01-05 21:30"
     *
     * @return 无法解析时返回 ""
     */
    public static String changeDateFormat(String src, String fromPattern, String toPattern) {
        Date date = DateUtils.parse(src, fromPattern);
        // Returns empty text rather than null, so the result can be shown without a null check.
        return date == null ? "" : DateUtils.format(date, toPattern);
    }

    /**
     * @return 无法解析时返回 null
     */
    public static Date getDate(String src, String pattern) {
        // As with DateUtils.parse, text after the pattern is ignored.
        return DateUtils.parse(src, pattern);
    }
}
