/*
 * Combo record with an id and daily start and end times. It has only getters, and toString prints
 * all three fields.
 */
package cn.zaldarix.app.bean;

/**
 * 套餐活动：每天开放的开始和结束时间("HH:mm")
 */
public class ComboBean {
    private String comboId;
    private String startTime;
    private String endTime;

    public String getComboId() {
        return comboId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "ComboBean{comboId=" + comboId + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
