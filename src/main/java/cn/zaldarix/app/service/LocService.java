/*
 * Runs one location lookup through WhereU each time locYours() is called and hands a non-null
 * result to the single registered listener. A client binds, gets the instance from
 * MsgBinder.getService(), sets its listener, then calls locYours(). The listener is one field, so
 * a later setLocListener replaces the earlier one.
 */
package cn.zaldarix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;

import cn.zaldarix.app.tools.WhereU;

/**
 * @desc 定位服务：绑定后设置监听，locYours()定位一次，结果回调给监听
 */
public class LocService extends Service {
    private LocListener locListener;

    public class MsgBinder extends Binder {
        public LocService getService() {
            return LocService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    public void setLocListener(LocListener locListener) {
        this.locListener = locListener;
    }

    /**
     * 定位一次；没有得到定位信息时不回调
     */
    public void locYours() {
        new WhereU(this, new WhereU.LocCallback() {
            @Override
            public void onReceiveLoc(BDLocation bdLocation) {
                // The listener is read when the result arrives, not when locYours() was called, so
                // a listener set or cleared in between is the one used.
                if (bdLocation != null && locListener != null) {
                    locListener.onGetLocListener(bdLocation);
                }
            }

            @Override
            public void onReceiveNothing() {
            }
        }).start();
    }

    public interface LocListener {
        void onGetLocListener(BDLocation loc);
    }
}
