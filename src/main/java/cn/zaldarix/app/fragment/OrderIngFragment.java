/*
 * Lists the user's in-progress orders one page at a time. initData posts the paging values and the
 * orderStatus() filter to one of two order URLs, chosen by the static OrdersManageActivity.type,
 * and passes the parsed beans to showPage. getAdapter builds the adapter once. Each row shows the
 * car, status, order number, rental period and amount. Tapping a row opens OrderDetailActivity for
 * that orderId.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.CommonHolder;
import cn.zaldarix.app.fragment.Base.CommonRceycleAdapter;
import cn.zaldarix.app.fragment.Base.RecycleItemClickListener;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;

import feezu.wcz_lib.tools.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进行中的订单：OrdersManageActivity.type 为 1 时是分时/短租订单，为 2 时是长租订单。
 */
public class OrderIngFragment extends BaseListFragment<OrderDetailBean> {

    /**
     * 订单状态筛选：0 进行中，1 历史订单
     */
    protected String orderStatus() {
        // Sent as the orderStatus parameter on every request; a subclass overrides this to list
        // orders with another status through the same request and adapter.
        return "0";
    }

    @Override
    public void initData() {
        // Set before the request is queued; the error path below clears it again.
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        // pageNum carries the current page index kept by BaseListFragment, and rows carries its
        // page size field.
        params.put("pageNum", String.valueOf(nowPage));
        params.put("rows", String.valueOf(page));
        params.put("orderStatus", orderStatus());
        // The static type is read on every request, so a change in OrdersManageActivity affects
        // the next page; 2 selects the long-rental list and any other value the
        // time-share/short-rental list.
        String url = OrdersManageActivity.type == 2 ? UrlValues.URL_ORDERLIST : UrlValues.URL_ORDERS;
        NetHelper.reqNet4Data(context, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String res) {
                // The data part of the response, an array, becomes the list handed to showPage
                // together with the empty-list tip.
                List<OrderDetailBean> orders = GsonUtils.parse2List(res, OrderDetailBean[].class);
                showPage(orders, "您还没有订单...");
            }

            @Override
            public void onTips(String code, String msg) {
                isLoading = false;
                setErrState(msg);
            }
        });
    }

    @Override
    protected CommonRceycleAdapter getAdapter() {
        // Built once and reused on later calls, so the click listener and holder layout are fixed
        // at first use.
        if (adapter == null) {
            adapter = new FooterAdapter(R.layout.item_order, new RecycleItemClickListener<OrderDetailBean>() {
                @Override
                public void onItemClick(View v, OrderDetailBean order) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order.orderId);
                    // Only long-rental orders get an extra rentType of 2; for other types
                    // OrderDetailActivity receives only orderId.
                    if (OrdersManageActivity.type == 2) {
                        bundle.putInt("rentType", 2);
                    }
                    startActivity(OrderDetailActivity.class, bundle);
                }
            }) {

                @Override
                protected CommonHolder<OrderDetailBean> itemHolder(View itemView) {
                    return new CommonHolder<OrderDetailBean>(itemView) {
                        TextView carName = itemView.findViewById(R.id.tv_car_name);
                        TextView status = itemView.findViewById(R.id.tv_status);
                        TextView orderNumber = itemView.findViewById(R.id.tv_order_number);
                        TextView time = itemView.findViewById(R.id.tv_time);
                        TextView amount = itemView.findViewById(R.id.tv_amount);

                        @Override
                        public void setDate(int position, List<OrderDetailBean> data) {
                            OrderDetailBean order = data.get(position);
                            showText(carName, order.carName);
                            // A null status shows an empty label rather than calling getStatus.
                            showText(status, order.status == null ? "" : getStatus(order.status));
                            showText(orderNumber, "订单号：" + order.orderNumber);
                            // For example, a pickCarDate of A and a returnCarDate of B show as "A
                            // 至 B".
                            showText(time, order.pickCarDate + " 至 " + order.returnCarDate);
                            showText(amount, "￥" + order.orderAmount);
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
