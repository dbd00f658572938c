/*
 * Holds checks and conversions for text input: blank tests, truncation with an ellipsis, lenient
 * number parsing, masking a mobile number, and regex checks for mobile numbers and passwords.
 */
package feezu.wcz_lib.tools;

import java.util.regex.Pattern;

/**
 * 文本的判断、截取、转换
 */
public class StrUtil {

    /** 11 位、以 13~19 开头的手机号 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 8~16 位字母或数字 */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{8,16}$");

    /**
     * @return null、空文本或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        // trim() removes only characters up to U+0020, so text made only of full-width spaces is
        // not treated as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 超过 maxLength 个字时截断并以 "..." 结尾，如 ("哈尔滨市", 3) 得到 "哈尔滨..."
     */
    public static String endStringWithEllip(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // maxLength counts UTF-16 chars, so the result is maxLength chars plus three dots.
        return str.substring(0, maxLength) + "...";
    }

    /**
     * @return 不是整数时返回 null
     */
    public static Integer getInteger(String str) {
        try {
            // Trimming first accepts padded input such as " 42 "; null throws inside the try and
            // also gives null.
            return Integer.valueOf(str.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 不是数字时返回 null
     */
    public static Double getNumber(String str) {
        try {
            return Double.valueOf(str.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 隐藏手机号中间四位，如 "13812345678" 得到 "138****5678"；不是 11 位时原样返回
     */
    public static String hiddenMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        // Keeps the first three and last four characters; nothing checks for digits, so any
        // 11-char text is masked.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
