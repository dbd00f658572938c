/*
 * Shows the user's trades in pages of `rows` records in an XListView. pageNum is the state shared
 * by the paths: pull refresh sets it to 0, load more raises it, and a failed later page lowers it
 * again. Each request either replaces the list (page 0) or appends to it, and a page shorter than
 * `rows` turns off load more. The first request is sent on the first onResume only. Each row's
 * detail button opens OrderDetailActivity for its orderId.
 */
package cn.zaldarix.app.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.adapter.TradeDetailHolder;
import cn.zaldarix.app.bean.TradeDetail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.XListView;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易列表页面
 *
 */
public class TradeDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final Object TAG = TradeDetailActivity.class.getSimpleName();
    /**
     * Page size sent as "rows", and also the test for the last page. With 12 trades, pages 0 and 1
     * return 5 each and page 2 returns 2, which is below 5, so load more is turned off.
     */
    private static final int rows = 5;
    private Toolbar toolbar;
    private XListView listview;
    private List<TradeDetail> tradeDetails;
    private TradeListAdapter adapter;
    private LoadingUtil loadingUtil;
    /**
     * Set right after the first request is sent, not when it succeeds, so later resumes never
     * refetch; after that, new data comes only from pull refresh or load more.
     */
    private boolean hasData = false;
    /**
     * Zero-based page index, sent as "pageNum".
     */
    private int pageNum = 0;

    @Override
    protected int initContentView() {
        return R.layout.activity_trade_list;
    }

    @Override
    public void initWidget() {
        loadingUtil = new LoadingUtil(this);
        findViews();
        initSetView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void reqNet4TradeList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", pageNum + "");
        params.put("rows", rows + "");

        loadingUtil.startShowLoading();

        NetHelper.reqNet4Data(this, UrlValues.URL_TRADE_INFO, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                List<TradeDetail> objects = GsonUtils.parse2List(data, TradeDetail[].class);
                // A response that does not parse to a list ends paging and shows the no-data text.
                if (objects == null) {
                    LogUtil.e(TAG, "解析data没有获取到集合数据, data == " + data);
                    listview.setNoMoreData("已经看到最后啦!");
                    showNoDataView("暂无交易记录", null, null);
                } else {
                    if (objects.size() > 0) {
                        // Page 0 replaces the rows so a refresh does not duplicate them; later
                        // pages append.
                        if (pageNum == 0) {
                            tradeDetails.clear();
                        }
                        tradeDetails.addAll(objects);
                        // A short page is taken to be the last one, so no further load more is
                        // offered.
                        if (objects.size() < rows) {
                            listview.setPullLoadEnable(false);
                            listview.setNoMoreData("已经看到最后啦!");
                        }
                    } else {
                        listview.setPullLoadEnable(false);
                        listview.setNoMoreData("已经看到最后啦!");
                        // The no-data text is only for the first page, since on later pages
                        // earlier rows are still on screen.
                        if (pageNum == 0)
                            showNoDataView("暂无交易记录", null, null);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                // A failed later page is given back, so the retry or the next load more asks for
                // it again.
                final boolean later = pageNum > 0;
                if (later) pageNum--;
                handleTip(code, msg, new BtnCallBack() {
                    @Override
                    public void onClick(View v) {
                        // Example: load more moves pageNum from 1 to 2 and that request fails, so
                        // onTips lowers it to 1, and this retry raises it to 2 again before
                        // asking.
                        if (later) pageNum++;
                        reqNet4TradeList();
                    }
                });
            }
        });
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasData) {
            reqNet4TradeList();
            hasData = true;
        }
    }

    private void initSetView() {
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.trade_detail);
        // Both gestures are enabled, and this activity receives onRefresh and onLoadMore as the
        // listener.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        // The list is shared with the adapter and changed in place by reqNet4TradeList.
        tradeDetails = new ArrayList<>();
        adapter = new TradeListAdapter(tradeDetails, this, TradeDetailHolder.class, R.layout.item_trade_detail);
        listview.setAdapter(adapter);

    }

    private void findViews() {
        listview = find(R.id.listview);
        toolbar = find(R.id.toolbar);
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * Used only to post the refresh and load-more runnables; handleMessage adds nothing to the
     * default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {
        // A zero delay still runs the body on a later turn of the main looper, not inside the
        // XListView callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 0;
                // Load more is turned back on because a short or empty page may have turned it off
                // earlier.
                listview.setPullLoadEnable(true);
                reqNet4TradeList();
                // The list's header and footer indicators stop as soon as the request is sent;
                // loadingUtil keeps showing progress until a response arrives.
                onLoad();
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request; a failed request rolls it back.
                pageNum++;
                reqNet4TradeList();
                onLoad();
            }
        }, 0);
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        Date now = new Date();
        // The current time in this pattern is shown as the list's last refresh time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String time = dateFormat.format(now);
        listview.setRefreshTime(time);
    }

    public class TradeListAdapter extends MyBaseAdapter<TradeDetail, TradeDetailHolder> {

        public TradeListAdapter(List<TradeDetail> list, Context context, Class<TradeDetailHolder> holderClass, int resLayoutId) {
            super(list, context, holderClass, resLayoutId);
        }

        @Override
        protected void setHolderView(TradeDetailHolder holder, final TradeDetail bean) {
            // The name is built in levels: the sub-brand is added only after a brand, and the type
            // only after a sub-brand. Brand "A" with an empty sub-brand and type "X" gives just
            // "A".
            StringBuilder sb = new StringBuilder("");
            if (!StrUtil.isEmpty(bean.carBrandName)) {
                sb.append(bean.carBrandName);
                if (!StrUtil.isEmpty(bean.carSubBrandName)) {
                    sb.append(bean.carSubBrandName);
                    if (!StrUtil.isEmpty(bean.carTypeName)) {
                        sb.append(bean.carTypeName);
                    }
                }
            }
            holder.tv_car_name.setText(sb.toString());
            // Empty values set "" instead of leaving the text alone, so a recycled row does not
            // keep another trade's amount or date.
            if (!StrUtil.isEmpty(bean.tradeAmount))
                holder.tv_rent_price.setText("￥" + bean.tradeAmount);
            else
                holder.tv_rent_price.setText("");
            if (!StrUtil.isEmpty(bean.tradeDate))
                holder.tv_date_time.setText(bean.tradeDate);
            else
                holder.tv_date_time.setText("");
            // A row with no orderId clears the click listener its recycled button may have had.
            if (!StrUtil.isEmpty(bean.orderId)) {
                holder.btn_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", bean.orderId);
                        // startActivity(Class, Bundle) resolves to the enclosing BaseActivity's
                        // helper; OrderDetailActivity gets the row's orderId under the key
                        // "orderId".
                        startActivity(OrderDetailActivity.class, bundle);
                    }
                });
            } else {
                holder.btn_detail.setOnClickListener(null);
            }

        }

        @Override
        protected void findHolderViews(View contaier, TradeDetailHolder holder) {
            // Looks up the item_trade_detail views once and keeps them in the holder for
            // setHolderView.
            holder.tv_car_name = contaier.findViewById(R.id.tv_car_name);
            holder.tv_rent_price = contaier.findViewById(R.id.tv_rent_price);
            holder.tv_date_time = contaier.findViewById(R.id.tv_date_time);
            holder.btn_detail = contaier.findViewById(R.id.btn_detail);
        }
    }
}
