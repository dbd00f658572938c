package cn.zaldarix.app.views.cluster;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * An item that ClusterManager puts on the map: where it is and its icon. An item that is alone on
 * the map becomes a marker carrying getExtraInfo() as its extra info (none by default).
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();

    /**
     * Single markers carry this Bundle; cluster markers carry no extra info.
     */
    default Bundle getExtraInfo() {
        return null;
    }
}
