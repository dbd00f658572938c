/*
 * Reports whether the device has a connected active network; a missing connectivity service or a
 * missing active network counts as offline.
 */
package feezu.wcz_lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

    /**
     * @return 当前有可用且已连接的网络时返回 true
     */
    public static boolean isConnnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
