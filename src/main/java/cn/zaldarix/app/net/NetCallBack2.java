package cn.zaldarix.app.net;

/**
 * @desc 网络请求回调接口
 * 新：增加一个code
 */
public interface NetCallBack2 extends NetCallBack {
    /***
     * @param code
     * @param msg
     */
    public abstract void onTips(String code, String msg);
}
