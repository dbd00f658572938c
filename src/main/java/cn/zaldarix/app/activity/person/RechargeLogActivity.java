/*
 * Lists the user's recharge records in an XListView, with pull refresh and load more turned off.
 * Each onResume calls the static generic reqNet4Log, which makes one request for up to 100 rows,
 * replaces the contents of the shared list and notifies the adapter. Callers supply their own URL,
 * bean array type, empty-state text and adapter. RechargeLogAdapter binds each RechargeLogBean to
 * the three text views of its holder.
 */
package cn.zaldarix.app.activity.person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.adapter.RechargeLogHolder;
import cn.zaldarix.app.bean.RechargeLogBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.XListView;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录页面
 *
 */
public class RechargeLogActivity extends BaseActivity {

    private Toolbar toolbar;
    private XListView xlistview;
    /**
     * This one list instance is handed both to the adapter and to reqNet4Log, which changes it in
     * place, so the adapter sees the new rows without being rebuilt.
     */
    private List<RechargeLogBean> rechargeLogBeans;
    private RechargeLogAdapter adapter;
    private LoadingUtil loadingUtil;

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
        // Both pull gestures are off, because a single request already fetches every record this
        // page shows.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        loadingUtil = new LoadingUtil(this);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.recharge_log);

        rechargeLogBeans = new ArrayList<>();
        adapter = new RechargeLogAdapter(rechargeLogBeans, this, RechargeLogHolder.class, R.layout.item_recharge_log);
        xlistview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on loadingUtil, rechargeLogBeans and adapter, which initSetViews creates in
        // initWidget.
        reqNet4Log(this, loadingUtil, UrlValues.URL_USERRECHARGELIST, rechargeLogBeans,
                RechargeLogBean[].class, "暂无充值记录", adapter);
    }

    /**
     * 获取用户的记录列表（充值记录、提现记录页面共用），每次回到页面都重新获取
     */
    static <T> void reqNet4Log(final BaseActivity act, final LoadingUtil loadingUtil, final String url,
                               final List<T> list, final Class<T[]> cls, final String noData, final BaseAdapter adapter) {
        Map<String, String> params = new HashMap<String, String>();
        // Always page 0 with 100 rows, so the page shows at most what the server returns for one
        // 100-row request.
        params.put("pageNum", "0");
        params.put("rows", "100");
        loadingUtil.startShowLoading();
        // LoadingCallBack is an inner class of BaseActivity, so it is built through the act
        // instance. The retry button reissues this exact call with the same arguments.
        NetHelper.reqNet4Data(act, url, params, act.new LoadingCallBack(loadingUtil, new BtnCallBack() {
            @Override
            public void onClick(View v) {
                reqNet4Log(act, loadingUtil, url, list, cls, noData, adapter);
            }
        }) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                // A null parse result still clears the list. Clearing before adding keeps repeated
                // resumes from duplicating rows: 3 old rows followed by a 2-row response leaves 2
                // rows.
                List<T> beans = GsonUtils.parse2List(data, cls);
                list.clear();
                if (beans != null) {
                    list.addAll(beans);
                }
                // An empty result shows the caller's no-data text. The adapter is still notified,
                // so any old rows disappear.
                if (list.size() == 0) {
                    act.showNoDataView(noData, null, null);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void findViews() {
        toolbar = find(R.id.toolbar);
        xlistview = find(R.id.xlistview);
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
            if (!StrUtil.isEmpty(bean.rechargeValue))
                holder.tv_recharge_value.setText("￥" + bean.rechargeValue);

            if (!StrUtil.isEmpty(bean.date))
                holder.tv_recharge_date_time.setText(bean.date);

            if (!StrUtil.isEmpty(bean.tradeNumber))
                holder.tv_trade_number.setText(bean.tradeNumber);

        }

        @Override
        protected void findHolderViews(View convertView, RechargeLogHolder holder) {
            // Looks up the three text views of the item_recharge_log row and stores them in the
            // holder for setHolderView to fill.
            holder.tv_recharge_value = convertView.findViewById(R.id.tv_recharge_value);
            holder.tv_recharge_date_time = convertView.findViewById(R.id.tv_recharge_date_time);
            holder.tv_trade_number = convertView.findViewById(R.id.tv_trade_number);
        }
    }
}
