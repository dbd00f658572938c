/*
 * Shows every violation of a single order. initData reads orderId and type from the fragment
 * arguments, posts orderId to the long-rental or time-share detail URL, and parses one
 * PeccancyDetail bean. Its peccancyInfo list goes to showPage with paging turned off. Rows show
 * the time, description, fine and deducted points, and tapping a row does nothing.
 */
package cn.zaldarix.app.fragment;

import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.PeccancyDetail;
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
 * 一个订单的违章明细（参数 orderId，type 为 2 时是长租订单）。
 */
public class VioListFragment extends BaseListFragment<PeccancyDetail.Info> {

    @Override
    public void initData() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        // With no arguments the orderId is sent as an empty string; with arguments but no
        // "orderId" key, getString gives null.
        params.put("orderId", getArguments() == null ? "" : getArguments().getString("orderId"));
        // Only an explicit type of 2 in the arguments selects the long-rental detail URL; no
        // arguments or any other type use URL_PECCANCYDETAIL2.
        boolean reserve = getArguments() != null && getArguments().getInt("type", 1) == 2;
        String url = reserve ? UrlValues.RESERVEPECCANCYDETAIL : UrlValues.URL_PECCANCYDETAIL2;
        NetHelper.reqNet4Data(context, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String res) {
                PeccancyDetail detail = GsonUtils.parse2Bean(res, PeccancyDetail.class);
                // 一个订单的违章一次取完
                nowPage = 0;
                setCanLoadMore(false);
                // A response that parses to null is passed on as a null list, so showPage receives
                // the empty-record tip.
                showPage(detail == null ? null : detail.peccancyInfo, "该订单没有违章记录...");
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
        if (adapter == null) {
            adapter = new FooterAdapter(R.layout.item_peccancy, new RecycleItemClickListener<PeccancyDetail.Info>() {
                // Left empty: rows here have no detail screen.
                @Override
                public void onItemClick(View v, PeccancyDetail.Info info) {
                }
            }) {

                @Override
                protected CommonHolder<PeccancyDetail.Info> itemHolder(View itemView) {
                    return new CommonHolder<PeccancyDetail.Info>(itemView) {
                        TextView time = itemView.findViewById(R.id.tv_peccancy_time);
                        TextView describe = itemView.findViewById(R.id.tv_peccancy_describe);
                        TextView cost = itemView.findViewById(R.id.tv_peccancy_cost);

                        @Override
                        public void setDate(int position, List<PeccancyDetail.Info> data) {
                            PeccancyDetail.Info info = data.get(position);
                            showText(time, info.violationsTime);
                            showText(describe, info.violations);
                            // For example, penaltyMoney 200 and deducted 3 show "罚款￥200  扣3分"; the
                            // two spaces separate the fine from the points.
                            showText(cost, "罚款￥" + info.penaltyMoney + "  扣" + info.deducted + "分");
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
