// Stand-in for Baidu's location SDK class com.baidu.location.LocationClient: a device reporting the location set in the system property zaldarix.location ("latitude,longitude"), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts the device, which then reports one fix. */
    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return 0 when a fix is coming, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    /** A fix already on its way answers a second request too. */
    private void report() {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (started) {
                    BDLocation location = fix();
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    /** A setting that is not "latitude,longitude" gives a failed fix (TypeServerError, 0,0). The address and city are the nearest place's. */
    private BDLocation fix() {
        BDLocation location = new BDLocation();
        String[] parts = System.getProperty("zaldarix.location", "30.274100,120.155100").split(",");
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            location.latitude = 0;
            location.longitude = 0;
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.radius = option.openGps ? 10f : 40f;
        if (option.isNeedAddress) {
            List<PlaceData> places = PlaceData.byDistance(new LatLng(location.latitude, location.longitude));
            location.city = places.isEmpty() ? "杭州市" : places.get(0).city;
            location.addrStr = places.isEmpty() ? "浙江省杭州市" : places.get(0).address;
        }
        return location;
    }
}
