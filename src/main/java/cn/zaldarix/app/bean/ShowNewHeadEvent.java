/*
 * Event object carrying one changed flag, which is set only in the constructor.
 */
package cn.zaldarix.app.bean;

// 头像已更换，个人中心重新显示头像
public class ShowNewHeadEvent {
    public boolean changed;

    public ShowNewHeadEvent(boolean changed) {
        this.changed = changed;
    }
}
