// Stand-in for Baidu's map SDK class com.baidu.mapapi.map.Projection: screen pixels to points and back (Mercator, 256-pixel tiles).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** The point under a pixel of the MapView (its own coordinates). */
    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double size = 256 * Math.pow(2, s.zoom);
        double x = worldX(s.target) * size + point.x - map.view.getWidth() / 2.0;
        double y = worldY(s.target) * size + point.y - map.view.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, x / size * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        double size = 256 * Math.pow(2, s.zoom);
        double x = (worldX(latLng) - worldX(s.target)) * size + map.view.getWidth() / 2.0;
        double y = (worldY(latLng) - worldY(s.target)) * size + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double lat = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
