// Stand-in for Baidu's map SDK class com.baidu.mapapi.map.MapView: a renderer drawing a plain background, the markers and the info window; a tap clicks a marker or the map, a drag moves the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The renderer holds nothing to resume, pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onViewSized();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view.getParent() == this) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            int l = p.x - w / 2;
            int b = p.y + window.yOffset;
            window.view.layout(l, b - h, l + w, b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : markersByZ()) {
            RectF r = bounds(marker);
            if (r != null) {
                canvas.drawBitmap(marker.icon.bitmap(getContext()), null, r, paint);
            }
        }
    }

    /**
     * Only one-finger taps and drags are handled here; unlike the SDK's MapView, a pinch does not
     * zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(x - downX, y - downY) > touchSlop) {
                    Point c = new Point(getWidth() / 2 + (int) (lastX - x), getHeight() / 2 + (int) (lastY - y));
                    MapStatus s = map.getMapStatus();
                    map.moveTo(new MapStatus(map.getProjection().fromScreenLocation(c), s.zoom), !dragging, false);
                    dragging = true;
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishMove();
                } else {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    /** The topmost visible marker under the tap gets the click; elsewhere the map does. */
    private void tap(float x, float y) {
        List<Marker> markers = markersByZ();
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF r = bounds(markers.get(i));
            if (r != null && r.contains(x, y)) {
                map.performMarkerClick(markers.get(i));
                return;
            }
        }
        map.performMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
    }

    private List<Marker> markersByZ() {
        List<Marker> markers = map.getMarkers();
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return markers;
    }

    /** Where a visible marker's icon lies on the view, or null. */
    private RectF bounds(Marker marker) {
        if (!marker.visible || marker.icon == null || marker.position == null) {
            return null;
        }
        Bitmap b = marker.icon.bitmap(getContext());
        Point p = map.getProjection().toScreenLocation(marker.position);
        float l = p.x - marker.anchorX * b.getWidth();
        float t = p.y - marker.anchorY * b.getHeight();
        return new RectF(l, t, l + b.getWidth(), t + b.getHeight());
    }
}
