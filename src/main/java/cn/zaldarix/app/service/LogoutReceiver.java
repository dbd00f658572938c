/*
 * Reacts to a forced-logout broadcast by opening BeenLogoutActivity and handing it the broadcast's
 * msg text.
 */
package cn.zaldarix.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.activity.login.BeenLogoutActivity;

import feezu.wcz_lib.tools.LogUtil;

/**
 * @desc NOTE : These BroadcastReceiver you write by yourself must be remembered
 * to define in AndroidManifest.xml
 * 强制退出广播接收者
 */
public class LogoutReceiver extends BroadcastReceiver {
    public static final String LOGOUT_ACTION = "com.feezu.android.beenlogout";
    private static final Object TAG = "LogoutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast with no extras is ignored; one with extras but no msg key forwards a null
        // msg.
        if (bundle != null) {
            String msg = bundle.getString("msg");
            //透明界面
            Intent logoutIntent = new Intent(context, BeenLogoutActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            logoutIntent.putExtra("msg", msg );
            context.startActivity(logoutIntent);
            LogUtil.i(TAG, "启动透明Activity");
        }
    }
}
