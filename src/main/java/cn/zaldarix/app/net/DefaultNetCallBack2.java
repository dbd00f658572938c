package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * Empty implementation so callers override only the callbacks they need; every event is otherwise
 * silently dropped.
 */
public  class DefaultNetCallBack2 implements NetCallBack2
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
