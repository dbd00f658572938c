package cn.zaldarix.app.tools;

import cn.zaldarix.app.MyApplication;

import feezu.wcz_lib.tools.ToastUtil;

/**
 * Toasts shown without a Context at hand: they use the activity in front (MyApplication.getContext()).
 */
public class T {

    /**
     * Uses whatever context MyApplication.getContext() returns at call time.
     */
    public static void showShort(String msg) {
        ToastUtil.showShort(MyApplication.getContext(), msg);
    }
}
