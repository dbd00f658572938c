/*
 * Shows one order loaded by its id and lets the user act on it. initWidget reads orderId, rentType
 * and isClear from the intent extras, wires the four buttons and registers with EventBus. onResume
 * and each matching string event call reqNet4OrderDetail; on success it stores the parsed bean in
 * order and calls refreshUI, which fills the texts and picks which buttons show. widgetClick
 * ignores taps until order is loaded, then opens the control or violation page, asks before
 * cancelling, or fetches return stations for the map page. rentType 2 switches the detail and
 * cancel URLs and the address fields, and any other value takes the default branch.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情：分时/短租订单（rentType 1）或长租订单（rentType 2）。
 * 可进入车辆遥控、取消订单、更换还车网点、查看违章；还车或锁车后收到 orderId 事件时刷新。
 */
public class OrderDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_car_name, tv_license, tv_order_number, tv_status, tv_pick_time,
            tv_return_time, tv_pick_address, tv_return_address, tv_amount;
    private Button btn_control, btn_cancel, btn_change_station, btn_violation;
    private LoadingUtil loadingUtil;
    private String orderId;
    /**
     * A value of 2 selects the long-rent URLs and store names; any other value, including the
     * default 1, takes the other branch everywhere.
     */
    private int rentType;
    /**
     * Decides in onBackPressed whether back rebuilds the stack at HomeActivity or just leaves this
     * page.
     */
    private boolean isClear;
    /**
     * Stays null until the first successful detail response. reqNet4StationList reads carId and
     * the return address from it.
     */
    private OrderDetailBean order;

    @Override
    protected int initContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initWidget() {
        // Without extras, orderId stays null, rentType is 0 and isClear is false. A null orderId
        // is still put into the request params.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            rentType = extras.getInt("rentType", 1);
            isClear = extras.getBoolean("isClear", false);
        }
        toolbar = find(R.id.toolbar);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.title_order_detail, new ToolbarHelper.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        tv_car_name = find(R.id.tv_car_name);
        tv_license = find(R.id.tv_license);
        tv_order_number = find(R.id.tv_order_number);
        tv_status = find(R.id.tv_status);
        tv_pick_time = find(R.id.tv_pick_time);
        tv_return_time = find(R.id.tv_return_time);
        tv_pick_address = find(R.id.tv_pick_address);
        tv_return_address = find(R.id.tv_return_address);
        tv_amount = find(R.id.tv_amount);
        btn_control = find(R.id.btn_control);
        btn_cancel = find(R.id.btn_cancel);
        btn_change_station = find(R.id.btn_change_station);
        btn_violation = find(R.id.btn_violation);
        btn_control.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_change_station.setOnClickListener(this);
        btn_violation.setOnClickListener(this);
        loadingUtil = new LoadingUtil(this);
        // Registration lasts until onDestroy, so string events reach onEventMainThread even while
        // the page is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so coming back from any page opened here shows fresh
        // data.
        reqNet4OrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 车辆遥控页面还车、锁车后发出订单 id，刷新本订单
     */
    public void onEventMainThread(String id) {
        // Every String posted on the default bus arrives here on the main thread. Only one equal
        // to this page's orderId triggers a reload, so null and the ids of other orders are
        // ignored.
        if (id != null && id.equals(orderId)) {
            reqNet4OrderDetail();
        }
    }

    private void reqNet4OrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Long-rent orders (rentType 2) load from URL_ORDER_DELAY_LONG_RENT; every other rentType
        // uses URL_ORDER_DETAIL.
        String url = rentType == 2 ? UrlValues.URL_ORDER_DELAY_LONG_RENT : UrlValues.URL_ORDER_DETAIL;
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                // If parsing yields null, order keeps its previous value and the screen is left as
                // it was.
                order = GsonUtils.parse2Bean(data, OrderDetailBean.class);
                if (order != null) {
                    refreshUI();
                }
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                // The callback handed to handleTip re-runs this same request when its button is
                // clicked.
                handleTip(code, msg, new BtnCallBack() {
                    @Override
                    public void onClick(View v) {
                        reqNet4OrderDetail();
                    }
                });
            }
        });
    }

    private void refreshUI() {
        // A null or empty status becomes "", so the equals checks and the STATUS lookup below
        // never see null.
        String status = StrUtil.isEmpty(order.status) ? "" : order.status;
        // Falls back to carTypeName when carName is null or empty.
        showText(tv_car_name, StrUtil.isEmpty(order.carName) ? order.carTypeName : order.carName);
        showText(tv_license, order.license);
        showText(tv_order_number, "订单号：" + order.orderNumber);
        // Unknown codes are shown raw; for example "5" is not in STATUS and appears as "5".
        showText(tv_status, STATUS.containsKey(status) ? STATUS.get(status) : status);
        showText(tv_pick_time, "取车时间：" + order.pickCarDate);
        showText(tv_return_time, "还车时间：" + order.returnCarDate);
        // Long-rent orders name the pick-up and return stores; other orders show the station
        // addresses.
        showText(tv_pick_address, "取车地点：" + (rentType == 2 ? order.pickCarStoreName : order.pickCarStationAddress));
        showText(tv_return_address, "还车地点：" + (rentType == 2 ? order.returnCarStoreName : order.returnCarStationAddress));
        showText(tv_amount, "订单金额：￥" + order.orderAmount);
        // Status "0" or "1" counts as booked and "2" as in use. For example, status "2" with
        // rentType 1 shows control and change-station but hides cancel, while status "6" hides all
        // three.
        boolean booked = "0".equals(status) || "1".equals(status);
        boolean inUse = "2".equals(status);
        // Control and change-station are never shown for long-rent orders, whatever the status.
        btn_control.setVisibility(rentType != 2 && (booked || inUse) ? View.VISIBLE : View.GONE);
        btn_cancel.setVisibility(booked ? View.VISIBLE : View.GONE);
        btn_change_station.setVisibility(rentType != 2 && (booked || inUse) ? View.VISIBLE : View.GONE);
        // getInteger's result is checked for null, so the violation button shows only for a count
        // above zero.
        Integer peccanNum = StrUtil.getInteger(order.peccanNum);
        btn_violation.setVisibility(peccanNum != null && peccanNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 订单状态码与 BaseListFragment.getStatus 一致
     */
    private static final Map<String, String> STATUS = new HashMap<>();

    static {
        // Both "0" and "1" read as booked, matching the booked flag in refreshUI. Codes such as 4
        // and 5 have no entry and fall through to the raw code.
        STATUS.put("0", "已预订");
        STATUS.put("1", "已预订");
        STATUS.put("2", "使用中");
        STATUS.put("3", "待查中");
        STATUS.put("6", "已完成");
        STATUS.put("7", "已取消");
    }

    @Override
    public void widgetClick(View v) {
        // Taps before the detail has loaded do nothing, which also keeps reqNet4StationList from
        // reading a null order.
        if (order == null) return;
        Bundle bundle = new Bundle();
        // Each target page receives orderId; the violation page also gets rentType under "type".
        bundle.putString("orderId", orderId);
        switch (v.getId()) {
            case R.id.btn_control:
                startActivity(VehicleControlActivity2.class, bundle);
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.btn_change_station:
                reqNet4StationList();
                break;
            case R.id.btn_violation:
                bundle.putInt("type", rentType);
                startActivity(ViolationActivity.class, bundle);
                break;
        }
    }

    private void showCancelDialog() {
        // Both dialog buttons close the dialog through closeProgressDilog; only confirm goes on to
        // send the cancel request.
        final DialogUtils dialogUtils = new DialogUtils(this, false);
        dialogUtils.setDialog("温馨提示", "确定要取消该订单吗?", "确定", "再想想",
                new DialogUtils.CommonDialogClickListenter() {
                    @Override
                    public void confirm() {
                        dialogUtils.closeProgressDilog();
                        reqNet4Cancel();
                    }
                }, new DialogUtils.CommonDialogRightClickListenter() {
                    @Override
                    public void rightClick() {
                        dialogUtils.closeProgressDilog();
                    }
                });
        dialogUtils.showTipsDialog();
    }

    private void reqNet4Cancel() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Long-rent orders cancel through URL_RESERVE_CANCEL_ORDER, others through
        // URL_CANCEL_ORDER.
        String url = rentType == 2 ? UrlValues.URL_RESERVE_CANCEL_ORDER : UrlValues.URL_CANCEL_ORDER;
        NetHelper.reqNet4Data(this, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showShort(OrderDetailActivity.this, "订单已取消");
                // Reloading after a successful cancel lets refreshUI set the status text and
                // buttons for whatever status the server now reports.
                reqNet4OrderDetail();
            }

            @Override
            public void onTips(String code, String msg) {
                // Shows the server message, or a generic failure text when it is empty; no retry
                // is offered here.
                ToastUtil.showShort(OrderDetailActivity.this, StrUtil.isEmpty(msg) ? "取消订单失败" : msg);
            }
        });
    }

    /**
     * 取可还车的网点，交给地图页面（type 3）选择后改到本订单
     */
    private void reqNet4StationList() {
        Map<String, String> params = new HashMap<>();
        // Depends on order being non-null, which widgetClick checks before calling this method.
        params.put("carId", order.carId);
        NetHelper.reqNet4Data(this, UrlValues.URL_RETURN_STATIONS, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                // An empty response opens nothing and shows no message.
                if (StrUtil.isEmpty(data)) return;
                Bundle bundle = new Bundle();
                // The raw response is passed on unparsed as "data" for the map page in mode "3",
                // together with the current return address and orderId.
                bundle.putString("type", "3");
                bundle.putString("data", data);
                bundle.putString("returnCarStationAddr", order.returnCarStationAddress);
                bundle.putString("orderId", orderId);
                startActivity(CarOrStationLocActivity2.class, bundle);
            }

            @Override
            public void onTips(String code, String msg) {
                if (!StrUtil.isEmpty(msg)) {
                    ToastUtil.showShort(OrderDetailActivity.this, msg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isClear) {
            // With isClear set, back goes to HomeActivity through startActivityClearTop instead of
            // to the page below.
            startActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }
}
