/*
 * Reuses OrderIngFragment and only overrides orderStatus() so that it returns "1".
 */
package cn.zaldarix.app.fragment;

/**
 * 历史订单：与进行中的订单同一列表，只是按已结束的订单筛选。
 */
public class HistoryOrderFragment extends OrderIngFragment {

    @Override
    protected String orderStatus() {
        return "1";
    }
}
