/*
 * Adds getters for the itemId, price and required fields inherited from PriceOption and declares
 * no fields of its own.
 */
package cn.zaldarix.app.bean;

/**
 * 分时租车的价格项，字段同 PriceOption
 */
public class DividPriceOption extends PriceOption {

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}
