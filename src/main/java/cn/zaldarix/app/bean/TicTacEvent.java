/*
 * Event carrying a start timestamp, stored as given.
 */
package cn.zaldarix.app.bean;

// 开始计时用
public class TicTacEvent {
    public long startTimestramp;

    public TicTacEvent(long startTimestramp) {
        this.startTimestramp = startTimestramp;
    }
}
