/*
 * Pairs a label with a drawable resource id; both are set through setters and start as null and 0.
 */
package cn.zaldarix.app.bean;

/**
 * 车辆详情页的一项参数：文字和它旁边的图标
 */
public class CarInfoKeyValue {
    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
