/*
 * Lists the user's traffic violations one page at a time and lets pending ones be paid. type(),
 * taken from fragment arguments, picks the list URL and is passed on to the detail screen. Each
 * row's status is chosen from the status string, and a pay button is shown only when the status is
 * "1". pay() wraps the violation as a DividOrderBean with orderType 5, serialises it and opens
 * DividTimePayActivity with it.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.PeccancyBean;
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
 * 违章中心的列表：参数 type 为 1 时是分时/短租的违章，为 2 时是长租的违章。
 * 点一条进入该订单的违章详情；待处理的违章可直接去缴纳。
 */
public class VioCenterFragment extends BaseListFragment<PeccancyBean> {

    protected int type() {
        // Defaults to 1 when there are no arguments or no "type" key, so only an explicit 2
        // selects long-rental data.
        return getArguments() == null ? 1 : getArguments().getInt("type", 1);
    }

    @Override
    public void initData() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(nowPage));
        params.put("rows", String.valueOf(page));
        // 2 uses the long-rental violation list URL; any other value uses URL_USERPECCANCYLIST2.
        String url = type() == 2 ? UrlValues.URL_RESERVE_USERPECCANCYLIST : UrlValues.URL_USERPECCANCYLIST2;
        NetHelper.reqNet4Data(context, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String res) {
                List<PeccancyBean> list = GsonUtils.parse2List(res, PeccancyBean[].class);
                showPage(list, "您没有违章记录...");
            }

            @Override
            public void onTips(String code, String msg) {
                isLoading = false;
                setErrState(msg);
            }
        });
    }

    /**
     * 缴纳一条违章：违章单以 orderType 5 交给支付页面。
     */
    private void pay(PeccancyBean peccancy) {
        // The fine is both orderAmount and needPay, so the payment screen charges the full
        // peccancyCost; illegalRecordId links the payment to this violation.
        DividOrderBean order = new DividOrderBean();
        order.orderId = peccancy.orderId;
        order.illegalRecordId = peccancy.peccancyId;
        order.orderAmount = peccancy.peccancyCost;
        order.needPay = peccancy.peccancyCost;
        order.orderType = 5;
        Bundle bundle = new Bundle();
        // The bean travels as a JSON string under the key "order".
        bundle.putString("order", GsonUtils.getString(order));
        startActivity(DividTimePayActivity.class, bundle);
    }

    @Override
    protected CommonRceycleAdapter getAdapter() {
        if (adapter == null) {
            adapter = new FooterAdapter(R.layout.item_peccancy, new RecycleItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View v, PeccancyBean peccancy) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", peccancy.orderId);
                    // The same type value is forwarded so ViolationActivity can pick the matching
                    // data source.
                    bundle.putInt("type", type());
                    startActivity(ViolationActivity.class, bundle);
                }
            }) {

                @Override
                protected CommonHolder<PeccancyBean> itemHolder(View itemView) {
                    return new CommonHolder<PeccancyBean>(itemView) {
                        TextView time = itemView.findViewById(R.id.tv_peccancy_time);
                        TextView place = itemView.findViewById(R.id.tv_peccancy_place);
                        TextView describe = itemView.findViewById(R.id.tv_peccancy_describe);
                        TextView cost = itemView.findViewById(R.id.tv_peccancy_cost);
                        TextView status = itemView.findViewById(R.id.tv_status);
                        TextView btnPay = itemView.findViewById(R.id.btn_pay);

                        @Override
                        public void setDate(int position, List<PeccancyBean> data) {
                            final PeccancyBean peccancy = data.get(position);
                            showText(time, peccancy.peccancyTime);
                            showText(place, peccancy.peccancyPlace);
                            showText(describe, peccancy.peccancyDescribe);
                            showText(cost, "罚款￥" + peccancy.peccancyCost);
                            // Status "1" means waiting for payment and is the only case that shows
                            // the pay button.
                            boolean toPay = "1".equals(peccancy.status);
                            String[] labels = OrderDetailBean.STATUS_ILLEGAL2;
                            // "0" maps to labels[0], "1" to labels[1], and anything else,
                            // including null, shows "已处理"; for example status "2" shows "已处理" with
                            // the button hidden.
                            showText(status, "0".equals(peccancy.status) ? labels[0] : toPay ? labels[1] : "已处理");
                            btnPay.setVisibility(toPay ? View.VISIBLE : View.GONE);
                            // The listener is reset on every bind because holders are reused, so
                            // each click pays the violation now bound to this row; it is attached
                            // even while the button is hidden.
                            btnPay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay(peccancy);
                                }
                            });
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
