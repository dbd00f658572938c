/*
 * Shows the result of a reserved car order, built from a JSON string passed in the "data" extra.
 * From here the user can pay at the store, pay online, open the order detail, or see the pickup
 * and return stores on a map. initWidget binds the views and stores the extra; each onResume
 * parses it into an OrderDetailBean and fills the screen. If parsing yields null, a toast appears
 * and after one second the handler returns to HomeActivity. Click listeners are attached only in
 * refreshView, and only when the price detail has exactly one sub-price, so every click path runs
 * with a parsed bean whose first sub-price exists.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

/**
 * 预约用车成功界面
 */
public class PreOrderSuccessActivity extends BaseActivity {

    private static final Object TAG = PreOrderSuccessActivity.class.getSimpleName();

    private Toolbar toolbar;
    private OrderDetailBean orderDetailBean;
    /**
     * Kept as the raw JSON so onResume can parse it again each time the screen returns.
     */
    private String data;                //接收到的上一个界面传递过来的信息
    private TextView tv_car_type;      //车型
    private TextView tv_order_number_value; //订单号值
    private TextView tv_get_car_loc;    //取车位置
    private TextView tv_return_car_loc;   //还车位置
    private TextView tv_order_amount;   //订单金额
    private TextView tv_start_time;     //取车时间
    private TextView tv_end_time;       //还车时间
    private TextView tv_hold_time;      //持有时间
    private Button btn_shop_pay;        //门店支付
    private Button btn_online_pay;      //在线支付
    private RelativeLayout rl_get_car_loc; //取车位置
    private RelativeLayout rl_return_car_loc; //还车位置
    private RelativeLayout rl_order_number;//点击跳转到订单详情 OrderDetailActivity

    @Override
    protected int initContentView() {
        return R.layout.activity_preorder_success;
    }

