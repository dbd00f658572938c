package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * Adds an onSuccess overload with code and msg that NetCallBack2 does not declare, so only code
 * holding this class type can reach it.
 */
public  class DefaultNetCallBack3 implements NetCallBack2
{
    /**
     * 请求成功
     *
     * @param data 成功数据
     */
    @Override
    public void onSuccess(String data) {

    }

    /**
     * 请求成功，返回msg
     *
     * @param code
     * @param msg
     * @param data
     */
    public void onSuccess(String code, String msg, String data) {

    }

    /**
     * *
     * 提示信息
     *
     * @param tips
     */
    @Override
    public void onTips(String tips) {

    }

    /**
     * @param code
     * @param msg
     */
    @Override
    public void onTips(String code, String msg) {

    }

    /**
     * 请求网络出错
     *
     * @param err
     */
    @Override
    public void onErr(VolleyError err) {

    }
}
