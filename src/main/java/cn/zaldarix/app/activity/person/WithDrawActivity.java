/*
 * Shows one refund record. initWidget reads orderId and refundId from the extras, binds the views
 * and requests URL_USERREFUNDDETAIL once; the page does not reload on resume. The response fills
 * the title, amount, date and order number, and the order number line is hidden when the title is
 * the deposit label.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.UserRefund;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款详情
 */
public class WithDrawActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_title;
    private TextView tv_amount;
    private TextView tv_date;
    private TextView tv_order_number;
    private LoadingUtil loadingUtil;
    private String orderId;
    private String refundId;

    @Override
    protected int initContentView() {
        return R.layout.activity_with_draw;
    }

    @Override
    public void initWidget() {
        // Missing extras leave both ids null, and they are still sent as params.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            refundId = extras.getString("refundId");
        }
        toolbar = find(R.id.toolbar);
        tv_title = find(R.id.tv_title);
        tv_amount = find(R.id.tv_amount);
        tv_date = find(R.id.tv_date);
        tv_order_number = find(R.id.tv_order_number);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.with_draw_title);
        loadingUtil = new LoadingUtil(this);
        // The request starts only after every view is bound, because the success callback writes
        // to them.
        reqNet4Detail();
    }

    private void reqNet4Detail() {
        Map<String, String> params = new HashMap<>();
        params.put("refundId", refundId);
        params.put("orderId", orderId);
        loadingUtil.startShowLoading();
        // The retry callback re-sends the same two ids.
        NetHelper.reqNet4Data(this, UrlValues.URL_USERREFUNDDETAIL, params, new LoadingCallBack(loadingUtil, new BtnCallBack() {
            @Override
            public void onClick(View v) {
                reqNet4Detail();
            }
        }) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                UserRefund refund = GsonUtils.parse2Bean(data, UserRefund.class);
                if (refund == null) {
                    return;
                }
                showText(tv_title, refund.title);
                // The amount is shown as a deduction, so refundPrice "100" becomes "-¥100".
                showText(tv_amount, "-¥" + refund.refundPrice);
                showText(tv_date, refund.refundDate);
                showText(tv_order_number, "订单号：" + refund.orderNumber);
                // 保证金退款没有订单号
                tv_order_number.setVisibility("保证金".equals(refund.title) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * No views register this page as their click listener, so nothing is handled here.
     */
    @Override
    public void widgetClick(View v) {
    }
}
