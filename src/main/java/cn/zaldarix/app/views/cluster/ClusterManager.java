/*
 * Places map markers for its items, grouping those that lie near each other on screen. A pass
 * removes every marker it made before, assigns each item to the first group whose first item lies
 * within 60dp of it on screen, and then adds one marker per group. A group of one shows the item's
 * own icon and extra info, while a larger group shows a round count icon at the mean of its
 * positions. A pass runs on each change to the item list and after a map move that ends at a zoom
 * different from the last pass.
 */
package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 标记点聚合: puts its items on the map, joining the items that lie close together on screen into
 * one round marker with their count. An item that stays alone is a marker with its own icon and
 * extra info. The markers are rebuilt when the items change and when a zoom change ends. As the map's
 * status listener in time-share mode, it has the map's centre read after each move.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {

    /** 屏幕上相距不到这个距离(dp)的点聚合在一起 */
    private static final int CLUSTER_DISTANCE = 60;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    /**
     * Holds every marker this manager has added, so the next pass can remove them all.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    /**
     * The zoom of the last pass. At -1 before the first pass, any finished map move triggers
     * clustering.
     */
    private float clusteredZoom = -1;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void clearItems() {
        items.clear();
        // Clustering an empty list removes every marker.
        cluster();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
        cluster();
    }

    private void cluster() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        clusteredZoom = map.getMapStatus().zoom;

        // The threshold is converted to pixels: at density 2 it is 120px.
        float distance = CLUSTER_DISTANCE * context.getResources().getDisplayMetrics().density;
        List<Point> centres = new ArrayList<Point>();
        List<List<T>> clusters = new ArrayList<List<T>>();
        for (T item : items) {
            Point p = map.getProjection().toScreenLocation(item.getPosition());
            int found = -1;
            for (int i = 0; i < centres.size() && found < 0; i++) {
                // Distance is measured to each group's first item, not to the group's middle, so
                // the order of the items can change the grouping.
                if (Math.hypot(p.x - centres.get(i).x, p.y - centres.get(i).y) < distance) {
                    found = i;
                }
            }
            if (found < 0) {
                centres.add(p);
                clusters.add(new ArrayList<T>());
                found = clusters.size() - 1;
            }
            // Each item lands in exactly one group, the first close enough one or a new group of
            // its own.
            clusters.get(found).add(item);
        }

        for (List<T> cluster : clusters) {
            if (cluster.size() == 1) {
                T item = cluster.get(0);
                Marker marker = (Marker) map.addOverlay(new MarkerOptions()
                        .position(item.getPosition()).icon(item.getBitmapDescriptor()));
                marker.setExtraInfo(item.getExtraInfo());
                markers.add(marker);
            } else {
                double lat = 0, lng = 0;
                for (T item : cluster) {
                    lat += item.getPosition().latitude;
                    lng += item.getPosition().longitude;
                }
                // A plain mean of the coordinates: items at (30, 120) and (32, 122) give a marker
                // at (31, 121).
                LatLng centre = new LatLng(lat / cluster.size(), lng / cluster.size());
                markers.add((Marker) map.addOverlay(new MarkerOptions().position(centre)
                        .icon(clusterIcon(cluster.size())).anchor(0.5f, 0.5f)));
            }
        }
    }

    /** 聚合点图标: 圆形底色上的数量 */
    private BitmapDescriptor clusterIcon(int count) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(context);
        tv.setText(String.valueOf(count));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(size);
        tv.setHeight(size);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#CC3DB2FF"));
        tv.setBackground(bg);
        // The 40dp circle with the count is built as a view and rendered into the marker bitmap.
        return BitmapDescriptorFactory.fromView(tv);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 地图移动/缩放结束: 取中心大头钉下的位置和地址, 同网点模式
        DividTimeMapActivity2.getAddrFromLatLng();
        // 缩放后点之间的屏幕距离变了, 重新聚合
        if (status.zoom != clusteredZoom) {
            // A move that keeps the zoom leaves the groups and their markers as they are.
            cluster();
        }
    }
}
