/*
 * Holds process-wide state and device helpers: static fields for the current location, city, login
 * flag, booking calendars and car-search filter are shared by every screen without being passed
 * around. The static initializer clears the calendars and installs an empty default city before
 * any other code reads them. onCreate starts analytics and registers the crash handler. Most
 * static helpers reach a Context through AppManager's top activity, so they return empty or null
 * results when no activity is tracked. The device id and device type are computed once and then
 * cached in shared preferences.
 */
package cn.zaldarix.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import cn.zaldarix.app.bean.Brand;
import cn.zaldarix.app.bean.CarType;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.bean.Series;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.CrashHandler;
import cn.zaldarix.app.net.JsonObjectPostRequest;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    /**
     * Last known position; null until some other code assigns it.
     */
    public static BDLocation location = null;
    /**
     * Never null after class init, because the static block installs an empty City; its id and
     * name stay empty strings until a real city is set.
     */
    public static City currentCity = null;
    public static boolean loginFlag = false;

    /**
     * Both calendars start as null and go back to null through setNullCalendar, so readers must
     * check for null before use.
     */
    public static Calendar getCarCalendar;// 预约取车时间的Calendar对象
    public static Calendar rtnCarCalendar;// 预约还车时间的Calendar对象

    public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public static String osType = "android";
    public static String ROOT_DIR = "feezu";
    public static String ID_CARD_NAME = "id_card.png";
    public static String DRIVER_CARD_NAME = "driver_card.png";

    public static String HEAD_NAME = "head.png";

    /**
     * Placeholder city with empty id and name, so callers can read currentCity's fields without a
     * null check.
     */
    private static void setDefaultCurrentCity() {
        currentCity = new City();
        currentCity.cityId = "";
        currentCity.cityName = "";
    }

    public static void setNullCalendar() {
        getCarCalendar = null;
        rtnCarCalendar = null;
    }

    static {
        // Runs once at class load, before any instance exists, so the shared fields are in a known
        // state even if a static helper is the first thing called.
        setNullCalendar();
        setDefaultCurrentCity();
    }

    /**
     * Returns the top activity tracked by AppManager, not the application object, so the result
     * lives only as long as that activity and is null when none is tracked.
     */
    public static Context getContext() {
        AppManager am = AppManager.getAppManager();
        return null != am ? am.currentActivity() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 开启调试模式-打印日志utils
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(this);
        // The crash handler gets the application context rather than an activity, so it stays
        // valid after activities are destroyed.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }

    /**
     * Never returns null: a failed lookup is printed to stderr and replaced by an empty
     * PackageInfo whose fields keep their defaults (versionCode 0, versionName null).
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }

    public int getVersion() {
        PackageInfo info = null;
        PackageManager manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    public String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return null != packageInfo ? packageInfo.versionName : "0";
    }

    public String getAppId() {
        return CONF_APP_UNIQUEID + "weizuche";
    }

    /**
     * Example result: "Product: foo, MODEL: Bar, SDK: 23, VERSION.RELEASE: 6.0".
     */
    public static String getOsVersion() {
        StringBuilder build = new StringBuilder();
        build.append("Product: " + Build.PRODUCT);
        build.append(", MODEL: " + Build.MODEL);
        build.append(", SDK: " + Build.VERSION.SDK_INT);
        build.append(", VERSION.RELEASE: " + Build.VERSION.RELEASE);
        return build.toString();
    }

    /**
     * Loads the app label through the current activity's package manager; returns "" when
     * AppManager or its current activity is null.
     */
    public static String getAppName() {
        AppManager am = AppManager.getAppManager();
        if (null != am) {
            BaseActivity ba = AppManager.getAppManager().currentActivity();
            if (null != ba) {
                PackageManager pm = ba.getPackageManager();
                return ba.getApplicationInfo().loadLabel(pm).toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * A null context falls back to the current activity; if that is also null, the method returns
     * without clearing anything. Otherwise it drops the request cookie, blanks the saved phone,
     * password and login user, then deletes the avatar, ID card and driving licence images under
     * ROOT_DIR on external storage.
     */
    public static void unlogin(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
            if (context == null) return;
        }
        JsonObjectPostRequest.cookieStr = null;
        SPUtils.saveString(context, "user_phone", null);
        SPUtils.saveString(context, "user_pwd", null);
        SPUtils.saveString(context, "login_user", null);

        File headPic = new File(Environment.getExternalStorageDirectory(), File.separator + ROOT_DIR + File.separator + HEAD_NAME);// 取sd卡图片路径【头像】
        File idcardPic = new File(Environment.getExternalStorageDirectory(), File.separator + ROOT_DIR + File.separator + ID_CARD_NAME);// 取sd卡图片路径【身份证】
        File drivingLicensePic = new File(Environment.getExternalStorageDirectory(), File.separator + ROOT_DIR + File.separator + DRIVER_CARD_NAME);// 取sd卡图片路径【驾驶证】

        if (headPic.exists()) {
            headPic.delete();
        }
        if (idcardPic.exists()) {
            idcardPic.delete();
        }
        if (drivingLicensePic.exists()) {
            drivingLicensePic.delete();
        }
    }

    /**
     * Reads the cached "device_id" preference first, so the telephony lookup runs only on the
     * first call or after that value has been cleared.
     */
    public static String getDeviceId(BaseActivity ba) {
        String uniqueId = SPUtils.getString((ba), "device_id", "");
        if (StrUtil.isEmpty(uniqueId)) {
            TelephonyManager tm = (TelephonyManager) ba.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null result into the text "null", so the hashCode calls below
            // always have a string to work on.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(ba.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The device id hash is shifted into the high 32 bits and the SIM serial hash is ORed
            // into the low bits; the Android id hash becomes the UUID's most significant half.
            long bit = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
            UUID deviceUuid = new UUID(androidId.hashCode(), bit);
            uniqueId = deviceUuid.toString();
            if (!StrUtil.isEmpty(uniqueId)) {
                SPUtils.saveString((ba), "device_id", uniqueId);
            }
        }
        // Fallback id: the prefix plus the first 18 characters of a random UUID, which are its
        // first three hyphen-separated groups, e.g. "unknown_device_id-1a2b3c4d-5e6f-7a8b".
        if (StrUtil.isEmpty(uniqueId)) {
            uniqueId = "unknown_device_id-" + UUID.randomUUID().toString().substring(0, 18);
            SPUtils.saveString((ba), "device_id", uniqueId);
        }
        LogUtil.i(TAG, "getDeviceId =  " + uniqueId);
        return uniqueId;
    }

    /**
     * Builds "maker-model-user", taking MANUFACTURER over BRAND, MODEL over PRODUCT and USER over
     * DEVICE; MANUFACTURER "Acme", MODEL "X1" and USER "build" give "Acme-X1-build". A missing
     * last part leaves a trailing hyphen, as in "Acme-X1-". The result is cached under
     * "device_type".
     */
    public static String getDeviceType(BaseActivity ba) {
        String device_type = SPUtils.getString((ba), "device_type", "");
        if (StrUtil.isEmpty(device_type)) {
            Build build = new Build();
            StringBuilder sb = new StringBuilder();
            if (!StrUtil.isEmpty(build.MANUFACTURER)) {
                sb.append(build.MANUFACTURER).append("-");
            } else if (!StrUtil.isEmpty(build.BRAND)) {
                sb.append(build.BRAND).append("-");
            }
            if (!StrUtil.isEmpty(build.MODEL)) {
                sb.append(build.MODEL).append("-");
            } else if (!StrUtil.isEmpty(build.PRODUCT)) {
                sb.append(build.PRODUCT).append("-");
            }
            if (!StrUtil.isEmpty(build.USER)) {
                sb.append(build.USER);
            } else if (!StrUtil.isEmpty(build.DEVICE)) {
                sb.append(build.DEVICE);
            }
            device_type = sb.toString();
            if (!StrUtil.isEmpty(device_type)) {
                SPUtils.saveString(MyApplication.getContext(), "device_type", device_type);
            }
        }
        if (StrUtil.isEmpty(device_type)) {
            device_type = "unknown_device_type-" + UUID.randomUUID().toString().substring(0, 18);
            SPUtils.saveString((ba), "device_type", device_type);
        }
        LogUtil.i(TAG, "getDeviceType =  " + device_type);
        return device_type;
    }

    /**
     * Reads a string from the application's manifest meta-data; returns null for a null context or
     * key, a missing bundle or key, or a failed package lookup.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    /**
     * Keeps the first two and last three characters and puts one "**" in place of everything
     * between them: "ABC1234" becomes "AB**234". Strings of five or fewer characters come back
     * unchanged, and null or empty input gives "".
     */
    @NonNull
    public static String hiddenLicense(String license) {
        StringBuilder sb = new StringBuilder();
        if (!StrUtil.isEmpty(license)) {
            for (int i = 0; i < license.length(); i++) {
                if (i > 1 && i < license.length() - 3) {
                    // The contains check makes the mask appear once, however many middle
                    // characters there are.
                    if (!sb.toString().contains("**")) {
                        sb.append("**");
                    }
                } else {
                    sb.append(license.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Filter state for the self-service car search, kept in static fields so it survives moving
     * between screens.
     */
    public static class Screening_Self_Data {
        public static String selfCarType = "";
        public static String selfMinPrice = "";
        public static String selfMaxPrice = "";
        public static String selfTakeCarTime = "";
        public static String selfReturnCarTime = "";
        public static String selfBrand = "";
        public static String selfSeries = "";
        public static Brand brand;
        public static Series series;
        public static CarType carType = CarType.ALL;

        /**
         * Resets only the string fields; brand, series and carType keep their current values.
         */
        public static void clearScreeningData() {
            selfCarType = "";
            selfMinPrice = "";
            selfMaxPrice = "";
            selfTakeCarTime = "";
            selfReturnCarTime = "";
            selfBrand = "";
            selfSeries = "";
        }
    }
}
