package cn.zaldarix.app.bean;

/**
 * 版本更新信息；needUpdate、forceUpdate 为 "true" 或 "false"
 */
public class UpdateBean {
    /**
     * Both flags are text, so they are compared with "true", not read as booleans.
     */
    public String needUpdate;
    public String forceUpdate;
    public String downloadUrl;
    public String newVersionDesc;
    public String versionName;
}
