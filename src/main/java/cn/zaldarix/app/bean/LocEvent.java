/*
 * Event that carries one location string.
 */
package cn.zaldarix.app.bean;

public class LocEvent {
    public String loc;// 是一坨json
}
