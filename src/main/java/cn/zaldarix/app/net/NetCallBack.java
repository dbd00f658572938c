package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * @desc 网络请求回调接口
 */
@Deprecated
public interface NetCallBack {
    /**
     * 请求成功
     *
     * @param data 成功数据
     */
    public abstract void onSuccess(String data);

    /**
     * ***
     * @param tips
     *   提示信息
     */
    public abstract void onTips(String tips);

    /**
     * 请求网络出错
     * @param err
     */
    public abstract void onErr(VolleyError err);
}
