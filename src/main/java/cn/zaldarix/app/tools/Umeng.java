/*
 * String keys for statistics events: booking, the car-selection screen, paying, changing the
 * address, confirming a car, placing an order and payment success.
 */
package cn.zaldarix.app.tools;

/**
 * Description：统计事件
 * SELECTER = "selecter";选车界面
 *
 */
public class Umeng {
    public static final String BOOKCAR = "bookCar";//预定
    public static final String SELECTER = "selecter";//选车
    public static final String PAYACTION = "payAction";//支付
    public static final String CHANGELOC = "changeLoc";//修改地址
    public static final String CHOOSECAR = "chooseCar";//选车界面点击确认
    public static final String PLACEORDER = "placeOrder";//下单
    public static final String PAYOK = "payOk";
}
