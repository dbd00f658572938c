/*
 * Event holding the return station id and address chosen for a return.
 */
package cn.zaldarix.app.bean;

// 异常还车事件
public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;

    /**
     * Stores both values as given, with no null or empty check.
     */
    public ReturnCarEvent(String returnCarStationId, String returnCarStationAddress) {
        this.returnCarStationId = returnCarStationId;
        this.returnCarStationAddress = returnCarStationAddress;
    }
    
}
