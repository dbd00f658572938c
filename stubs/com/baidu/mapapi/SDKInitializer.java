// Stand-in for Baidu's map SDK class com.baidu.mapapi.SDKInitializer: nothing to load on a JVM.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** 初始化地图SDK; the stand-in map needs no native library nor key check. */
    public static void initialize(Context context) {
    }
}
