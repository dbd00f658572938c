/*
 * Extends a rental by a whole number of hours. The new return time is the original time plus the
 * chosen hours, the server prices that time, and submitting creates the extension order and hands
 * it to the payment screen. Each change of hours recomputes the time locally, clears the price and
 * disables submit until the matching price arrives. delayParams gives both the pricing and the
 * order request the same orderId, new return time and type.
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
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 续租：按小时延长还车时间，计算费用，提交续租订单后去支付
 */
public class DelayOrderActivity extends BaseActivity {
    /**
     * The returnCarDate extra must use this pattern, and the same pattern formats the new time
     * sent to the server.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Toolbar toolbar;
    private TextView tv_order_number;
    private TextView tv_return_time;
    private TextView tv_delay_hours;
    private TextView tv_new_return_time;
    private TextView tv_need_pay;
    private Button btn_minus;
    private Button btn_plus;
    private Button btn_submit;
    private LoadingUtil loadingUtil;
    private String orderId;
    private String orderNumber;
    private String returnCarDate;
    private String type;
    private String newReturnCarDate;
    /**
     * Extension length; it starts at 1, btn_minus never takes it below 1, and btn_plus has no
     * upper limit.
     */
    private int hours = 1;

    @Override
    protected int initContentView() {
        return R.layout.activity_delay_order;
    }

    @Override
    public void initWidget() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            orderNumber = extras.getString("orderNumber");
            returnCarDate = extras.getString("returnCarDate");
            type = extras.getString("type");
        }
        toolbar = find(R.id.toolbar);
        tv_order_number = find(R.id.tv_order_number);
        tv_return_time = find(R.id.tv_return_time);
        tv_delay_hours = find(R.id.tv_delay_hours);
        tv_new_return_time = find(R.id.tv_new_return_time);
        tv_need_pay = find(R.id.tv_need_pay);
        btn_minus = find(R.id.btn_minus);
        btn_plus = find(R.id.btn_plus);
        btn_submit = find(R.id.btn_submit);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.delay_order_title);
        loadingUtil = new LoadingUtil(this, "请稍后...");
        showText(tv_order_number, "订单号：" + orderNumber);
        showText(tv_return_time, returnCarDate);
        btn_minus.setOnClickListener(this);
        btn_plus.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        reqNet4DelayInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minus:
                if (hours > 1) {
                    hours--;
                    reqNet4DelayInfo();
                }
                break;
            case R.id.btn_plus:
                hours++;
                reqNet4DelayInfo();
                break;
            case R.id.btn_submit:
                reqNet4DelayOrder();
                break;
        }
    }

    private Map<String, String> delayParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("returnCarDate", newReturnCarDate);
        params.put("type", type);
        return params;
    }

    /**
     * 新的还车时间 = 原还车时间 + 续租小时数，并计算续租费用
     */
    private void reqNet4DelayInfo() {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the date does not parse, the error is only printed and the calendar keeps the
            // current time, so the extension is counted from now.
            calendar.setTime(FORMAT.parse(returnCarDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a return time of 18:30 with hours 3 becomes 21:30, and adding hours past
        // midnight rolls the date forward.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        newReturnCarDate = FORMAT.format(calendar.getTime());
        showText(tv_delay_hours, hours + "小时");
        showText(tv_new_return_time, newReturnCarDate);
        showText(tv_need_pay, "");
        // Submit stays off until a price for this exact return time arrives, so an order is only
        // placed for a time that has a shown price.
        btn_submit.setEnabled(false);
        // Copy of the time this request asks about, compared in onSuccess with the current
        // newReturnCarDate.
        final String askedReturnCarDate = newReturnCarDate;
        NetHelper.reqNet4Data(this, UrlValues.URL_CALDELAYINFO, delayParams(), new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                // 只显示当前还车时间的费用，较早的回复晚到时不覆盖
                if (!askedReturnCarDate.equals(newReturnCarDate)) return;
                try {
                    // optString gives an empty string when needPay is missing, so the label then
                    // shows only ￥.
                    showText(tv_need_pay, "￥" + new JSONObject(data).optString("needPay"));
                    btn_submit.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTips(String code, String msg) {
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    /**
     * 提交续租订单，返回的续租子单交给支付界面
     */
    private void reqNet4DelayOrder() {
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_DELAYORDER, delayParams(), new LoadingCallBack(loadingUtil, null) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                Bundle bundle = new Bundle();
                bundle.putString("order", data);
                // Passed as the string "true", not a boolean, marking the payment as one for an
                // extension.
                bundle.putString("fromeDelay", "true");
                startActivityAndFinish(DividTimePayActivity.class, bundle);
            }
        });
    }
}