    @Override
    public void initWidget() {
        findViews();
        getBundleArgs();
        //设置toolbar的标题和左上角箭头
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.preorder_success);
    }

    /**
     * 从上个界面接收订单信息数据
     */
    private void getBundleArgs() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing or empty extra leaves data null; onResume then skips parsing, so the
            // layout keeps its default text and no click listener is set.
            String orderJson = intent.getStringExtra("data");
            LogUtil.i(TAG, "在PreOrderSuccessActivity界面接受的data : " + orderJson);
            if (!StrUtil.isEmpty(orderJson)) {
                data = orderJson;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //解析从上个界面传递过来的数据
        if (!StrUtil.isEmpty(data)) {
            parseOrderInfo();
        }
    }

    private void parseOrderInfo() {
        // Parsed on every resume, so coming back from the map or another screen rebuilds the bean
        // from the same string.
        orderDetailBean = GsonUtils.parse2Bean(data, OrderDetailBean.class);

        //解析出来后重新渲染界面
        if (null != orderDetailBean) {
            LogUtil.i(TAG, "获取到了订单详情信息,刷新界面显示");
            refreshView();
        } else {
            ToastUtil.showShort(PreOrderSuccessActivity.this, "app大姨妈了, 您体谅下!");
            // Message 0 is the only case the handler acts on; the toast shows during the
            // one-second delay before the screen is replaced.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //订单数据解析失败, 返回首页
                    startActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    private void refreshView() {
        //车型 orderDetailBean.carTypeName
        showText(tv_car_type, orderDetailBean.carTypeName);
        //预约号
        showText(tv_order_number_value,orderDetailBean.orderNumber);
        //取车位置
        showText(tv_get_car_loc, orderDetailBean.pickCarStoreName);
        //还车位置
        showText(tv_return_car_loc, orderDetailBean.returnCarStoreName);

        //下面几项显示需要拿到OrderSonPrice
        if (null != orderDetailBean.detailPrice
                && null != orderDetailBean.detailPrice.orderSonPrice
                && orderDetailBean.detailPrice.orderSonPrice.size() == 1
                && null != orderDetailBean.detailPrice.orderSonPrice.get(0)) {
            // Reached only when detailPrice holds exactly one non-null sub-price; with none or
            // several, the times, amount and hold time stay blank. Times are converted from the
            // "yyyy-MM-dd HH:mm" pattern to "MM-dd HH:mm", which drops the year. The hold time is
            // DateUtils.getDiff of the start and end times in the same pattern.
            OrderDetailBean.OrderSonPrice orderSonPrice =
                    orderDetailBean.detailPrice.orderSonPrice.get(0);
            //取车时间  orderSonPrice.startTime
            String pickCarDateStr = TimeUtils.changeDateFormat(orderSonPrice.startTime,
                    "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
            //还车时间 orderSonPrice.endTime
            String returnCarDateStr = TimeUtils.changeDateFormat(orderSonPrice.endTime,
                    "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
            //持有时间 orderSonPrice.startTime/endTime
            String showDiffTime = DateUtils.getDiff(orderSonPrice.startTime,
                    orderSonPrice.endTime, "yyyy-MM-dd HH:mm");
            //金额 orderSonPrice.actuallyAmount
            if (!StrUtil.isEmpty(orderSonPrice.actuallyAmount)) {
                // For example, an actuallyAmount of "120.00" shows as ￥120.00; an empty amount
                // takes the else branch and shows ￥0.00.
                showText(tv_order_amount, "￥" + orderSonPrice.actuallyAmount);
            } else {
                showText(tv_order_amount, "￥" + "0.00");
            }
            //取车时间
            showText(tv_start_time, pickCarDateStr);
            //还车时间
            showText(tv_end_time, returnCarDateStr);
            //持有时间
            showText(tv_hold_time, showDiffTime);

            //重新设置监听
            btn_online_pay.setOnClickListener(this);
            // Listeners are set here and not in findViews, so the buttons and rows do nothing
            // until an order with one sub-price has been shown. widgetClick depends on this for a
            // non-null orderDetailBean and a valid get(0).
            btn_shop_pay.setOnClickListener(this);
            rl_get_car_loc.setOnClickListener(this);
            rl_return_car_loc.setOnClickListener(this);
            rl_order_number.setOnClickListener(this);
        }
    }

    private void findViews() {
        toolbar = find(R.id.toolbar);
        //车型
        tv_car_type = find(R.id.tv_car_type);
        //订单号
        tv_order_number_value = find(R.id.tv_order_number_value);
        //取车位置
        tv_get_car_loc = find(R.id.tv_get_car_loc);
        //还车位置
        tv_return_car_loc = find(R.id.tv_return_car_loc);
        //订单金额
        tv_order_amount = find(R.id.tv_order_amount);
        //取车时间
        tv_start_time = find(R.id.tv_start_time);
        //还车时间
        tv_end_time = find(R.id.tv_end_time);
        //持有时间
        tv_hold_time = find(R.id.tv_hold_time);
        //门店支付
        btn_shop_pay = find(R.id.btn_shop_pay);
        //在线支付
        btn_online_pay = find(R.id.btn_online_pay);
        //取车位置
        rl_get_car_loc = find(R.id.rl_get_car_loc);
        //还车位置
        rl_return_car_loc = find(R.id.rl_return_car_loc);
        //点击跳转到订单详情 OrderDetailActivity
        rl_order_number = find(R.id.rl_order_number);
    }

    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Both pickup coordinates are required; if either is empty, only a toast is shown and
            // the map screen does not open.
            case R.id.rl_get_car_loc://取车位置, CarOrStationLocActivity2 type:1 stationType:0起始点
                if (null != orderDetailBean) {
                    if (!StrUtil.isEmpty(orderDetailBean.pickCarStoreLatitude)
                            && !StrUtil.isEmpty(orderDetailBean.pickCarStoreLongitude)) {
                        bundle = new Bundle();
                        bundle.putString("latitude", orderDetailBean.pickCarStoreLatitude);
                        bundle.putString("longitude", orderDetailBean.pickCarStoreLongitude);
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "0");
                        bundle.putString("pickCarAddress", orderDetailBean.pickCarStoreAddress);
                        startActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "没有取车门店的地理位置信息");
                    }
                }
                break;
            case R.id.rl_return_car_loc://还车位置, CarOrStationLocActivity2 type:1 stationType:1终点
                if (null != orderDetailBean) {
                    if (!StrUtil.isEmpty(orderDetailBean.returnCarStoreLatitude)
                            && !StrUtil.isEmpty(orderDetailBean.returnCarStoreLongitude)) {
                        bundle = new Bundle();
                        bundle.putString("latitude", orderDetailBean.returnCarStoreLatitude);
                        bundle.putString("longitude", orderDetailBean.returnCarStoreLongitude);
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "1");
                        // The return address is sent under the same key "pickCarAddress" as the
                        // pickup address, so the map screen reads one key for either station.
                        bundle.putString("pickCarAddress", orderDetailBean.returnCarStoreAddress);
                        startActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "没有还车门店的地理位置信息");
                    }
                }
                break;
            case R.id.rl_order_number://点击跳转到订单详情 OrderDetailActivity
                bundle = new Bundle();
                // orderDetailBean is non-null here because this row receives its listener only in
                // refreshView.
                bundle.putString("orderId", orderDetailBean.orderId);
                bundle.putInt("rentType", 2);
                startActivityAndFinish(OrderDetailActivity.class, bundle);

                break;
            case R.id.btn_shop_pay://门店支付, 直接跳转到首页
                startActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                break;
            case R.id.btn_online_pay://在线支付, DividTimePayActivity
                DividOrderBean dividOrderBean = new DividOrderBean();
                dividOrderBean.orderId = orderDetailBean.orderId;
                //使用orderDetailBean.detailPrice.orderSonPrice.get(0).actuallyAmount
                dividOrderBean.orderAmount = orderDetailBean.detailPrice.orderSonPrice.get(0).actuallyAmount;
                dividOrderBean.needPay = dividOrderBean.orderAmount;
                //orderType为7
                dividOrderBean.orderType = 7;
                dividOrderBean.orderNumber = orderDetailBean.orderNumber;
                bundle = new Bundle();
                // The pay screen receives the bean as a JSON string under the key "order".
                bundle.putString("order", GsonUtils.getString(dividOrderBean));
                startActivityAndFinish(DividTimePayActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
