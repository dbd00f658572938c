/*
 * Shows an unpaid extension order passed in as JSON and lets the user pay it or cancel it. The
 * JSON is parsed into DelayOrderBean for the amount and order id, while the raw string goes on
 * unchanged to the payment screen under the same keys DelayOrderActivity uses after creating an
 * extension.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 未支付的续租订单：去支付或取消
 */
public class DelayOrderUnPaidActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_order_number;
    private TextView tv_need_pay;
    private Button btn_pay;
    private Button btn_remove;
    private LoadingUtil loadingUtil;
    /**
     * Raw JSON kept to pass on to payment; delayOrder is its parsed form and stays null when there
     * are no extras.
     */
    private String data;
    private DelayOrderBean delayOrder;

    @Override
    protected int initContentView() {
        return R.layout.activity_delay_order_unpaid;
    }

    @Override
    public void initWidget() {
        Bundle extras = getIntent().getExtras();
        toolbar = find(R.id.toolbar);
        tv_order_number = find(R.id.tv_order_number);
        tv_need_pay = find(R.id.tv_need_pay);
        btn_pay = find(R.id.btn_pay);
        btn_remove = find(R.id.btn_remove);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.delay_order_unpaid_title);
        loadingUtil = new LoadingUtil(this, "请稍后", false);
        if (extras != null) {
            data = extras.getString("data");
            delayOrder = GsonUtils.parse2Bean(data, DelayOrderBean.class);
            showText(tv_order_number, "订单号：" + extras.getString("orderNum"));
        }
        if (delayOrder != null) {
            // The amount is shown only when a bean is present; otherwise the label keeps its
            // layout text.
            showText(tv_need_pay, "￥" + delayOrder.needPay);
        }
        btn_pay.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay://去支付
                Bundle bundle = new Bundle();
                // The unparsed string is forwarded, so payment gets the order just as it was
                // passed in.
                bundle.putString("order", data);
                bundle.putString("fromeDelay", "true");
                startActivityAndFinish(DividTimePayActivity.class, bundle);
                break;
            case R.id.btn_remove://取消续租订单
                reqNet4Remove();
                break;
        }
    }

    private void reqNet4Remove() {
        Map<String, String> params = new HashMap<>();
        // Reads delayOrder.orderId, so cancelling relies on the extras having been parsed into a
        // bean.
        params.put("orderId", delayOrder.orderId);
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_REMOVENOPAID, params, new LoadingCallBack(loadingUtil, null) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(getApplicationContext(), "续租订单已取消");
                // Closes after a successful cancel; no result is sent back to the screen that
                // opened this one.
                finish();
            }
        });
    }
}
