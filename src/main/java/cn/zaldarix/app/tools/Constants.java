/*
 * Holds app-wide static settings: feature and debug flags, the external-storage data folder,
 * server URLs, a request timeout and integer message codes. The message codes 9923, 9924, 8824,
 * 9925, 9926, 9927, 120 and 121 are all distinct. icon_width and icon_height are the only fields
 * that are not final, so they can be changed at runtime.
 */
package cn.zaldarix.app.tools;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final boolean PINGBI_IMAGE_LOADER = false;
    public static final boolean PINGBI_LOG = false;
    public static final boolean FLAG_VERSION_DEBUG = true;//version
    public static final boolean FLAG_PINGBI_LOGINERROR = false;
    public static final boolean FLAG_LOCAL_DEBUG = false;//本地
    /**
     * Computed once, when the class loads, from the primary external storage root plus the folder
     * name yiyueche; nothing here creates the folder.
     */
    public static final String DATA_FOLDER = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "yiyueche";
    public static final String IMAGE_FOLDER = "images";
    public static final String WEB_URL = "http://mobile.rental.example";
    public static final String ALIPAY_NOTIFY_URL = "http://mobile.rental.example/app/alipayApp_nofifyByAlipay.action";
    public static final String TAGCONTENT_PRE = "tag ";
    /**
     * 请求超时时间限制
     */
    public final static int TIME_REQUEST_TIMEOUT_TIME = 7000;
    
    /**
     * 自定义外部消息
     */
    public final static int  NEED_UPDATE_UI = 9923;  
    public final static int  NEED_UPDATE_UI_2 = 9924;  
    public final static int  NEED_UPDATE_UI_3 = 8824;  
    public final static int  NETWORK_ERROR_1 = 9925;
    public final static int  NETWORK_ERROR_2 = 9926;
    public final static int  OTHER_ERROR_1   = 9927;
    /**
     * ICON SIZE标识
     */    
    public static int icon_width = 500;
    public static int icon_height = 200;
    
    /**
     * 搜索路线信息
     */
	public static final int ROUTE_SEARCH_RESULT=120;
	public static final int ROUTE_SEARCH_ERROR=121;
}
