/*
 * Pairs one day's price with its date.
 */
package cn.zaldarix.app.bean;

//预订页 每天租车信息 数据类
public class ReserveDayRentItem {
    public String price;
    public String date;

    public ReserveDayRentItem(String price, String date) {
        this.price = price;
        this.date = date;
    }

    /**
     * Leaves price and date null; only the two-argument form sets them.
     */
    public ReserveDayRentItem() {
    }
}
