/*
 * Gets a single Baidu location fix and hands it to a LocCallback. The constructor configures a
 * LocationClient, and start() starts it and requests a fix. The listener delivers the first
 * result, then stops and releases the client, so each instance locates once.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import feezu.wcz_lib.tools.LogUtil;

/**
 * Description：百度定位工具类
 *
 */
public class WhereU {
    private LocationClient mLocationClient;
    private Context cnx;
    private LocCallback locCallback;

    /**
     * A null context leaves the client null, so start() then does nothing.
     */
    public WhereU(Context cnx, LocCallback locCallback) {
        if (cnx != null) {
            this.cnx = cnx;
            this.locCallback = locCallback;
            mLocationClient = new LocationClient(cnx);
            LocationClientOption option = new LocationClientOption();
            //设置定位模式为高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置返回的定位结果坐标系
            option.setCoorType("bd09ll");
            option.setOpenGps(true); // 打开gps
            //设置需要地址信息
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);
            // myListener is already set here, because field initializers run before the
            // constructor body.
            mLocationClient.registerLocationListener(myListener);
        }
    }


    public void start() {
        if (cnx != null && mLocationClient != null) {
            mLocationClient.start();
            // Requests a fix only if the client reports started right after start(); otherwise it
            // just logs.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            } else {
                LogUtil.i(this, "locClient is null or not started");
            }
        }
    }


    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (locCallback != null) {
                locCallback.onReceiveLoc(bdLocation);
            }
            // After delivery the client is stopped and dropped, so later start() calls do nothing.
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            myListener = null;
            mLocationClient = null;
        }
    };


    public interface LocCallback {//接口回调定位信息
        void onReceiveLoc(BDLocation bdLocation);
        void onReceiveNothing();//未接受到定位信息时处理的方法
    }

}
