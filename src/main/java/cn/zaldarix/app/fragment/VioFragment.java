/*
 * Takes the violation type from the static OrdersManageActivity.type instead of fragment
 * arguments; everything else is inherited.
 */
package cn.zaldarix.app.fragment;

import cn.zaldarix.app.activity.order.OrdersManageActivity;

/**
 * 我的订单里的违章查询：按 OrdersManageActivity.type 列出分时/短租或长租订单的违章。
 */
public class VioFragment extends VioCenterFragment {

    @Override
    protected int type() {
        return OrdersManageActivity.type;
    }
}
