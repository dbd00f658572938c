/*
 * Shows the user's name from the intent extra "name" and loads the available and frozen funds from
 * URL_ACCOUNT_INFO each time the page resumes. Five row views lead to the trade detail, recharge
 * log, withdrawal log, bill and deposit pages through widgetClick.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.UserAccountInfoBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;

/**
 * 我的账户：姓名、可用余额、冻结资金，以及账户明细各页面的入口
 */
public class AccountInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_name;
    private TextView tv_available_funds;
    private TextView tv_freezing_funds;
    private LoadingUtil loadingUtil;

    @Override
    protected int initContentView() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initWidget() {
        toolbar = find(R.id.toolbar);
        tv_name = find(R.id.tv_name);
        tv_available_funds = find(R.id.tv_available_funds);
        tv_freezing_funds = find(R.id.tv_freezing_funds);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.account_info_title);
        loadingUtil = new LoadingUtil(this);
        // The name is read once from the intent and is not refreshed by the account request.
        showText(tv_name, getIntent().getStringExtra("name"));
        // Each id listed here needs a case in widgetClick, or tapping its row does nothing.
        int[] rows = {R.id.rl_trade_detail, R.id.rl_recharge_log, R.id.rl_withdrawals_log, R.id.rl_bill, R.id.rl_bail};
        for (int id : rows) {
            View row = find(id);
            row.setOnClickListener(this);
        }
    }

    /**
     * 每次回到本页都刷新余额
     */
    @Override
    protected void onResume() {
        super.onResume();
        reqNet4AccountInfo();
    }

    private void reqNet4AccountInfo() {
        loadingUtil.startShowLoading();
        // No params are sent. The BtnCallBack given to LoadingCallBack re-runs this request, and
        // onSuccess stops the loading indicator itself.
        NetHelper.reqNet4Data(this, UrlValues.URL_ACCOUNT_INFO, null, new LoadingCallBack(loadingUtil, new BtnCallBack() {
            @Override
            public void onClick(View v) {
                reqNet4AccountInfo();
            }
        }) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                // If parsing returns null, the amounts keep their previous text; otherwise each
                // gets a "￥" prefix, so availableFunds "12.50" shows as "￥12.50".
                UserAccountInfoBean bean = GsonUtils.parse2Bean(data, UserAccountInfoBean.class);
                if (bean != null) {
                    showText(tv_available_funds, "￥" + bean.availableFunds);
                    showText(tv_freezing_funds, "￥" + bean.freezingFunds);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Each case opens its page without passing any extras.
        switch (v.getId()) {
            case R.id.rl_trade_detail://交易明细
                startActivity(TradeDetailActivity.class);
                break;
            case R.id.rl_recharge_log://充值记录
                startActivity(RechargeLogActivity.class);
                break;
            case R.id.rl_withdrawals_log://提现记录
                startActivity(WithdrawalsLogActivity.class);
                break;
            case R.id.rl_bill://我的账单
                startActivity(MyBillAvtivity.class);
                break;
            case R.id.rl_bail://保证金
                startActivity(BailActivity.class);
                break;
        }
    }
}
