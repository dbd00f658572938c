package cn.zaldarix.app.bean;

/**
 * isChecked is local selection state and starts unchecked for every item.
 */
public class PriceOption{
    public String itemId; // key
    public String itemName;//key
    public String quantity; // key
    public String price;//key
    public String required; //必填  ， 不过滤 可选性
    public boolean isChecked = false;
}
