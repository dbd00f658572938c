// Stand-in for Baidu's map SDK class com.baidu.mapapi.map.Overlay: something kept on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    boolean visible = true;
    int zIndex;
    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    /** 从地图上移除; a second call does nothing */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            changed();
            map = null;
        }
    }

    void changed() {
        if (map != null) {
            map.view.postInvalidate();
        }
    }
}
