/*
 * Builds a JPEG file name from the current local time to the second, so two calls in the same
 * second return the same name.
 */
package feezu.wcz_lib.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * @return 以当前时间命名的照片文件名，如 "IMG_20160105_213000.jpg"
     */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }
}
