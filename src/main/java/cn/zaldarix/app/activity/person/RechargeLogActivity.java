package cn.zaldarix.app.activity.person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.adapter.RechargeLogHolder;
import cn.zaldarix.app.bean.RechargeLogBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.XListView;

import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录页面
 *
 */
public class RechargeLogActivity extends BaseActivity {

    private Toolbar toolbar;
    private XListView xlistview;
    private List<RechargeLogBean> rechargeLogBeans;
    private RechargeLogAdapter adapter;

    @Override
    protected int initContentView() {
        return R.layout.activity_recharge_log;
    }

    @Override
    public void initWidget() {
        findViews();
        initSetViews();
    }

    private void initSetViews() {
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.recharge_log);

        // The adapter holds this same list instance, so later changes must mutate it in place
        // rather than reassign the field.
        rechargeLogBeans = new ArrayList<>();
        adapter = new RechargeLogAdapter(rechargeLogBeans, this, RechargeLogHolder.class, R.layout.item_recharge_log);
        xlistview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with fixed entries; clearing first keeps repeated resumes from
        // piling up duplicates.
        RechargeLogBean bean1 = new RechargeLogBean();
        bean1.id = "1";
        bean1.rechargeValue = "5000.00";
        bean1.date = "2015-06-30 18:30:00";
        bean1.tradeNumber = "243432435435435";

        RechargeLogBean bean2 = new RechargeLogBean();
        bean2.id = "2";
        bean2.rechargeValue = "5000.00";
        bean2.date = "2015-06-30 18:30:00";
        bean2.tradeNumber = "243432435435435";

        RechargeLogBean bean3 = new RechargeLogBean();
        bean3.id = "3";
        bean3.rechargeValue = "5000.00";
        bean3.date = "2015-06-30 18:30:00";
        bean3.tradeNumber = "243432435435435";
        rechargeLogBeans.clear();

        rechargeLogBeans.add(bean1);
        rechargeLogBeans.add(bean2);
        rechargeLogBeans.add(bean3);
        adapter.notifyDataSetChanged();
    }

    private void findViews() {
        toolbar = (Toolbar) find(R.id.toolbar);
        xlistview = (XListView) find(R.id.xlistview);
    }

    @Override
    public void widgetClick(View v) {

    }

    public class RechargeLogAdapter extends MyBaseAdapter<RechargeLogBean, RechargeLogHolder> {

        public RechargeLogAdapter(List<RechargeLogBean> list, Context context, Class<RechargeLogHolder> c, int resLayoutId) {
            super(list, context, c, resLayoutId);
        }

        @Override
        protected void setHolderView(RechargeLogHolder holder, RechargeLogBean bean) {
            // Empty fields skip setText, so a recycled row may keep text from a previous bean.
            if (!StrUtil.isEmpty(bean.rechargeValue))
                holder.tv_recharge_value.setText("￥" + bean.rechargeValue);

            if (!StrUtil.isEmpty(bean.date))
                holder.tv_recharge_date_time.setText(bean.date);

            if (!StrUtil.isEmpty(bean.tradeNumber))
                holder.tv_trade_number.setText(bean.tradeNumber);

        }

        @Override
        protected void findHolderViews(View convertView, RechargeLogHolder holder) {
            holder.tv_recharge_value = (TextView) convertView.findViewById(R.id.tv_recharge_value);
            holder.tv_recharge_date_time = (TextView) convertView.findViewById(R.id.tv_recharge_date_time);
            holder.tv_trade_number = (TextView) convertView.findViewById(R.id.tv_trade_number);
        }
    }
}
