/*
 * Drives the remote controls for one rental order. It loads the order named by the orderId extra
 * and shows its pick-up or return time, adding the remaining charge when power is "1". It sends
 * unlock, lock, horn, find-car and return commands, each tagged with the device's last
 * coordinates. No click is acted on until a location has arrived, and a return first asks for
 * confirmation and a new location. Each command starts a 15-second countdown that shows a loading
 * dialog and disables the five control buttons until a reply arrives or the countdown ends. The
 * toolbar's right text switches between cancel, renew and nothing depending on the order, and a
 * successful return opens a lock-car popup whose button locks the car and leaves the screen.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.VehicleControlModle;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.DefaultNetCallBack3;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.PopupSuperClass;
import cn.zaldarix.app.tools.T;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.WhereU;
import cn.zaldarix.app.tools.XutilHttpClient;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆遥控
 */
public class VehicleControlActivity2 extends BaseActivity {

    private static final int UPDATE_TIME = 5000;
    private static final String TAG = "VehicleControlActivity";

    /**
     * Loading dialog for control commands. The MyTimer constructor creates it, so it stays null
     * until initView builds controlTimer; that is why every use checks it first.
     */
    private LoadingUtil loading;
    /**
     * Loading dialog shared by the renewal check, the cancellation-fee query and the
     * unpaid-renewal cancellation. The ec00058 flow replaces it with a new instance.
     */
    private LoadingUtil loadingUtil;
    /**
     * Countdown of 15 s in 1 s steps. It is started for every control request and cancelled by
     * netSuccess.
     */
    private MyTimer controlTimer;

    private Toolbar toolbar;

    private ImageButton control_open_door_image;
    private ImageButton control_close_door_image;
    private ImageButton control_return_car_image;
    private ImageButton control_whistle_image;
    private ImageButton control_find_car_image;
    /**
     * Confirmation shown before a return. Its confirm button starts the sequence that gets a
     * location and then sends the return.
     */
    private DialogUtils returnCarDialog;

    /**
     * Time panel used when power is not "1". The second panel, with the electric widgets, is used
     * otherwise, and electricShow keeps exactly one of the two visible.
     */
    private RelativeLayout car_time_icon_rl;
    private RelativeLayout car_time_icon_rl2;
    //----------------------
    private ImageView car_time_icon;
    private TextView tv_car_time;
    private TextView tv_car_time_volume;
    private ImageView car_time_icon_elec;
    private TextView tv_car_time_elec;
    private TextView tv_car_time_volume_elec;

    private ImageView car_elec_volume_icon;
    private TextView tv_car_elec;
    private TextView tv_car_elec_volume;
    /**
     * Set only when a location arrives with positive latitude and longitude, and never set back to
     * false. widgetClick refuses every click until it is true.
     */
    private boolean isLocationed = false;

    /**
     * Request parameters for control commands, cleared and refilled on each getDataFromServer
     * call.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Command codes. The bounds checks in widgetClick and in the retry path rely on the 1 to 5
     * range, and 0 means no command.
     */
    private final int OPEN_DOOR = 1;
    private final int CLOSE_DOOR = 2;
    private final int WHISTLED = 3;
    private final int FIND_CAR = 4;
    private final int RETURN_CAR = 5;
    /**
     * Last command sent. The response callbacks read this field rather than their argument, so it
     * decides which success message is shown.
     */
    private int type = 0;
    private VehicleControlModle vehicleControl = new VehicleControlModle();

    private String orderId;
    private PopupSuperClass popupLockCar;
    private ImageView iv_mask_rerent_know;
    private RelativeLayout rl_mask_rerent;
    private boolean homeStart = false; //判断是否是刚进入首页时检查缺省标识
    /**
     * tipsDialog is built in findView and reused for the cancellation-fee prompt. tipDialog is
     * created lazily, the first time the unpaid-renewal choice is needed.
     */
    private DialogUtils tipsDialog,tipDialog;
    /**
     * Shared body view for showTipsDialog; each call overwrites its text and gravity.
     */
    private View dialog_contents;
    private TextView tv_content_tips;
    private DialogUtils dialogUtils;
    private String overdueTip = "由于您已超过还车时间，无法通过手机进行续租，请联系客服：400-000-0000",
            renewedTip = "由于您已续租过一次，无法通过手机再进行续租，请联系客服：400-000-0000";

    @Override
    protected int initContentView() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void initWidget() {
        // Location is requested first so a result can arrive while the views load. findView and
        // initView must run before reqNet4OrderDetails, which uses loadingOrderDetails, and
        // initView also builds controlTimer and with it the command loading dialog. getBundleArgs
        // must set orderId before the detail request is built.
        getLocation();
        findView();
        initView();
        getBundleArgs();
        reqNet4OrderDetails();
    }

    /**
     * 获取外部传递的参数
     */
    private void getBundleArgs() {
        this.orderId = getIntent().getStringExtra("orderId");
        this.homeStart = getIntent().getBooleanExtra("homeStart", false);
        // Order id for which the renewal mask was shown in an earlier run; reqNet4CheckDelayTime
        // skips its check when this matches. It defaults to an empty string, so the later equals
        // call never runs on null.
        maskShownOrderId = SPUtils.getString(this, "DelayTimeOrderId", "");
    }

    private void findView() {
        rl_mask_rerent = find(R.id.rl_mask_rerent);
        iv_mask_rerent_know = find(R.id.iv_mask_rerent_know);
        toolbar = find(R.id.toolbar);
        toolbar_right_tv = find(R.id.toolbar_right_tv);
        // Inflated once here and reused by showTipsDialog.
        dialog_contents = View.inflate(this, R.layout.dialog_common_tips, null);
        tv_content_tips = dialog_contents
                .findViewById(R.id.tv_content_tips);

        tipsDialog = new DialogUtils(this, true);
        control_open_door_image = find(R.id.control_open_door_image);
        control_close_door_image = find(R.id.control_close_door_image);
        control_return_car_image = find(R.id.control_return_car_image);
        control_whistle_image = find(R.id.control_whistle_image);
        control_find_car_image = find(R.id.control_find_car_image);

        car_time_icon_rl = find(R.id.car_time_icon_rl);
        car_time_icon = find(R.id.car_time_icon);
        tv_car_time = find(R.id.tv_car_time);
        tv_car_time_volume = find(R.id.tv_car_time_volume);

        car_time_icon_rl2 = find(R.id.car_time_icon_rl2);
        car_time_icon_elec = find(R.id.car_time_icon_elec);
        tv_car_time_elec = find(R.id.tv_car_time_elec);
        tv_car_time_volume_elec = find(R.id.tv_car_time_volume_elec);

        car_elec_volume_icon = find(R.id.car_elec_volume_icon);
        tv_car_elec = find(R.id.tv_car_elec);
        tv_car_elec_volume = find(R.id.tv_car_elec_volume);
    }

    private void initView() {
        iv_mask_rerent_know.setOnClickListener(this);
        initPopWindow();
        control_open_door_image.setOnClickListener(this);
        control_close_door_image.setOnClickListener(this);
        control_return_car_image.setOnClickListener(this);
        control_whistle_image.setOnClickListener(this);
        control_find_car_image.setOnClickListener(this);
        // These loaders must exist before reqNet4OrderDetails, reqNet4CancelOrder and
        // reqNet4LockCar run.
        loadingOrderDetails = new LoadingUtil(this, "订单信息加载中...");
        loadingCancel = new LoadingUtil(this, "订单取消中...");
        loadingLockCar = new LoadingUtil(this, "锁车中...");
        loadingUtil = new LoadingUtil(this);
        toolbar_right_tv.setOnClickListener(this);
        ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "车辆遥控", -1,
                null);
        // The right-hand action stays blank until the order details decide between cancel and
        // renew.
        refreshToolBarMenu(NONE);
        View returnTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView return_content_tips = returnTipsView.findViewById(R.id.tv_content_tips);
        return_content_tips.setText("您确定要还车吗？");
        return_content_tips.setGravity(Gravity.CENTER);
        returnCarDialog = new DialogUtils(this, false);
        returnCarDialog.setButtonText("确定", "取消");
        returnCarDialog.setDialog("提示", return_content_tips, new DialogUtils.CommonDialogClickListenter() {
            @Override
            public void confirm() {
                returnCarDialog.closeProgressDilog();
                // The flag makes the next location callback send RETURN_CAR and then clear it, so
                // the return carries new coordinates rather than cached ones. If the location
                // attempt reports nothing, the flag stays set until some later onReceiveLoc call.
                isReturnCar = true;
                getLocation();
                if (loading != null) {
                    // getDataFromServer replaces this title, and every countdown tick then
                    // replaces it again.
                    loading.setDialogTitle("开足马力加载(15s)...");
                }
            }
        }, new DialogUtils.CommonDialogRightClickListenter() {
            @Override
            public void rightClick() {
                returnCarDialog.closeProgressDilog();
            }
        });
        // Creating the timer also creates the command loading dialog, in the timer's constructor.
        controlTimer = new MyTimer(1000 * 15, 1000);
    }


    @Override
    public void widgetClick(View v) {
        // Every click, including the mask's dismiss button and the toolbar action, is ignored
        // until a positive location exists. Instead, a new location request starts.
        if (!isLocationed) {
            T.showShort("获取当前位置信息失败,正在重新定位,请在定位成功后重新操作");
            getLocation();
        } else {
            // control stays 0 for the mask and toolbar cases, so neither reaches the command
            // dispatch below.
            int control = 0;
            switch (v.getId()) {
                case R.id.iv_mask_rerent_know:
                    rl_mask_rerent.setVisibility(View.GONE);
                    break;
                case R.id.toolbar_right_tv:
                    showOrderNext();
                    break;
                case R.id.control_open_door_image:
                    //开锁
                    LogUtil.i(TAG, "开锁");
                    control = OPEN_DOOR;
                    break;
                case R.id.control_close_door_image:
                    //锁车
                    LogUtil.i(TAG, "锁车");
                    control = CLOSE_DOOR;
                    break;
                case R.id.control_return_car_image:
                    //还车
                    LogUtil.i(TAG, "还车");
                    control = RETURN_CAR;
                    break;
                case R.id.control_whistle_image:
                    //鸣笛
                    LogUtil.i(TAG, "鸣笛");
                    control = WHISTLED;
                    break;
                case R.id.control_find_car_image:
                    //找车
                    LogUtil.i(TAG, "找车");
                    control = FIND_CAR;
                    break;
                default:
                    control = 0;
                    break;
            }
            // A return goes through the confirmation dialog, while codes 1 to 4 are sent at once
            // with the cached coordinates. For example, tapping the horn sets control to 3, which
            // lies in range, so getDataFromServer(3) is called.
            if (RETURN_CAR == control) {
                returnCarDialog.showTipsDialog();
            } else if (control >= OPEN_DOOR && control <= RETURN_CAR) {
                getDataFromServer(control);
            }
        }
    }

    //================================================ 初始数据（订单 详情）============================================================

    private OrderDetailBean orderDetailBean;
    private LoadingUtil loadingOrderDetails;

    private LoadingUtil loadingCancel;

    private String allowRenewal;//是否可续租
    private String isComboOrder;// 订单是否为长租订单，1 是，0 否
    private String electricVolume = "";//电量和续航
    /**
     * Defaults to "1" and is overwritten by refreshOrderInfos. Any value other than "2", including
     * null, shows the pick-up time.
     */
    private String status = "1";//1  未取车，2  已取车
    private String power;//为1时显示电量
    private String pickCarDate = "", returnCarDate = "";//如果是长租包车，时间字段返回空字符串


    /**
     * Loads the order while a loading dialog is shown. Empty data or an unparsable result leaves
     * the previous fields untouched, and tips and errors only hide the dialog.
     */
    private void reqNet4OrderDetails() {
        // 加载订单详细
        Map<String, String> params = new HashMap<>();
        LogUtil.e(TAG, orderId + "      =======================orderId");
        params.put("orderId", orderId);
        String url = UrlValues.URL_ORDER_DETAIL;
        loadingOrderDetails.startShowLoading();
        NetHelper.reqNet4Data(this, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingOrderDetails.stopShowLoading();
                if (!StrUtil.isEmpty(data)) {
                    orderDetailBean = GsonUtils.parse2Bean(data, OrderDetailBean.class);
                    if (orderDetailBean != null)
                        refreshOrderInfos(orderDetailBean);
                }
            }

            @Override
            public void onTips(String code, String msg) {
                loadingOrderDetails.stopShowLoading();

            }

            @Override
            public void onErr(VolleyError err) {
                loadingOrderDetails.stopShowLoading();
            }
        });
    }

    /**
     * Same detail request without a loading dialog; a successful unlock uses it to refresh the
     * screen quietly. Tips and errors are ignored.
     */
    private void reqNet4OrderDetailsRE() {
        // 加载订单详细
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String url = UrlValues.URL_ORDER_DETAIL;
        NetHelper.reqNet4Data(this, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {

                if (!StrUtil.isEmpty(data)) {
                    orderDetailBean = GsonUtils.parse2Bean(data, OrderDetailBean.class);
                    if (orderDetailBean != null)
                        refreshOrderInfos(orderDetailBean);
                }
            }

            @Override
            public void onTips(String code, String msg) {

            }

            @Override
            public void onErr(VolleyError err) {
            }
        });
    }

    /**
     * Copies the fields the display needs, then picks the return view for status "2" and the
     * pick-up view for anything else. The delay check runs only for a collected car on a screen
     * opened with homeStart. Both detail loads pass through here, so the refresh after an unlock
     * can run the check again.
     */
    private void refreshOrderInfos(OrderDetailBean orderDetailBean) {
        pickCarDate = orderDetailBean.pickCarDate;
        returnCarDate = orderDetailBean.returnCarDate;
        isComboOrder = orderDetailBean.isComboOrder;
        electricVolume = orderDetailBean.electricVolume;
        status = orderDetailBean.status;
        power = orderDetailBean.power;

        if ("2".equals(status)) {
            refreshTakeOrReturnTime(RETURN);
            //只有为刚进入首页时才发检查缺省
            if (homeStart) {
                reqNet4CheckDelayTime();
            }
        } else {
            refreshTakeOrReturnTime(TAKE);
        }

    }

    /**
     * 检查延时并显示遮罩
     */
    private void reqNet4CheckDelayTime() {
        // Skips the server check when this order's mask was shown in an earlier launch.
        // maskShownOrderId is read only in getBundleArgs, so an id stored during this run takes
        // effect on the next start.
        if (!maskShownOrderId.equals(orderId)) {
            // The server's time, not the device clock, is compared with the order's return time.
            NetHelper.reqNet4Data(this, UrlValues.URL_SERVER_TIME, null, new DefaultNetCallBack2() {
                @Override
                public void onSuccess(String data) {
                    if (!StrUtil.isEmpty(data)) {
                        // Both times are parsed to minute precision. If either fails to parse,
                        // only an error is logged.
                        Date nowDate = DateUtils.parse(data, "yyyy-MM-dd HH:mm"),
                                returnDate = DateUtils.parse(orderDetailBean.returnCarDate, "yyyy-MM-dd HH:mm");
                        if (nowDate != null && returnDate != null) {
                            // Once the return time has passed, nothing changes and the mask keeps
                            // its current visibility.
                            if (nowDate.getTime() < returnDate.getTime()) {
                                //如果系统时间小于还车时间

                                //获取时间差并格式化成分钟
                                String timeInterval = DateUtils.dateDiff(DateUtils.format(nowDate, "yyyy-MM-dd HH:mm"), DateUtils.format(returnDate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm", "M");
                                // dateDiff returns a string that parseInt turns into a number.
                                // Below 15, the order id is saved so later launches skip this
                                // check, and the mask is shown. For example, "10" shows the mask
                                // and "20" hides it.
                                if (Integer.parseInt(timeInterval) < 15) {
                                    SPUtils.saveString(VehicleControlActivity2.this, "DelayTimeOrderId", orderId);
                                    rl_mask_rerent.setVisibility(View.VISIBLE);
                                } else {
                                    rl_mask_rerent.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "解析系统当前时间  或者  解析订单还车时间 错误");
                        }
                    }
                }

                @Override
                public void onTips(String code, String msg) {
                    // handleTip receives a callback that reruns this same check.
                    handleTip(code, msg, new BtnCallBack() {
                        @Override
                        public void onClick(View view) {
                            reqNet4CheckDelayTime();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills either the plain or the electric time panel, and does nothing while orderDetailBean is
     * null. Both branches reformat the date from "yyyy-MM-dd HH:mm" to "MM-dd HH:mm"; the electric
     * branch also shows the remaining charge text.
     */
    private void refreshTakeOrReturnTime(int shown) {
        if (orderDetailBean != null)
            switch (shown) {
                case TAKE:
                    if ("1".equals(power)) {
                        electricShow(true);
                        car_time_icon_elec.setBackgroundResource(R.drawable.take_car_time_icon);
                        tv_car_time_elec.setText("取车");
                        tv_car_time_elec.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_car_time_volume_elec.setText(TimeUtils.changeDateFormat(pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                        tv_car_elec_volume.setText("剩余" + electricVolume);
                    } else {
                        electricShow(false);

                        car_time_icon.setBackgroundResource(R.drawable.take_car_time_icon);
                        tv_car_time.setText("取车");
                        tv_car_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_car_time_volume.setText(TimeUtils.changeDateFormat(pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));

                    }
                    //如果不能取消，就显示 “续租”
                    if (orderDetailBean != null && "0".equals(orderDetailBean.allowCancle)) {
                        refreshToolBarMenu(RELET);
                    } else {
                        refreshToolBarMenu(CANCEL);
                    }
                    break;
                case RETURN:
                    if ("1".equals(power)) {
                        electricShow(true);
                        car_time_icon_elec.setBackgroundResource(R.drawable.return_car_time_icon);
                        tv_car_time_elec.setText("还车");
                        tv_car_time_elec.setTextColor(getResources().getColor(R.color.color_yellow_whistle));
                        tv_car_time_volume_elec.setText(TimeUtils.changeDateFormat(returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                        tv_car_elec_volume.setText("剩余" + electricVolume);
                    } else {
                        electricShow(false);
                        car_time_icon.setBackgroundResource(R.drawable.return_car_time_icon);
                        tv_car_time.setText("还车");
                        tv_car_time.setTextColor(getResources().getColor(R.color.color_yellow_whistle));
                        tv_car_time_volume.setText(TimeUtils.changeDateFormat(returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    }
                    if ("1".equals(isComboOrder)) { //如果是长租包车，隐藏按钮
                        refreshToolBarMenu(NONE);
                    } else {
                        // A collected order that is not a combo order offers renewal here; the
                        // server still has the last word in reqNet4CheckCanRerent.
                        refreshToolBarMenu(RELET);
                    }
                    break;
            }
    }

    /**
     * Panel selectors for refreshTakeOrReturnTime. They share values with the toolbar actions
     * below but form a separate set.
     */
    private final int TAKE = 0;
    private final int RETURN = 1;

    private final int CANCEL = 0;
    private final int RELET = 1;
    private final int NONE = 2;

    private TextView toolbar_right_tv;

    /**
     * 显示右侧的 续租  或  取消订单
     *
     * @param action
     */
    private void refreshToolBarMenu(int action) {
        // Stored so showOrderNext knows what the next tap on the toolbar text does. An action
        // outside the three cases keeps the old text.
        toolbarAction = action;
        switch (action) {
            case CANCEL:
                toolbar_right_tv.setText("取消订单");
                break;
            case RELET:
                toolbar_right_tv.setText("续租");
                break;
            case NONE:
                toolbar_right_tv.setText("");
                break;
        }
    }

    private int toolbarAction = NONE;//订单流程 //0 点击按钮执行取消订单；
    //1 点击按钮执行续租，按钮显示“续租”；
    //2 按钮显示为“”，点击无操作。

    private void showOrderNext() {
        // Only refreshTakeOrReturnTime sets CANCEL or RELET, and it runs only once orderDetailBean
        // has loaded, so the handlers reached from here can read the bean.
        switch (toolbarAction) {
            case CANCEL:
                reqNet4UrlLiquidatedDamage();
                break;
            case RELET:
                reqNet4CheckCanRerent();
                break;
            case NONE:
                break;
        }
    }

    /**
     * 取消未支付的订单
     */
    private void cancleOrder() {
        // The order id goes in the query string of a POST. Success, failure and tips all hide the
        // replacement loading dialog.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderId", orderId);
        XutilHttpClient.send(this, HttpRequest.HttpMethod.POST, UrlValues.URL_REMOVENOPAID, params, new XutilHttpClient.JsonResponseHandler() {
            @Override
            public void onsuccess(String res) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(VehicleControlActivity2.this,"续租订单已取消");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingUtil.stopShowLoading();
            }

            @Override
            public void onloading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(VehicleControlActivity2.this, msg);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 判断用户是否可以续租
     */
    private void reqNet4CheckCanRerent() {
        // Asks the server whether renewal is allowed. DefaultNetCallBack3 reports success together
        // with its code, which lets the ec00058 case be split off before the generic path.
        loadingUtil.startShowLoading();
        final Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.reqNet4Data(this, UrlValues.URL_DELAYVALIDATE, params, new DefaultNetCallBack3() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                Bundle bundle_order = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // renewalExist falls back to "false" when the key is absent. orderDetailBean
                    // is non-null here, because this path is reachable only after the details have
                    // loaded.
                    bundle_order.putString("renewalExist", jsonObject.optString("renewalExist", "false"));
                    bundle_order.putString("orderNumber", orderDetailBean.orderNumber);
                    bundle_order.putString("returnCarDate", orderDetailBean.returnCarDate);
                    bundle_order.putString("orderId", orderDetailBean.orderId);
                    bundle_order.putString("type", jsonObject.optString("type"));
                    startActivity(DelayOrderActivity.class, bundle_order);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(final String code, String msg, final String data) {
                loadingUtil.stopShowLoading();
                // ec00058 offers to cancel or pay for a pending renewal. Every other success code
                // falls through to onSuccess(data), which hides the loader a second time and opens
                // the renewal screen.
                if ("ec00058".equalsIgnoreCase(code)) {
                    if (tipDialog == null) tipDialog = new DialogUtils(VehicleControlActivity2.this, false);
                    tipDialog.setDialog("温馨提示", msg, "取消订单", "支付订单", new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            tipDialog.closeProgressDilog();
                            // A fresh loader replaces the shared one, so every later user of
                            // loadingUtil gets this instance.
                            loadingUtil = null;
                            loadingUtil = new LoadingUtil(VehicleControlActivity2.this, "请稍后", false);
                            loadingUtil.startShowLoading();
                            cancleOrder();
                        }
                    }, new DialogUtils.CommonDialogRightClickListenter() {
                        @Override
                        public void rightClick() {
                            Bundle bundle_order = new Bundle();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                System.out.println(jsonObject.toString() + "hahah");
                                // The whole response goes to the unpaid screen as a JSON string.
                                // The dialog closes only if parsing succeeds.
                                bundle_order.putString("data", jsonObject.toString());
                                bundle_order.putString("orderNum", orderDetailBean.orderNumber);
                                tipDialog.closeProgressDilog();
                                startActivity(DelayOrderUnPaidActivity.class, bundle_order);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    tipDialog.showTipsDialog();
                } else onSuccess(data);
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                // A new dialog is built for each tip, so its listeners always refer to the current
                // instance.
                dialogUtils = null;
                dialogUtils = new DialogUtils(VehicleControlActivity2.this, false);
                switch (code) {
                    // These four codes offer a call to the order's company contact. Any other code
                    // shows a single acknowledge button.
                    case "ec00047":
                    case "ec00060":
                    case "ec00053":
                    case "ec00051":
                        dialogUtils.setDialog("温馨提示", msg, "稍后联系", "现在联系", new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                dialogUtils.closeProgressDilog();
                            }
                        }, new DialogUtils.CommonDialogRightClickListenter() {
                            @Override
                            public void rightClick() {
                                start2tel(orderDetailBean.companyContact);
                                dialogUtils.closeProgressDilog();
                            }
                        });
                        dialogUtils.showTipsDialog();
                        break;
                    default:
                        dialogUtils.setDialog("温馨提示", msg, "我知道了", null, new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                dialogUtils.closeProgressDilog();
                            }
                        }, null);
                        dialogUtils.showTipsDialog();
                        break;
                }
            }
        });
    }

    /**
     * Keeps exactly one of the two time panels visible; true selects the electric one.
     */
    private void electricShow(boolean flag) {
        if (flag) {
            car_time_icon_rl.setVisibility(View.GONE);
            car_time_icon_rl2.setVisibility(View.VISIBLE);
        } else {
            car_time_icon_rl.setVisibility(View.VISIBLE);
            car_time_icon_rl2.setVisibility(View.GONE);
        }
    }

    //==============================================续租取消订单接口==============================================

    /**
     * 接口说明：用户取消订单处理算法
     */
    //--------------------------------------------------
    private void reqNet4UrlLiquidatedDamage() {
        // Fetches the cancellation fee before cancelling. An empty money value shows no prompt,
        // and a JSON parse error is only printed. Confirming with "继续" moves on to
        // reqNet4CancelOrder.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_LIQUIDATED_DAMAGE, params,
                new DefaultNetCallBack2() {
                    @Override
                    public void onSuccess(String data) {
                        loadingUtil.stopShowLoading();
                        LogUtil.i(TAG, data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String money = jsonObject.optString("money");
                            LogUtil.i(TAG, money);
                            if (!StrUtil.isEmpty(money)) {
                                tipsDialog.setDialog("取消订单", "取消订单需缴纳" + money + "元，您是否确定当前订单取消？", "继续", "放弃", new DialogUtils.CommonDialogClickListenter() {
                                    @Override
                                    public void confirm() {
                                        tipsDialog.closeProgressDilog();
                                        reqNet4CancelOrder();
                                    }
                                }, new DialogUtils.CommonDialogRightClickListenter() {
                                    @Override
                                    public void rightClick() {
                                        tipsDialog.closeProgressDilog();
                                    }
                                });
                                tipsDialog.showTipsDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTips(String code, String msg) {
                        loadingUtil.stopShowLoading();
                        // Retrying from the tip reissues the fee query, not the cancellation
                        // itself.
                        handleTip(code, msg, new BtnCallBack() {
                            @Override
                            public void onClick(View view) {
                                reqNet4UrlLiquidatedDamage();
                            }
                        });
                    }

                });
    }

    /**
     * Cancels the order while its own loading dialog is shown. On a tip, handleTip receives a
     * callback that resends the cancellation.
     */
    private void reqNet4CancelOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingCancel.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_CANCEL_ORDER, params,
                new DefaultNetCallBack2() {

                    @Override
                    public void onSuccess(String data) {
                        loadingCancel.stopShowLoading();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putBoolean("isClear", true);
                        // The detail screen opens with isClear set; this screen finishes.
                        startActivityAndFinish(OrderDetailActivity.class, bundle);

                    }

                    @Override
                    public void onTips(String code, String msg) {
                        loadingCancel.stopShowLoading();

                        handleTip(code, msg, new BtnCallBack() {

                            @Override
                            public void onClick(View view) {
                                reqNet4CancelOrder();
                            }
                        });
                    }

                });
    }

    /**
     * Writes into the shared dialog_contents view, so a second call replaces the first call's text
     * and gravity. Does nothing before findView has created tipsDialog.
     */
    private void showTipsDialog(String title, String content, int gravity) {
        if (tipsDialog != null) {
            tv_content_tips.setGravity(gravity);
            tv_content_tips.setText(content);
            tipsDialog.setDialog(title, dialog_contents, null);
            tipsDialog.showTipsDialog();
        }
    }

    /**
     * 声明一个经纬度
     */
    private double latitude, longitude;

    /**
     * 获取当前用户的经纬度
     */
    private void getLocation() {
        // Each call starts a new WhereU request. This callback is what turns on isLocationed and,
        // when a return is pending, sends it.
        new WhereU(this, new WhereU.LocCallback() {
            @Override
            public void onReceiveLoc(BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // A result with a zero or negative coordinate still updates latitude and longitude
                // but leaves isLocationed as it was.
                if (latitude > 0 && longitude > 0)
                    isLocationed = true;
                // A pending return is sent even when this result failed the positive check, using
                // whatever coordinates it carried.
                if (isReturnCar) {
                    LogUtil.i(TAG, "获取到 经纬度之后, 再请求服务器,还车");
                    getDataFromServer(RETURN_CAR);
                    isReturnCar = false;
                }
            }

            @Override
            public void onReceiveNothing() {
                ToastUtil.showShort(VehicleControlActivity2.this,"获取当前位置信息失败, 请重新操作");
            }
        }).start();
    }

    /**
     * 依据type 从服务器获取数据 开锁  关锁  鸣笛  寻车  还车
     *
     * @param type
     */
    private void getDataFromServer(int type) {
        // The command is kept in a field because the response callbacks read it. The shared map is
        // cleared so no key from an earlier call lingers.
        this.type = type;
        map.clear();
        map.put("orderId", orderId);
        // String.valueOf formats the doubles, so a latitude of 31.5 is sent as "31.5".
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        String url = null;
        // An unknown type leaves url null, so nothing is sent and the timer is not started.
        switch (this.type) {
            case OPEN_DOOR:
                url = UrlValues.URL_CONTROL_OPEN_DOR;
                break;
            case CLOSE_DOOR:
                url = UrlValues.URL_CONTROL_CLOSEDOOR;
                break;
            case WHISTLED:
                url = UrlValues.URL_CONTROL_WHISTLED;
                break;
            case FIND_CAR:
                url = UrlValues.URL_CONTROL_FINDCAR;
                break;
            case RETURN_CAR:
                url = UrlValues.URL_CONTROL_RETURNCAR;
                break;
        }
        if (loading != null) {
            loading.setDialogTitle("开足马力加载(10s)...");
        }
        if (!StrUtil.isEmpty(url)) {
            // The countdown starts before the request. Its first tick shows the loading dialog and
            // disables the control buttons.
            controlTimer.start();
            // 30000 is passed to NetHelper.setTimeout before every command. That is longer than
            // the 15 s countdown, so onFinish can re-enable the buttons while a reply is still
            // pending.
            NetHelper.setTimeout(30000);
            NetHelper.reqNet4Data(this, url, map, new DefaultNetCallBack2() {

                @Override
                public void onSuccess(String data) {
                    LogUtil.i(TAG, "控制请求 数据返回" + "\n"
                            + ":" + data);
                    // netSuccess runs first, so the countdown and dialog stop whichever command
                    // this was.
                    netSuccess();
                    if (VehicleControlActivity2.this.type == OPEN_DOOR) {
                        Toast.makeText(getApplicationContext(), "开锁成功", Toast.LENGTH_SHORT).show();
                        //让订单详情刷新
                        reqNet4OrderDetailsRE();
                    } else if (VehicleControlActivity2.this.type == CLOSE_DOOR) {
                        Toast.makeText(getApplicationContext(), "锁车成功", Toast.LENGTH_SHORT).show();
                    } else if (VehicleControlActivity2.this.type == WHISTLED) {
                        Toast.makeText(getApplicationContext(), "消息已发送...", Toast.LENGTH_SHORT).show();
                    } else if (VehicleControlActivity2.this.type == FIND_CAR) {
                        if (!StrUtil.isEmpty(data)) {
                            LogUtil.i(TAG, "寻车   ： " + data);
                            // Empty data and a null parse result are handled separately: empty
                            // data is only logged, while a null result shows a retry message.
                            vehicleControl = GsonUtils.parse2Bean(data, VehicleControlModle.class);
                            if (vehicleControl == null) {
                                T.showShort("车辆信息获取失败,请重新寻车");
                            } else {
                                jump2CarOrStationLocActivity();
                            }
                        } else {
                            Log.e("result", "data=null");
                        }
                    } else if (VehicleControlActivity2.this.type == RETURN_CAR) {
                        //还车成功 发送订单id事件并弹出锁车窗口
                        EventBus.getDefault().post(orderId);
                        popupLockCar.showPop(control_return_car_image);
                    }
                }

                @Override
                public void onTips(String code, String msg) {

                    // A tip also counts as a reply, so the countdown stops and the buttons come
                    // back before the tip is handled.
                    netSuccess();
                    LogUtil.i(TAG, "数据返回显示提示信息:" + msg);

                    if ("ic0016".equals(code)) {
                        //和远程锁车提示一致 锁车的弹窗
                        EventBus.getDefault().post(orderId);
                        popupLockCar.showPop(control_return_car_image);
                    } else {
                        handleTip(code, msg, new BtnCallBack() {
                            @Override
                            public void onClick(View view) {
                                // The retry reads the field, so it repeats the command in force
                                // when the tip arrived. A return goes back through the
                                // confirmation dialog and a new location; other commands are
                                // resent with the cached coordinates.
                                int type = VehicleControlActivity2.this.type;
                                if (RETURN_CAR == type) {
                                    returnCarDialog.showTipsDialog();
                                } else if (type >= OPEN_DOOR && type <= RETURN_CAR) {
                                    getDataFromServer(type);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * page跳转-寻车
     */
    private void jump2CarOrStationLocActivity() {
        // The coordinates come from the find-car reply, while plate and name come from
        // orderDetailBean, which must already be loaded. The type string "4" is passed on as
        // given.
        ToastUtil.showShort(this,"寻车成功!");
        Bundle bundle = new Bundle();
        bundle.putString("longitude", vehicleControl.longitude + "");
        bundle.putString("latitude", vehicleControl.latitude + "");
        bundle.putString("license", orderDetailBean.license);
        bundle.putString("carName", orderDetailBean.carName);
        bundle.putString("type", "4");
        startActivity(CarOrStationLocActivity2.class, bundle);
    }

    /**
     * 初始化锁车弹出的Pop
     */
    private void initPopWindow() {
        // Builds the lock popup once. It is shown anchored on the return button after a return
        // succeeds or the server answers ic0016; tapping its button hides it and then sends the
        // post-return lock request.
        popupLockCar = new PopupSuperClass(this, R.layout.layout_vehicle_control, true, null) {
            @Override
            protected void findAndSetView(View view) {
                Button btn_lock_car = VehicleControlActivity2.this.find(view, R.id.btn_lock_car);
                btn_lock_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupLockCar.hiddenPop();
                        reqNet4LockCar();
                    }
                });
            }
        };
    }

    /**
     * 锁车  ---- 确定锁车
     */
    private LoadingUtil loadingLockCar;

    /**
     * Sends the post-return lock. Tips and errors only hide the loader, leaving the screen open
     * for another attempt.
     */
    private void reqNet4LockCar() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String url = UrlValues.URL_CONTROL_CLOSEDOOR_AFTER_RETURN;
        loadingLockCar.startShowLoading();
        NetHelper.reqNet4Data(this, url, params, new DefaultNetCallBack2() {

            @Override
            public void onSuccess(String data) {
                loadingLockCar.stopShowLoading();
                // If AppManager finds no order detail screen, one is opened for this order;
                // otherwise the existing one is told through EventBus. The current screen finishes
                // in both branches.
                if (AppManager.getAppManager().findActivity(OrderDetailActivity.class) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    startActivityAndFinish(OrderDetailActivity.class, bundle);
                    finish();
                } else {
                    EventBus.getDefault().post(orderId);//通知订单详情锁车 ,刷新状态
                    finish();
                }
            }

            @Override
            public void onTips(String code, String msg) {
                loadingLockCar.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingLockCar.stopShowLoading();
            }

        });
    }

    /**
     * 控制所有按钮
     *
     * @param can
     */
    private void controlAllBtn(boolean can) {
        // Only the five command buttons are toggled; the toolbar action and the mask button stay
        // active.
        control_open_door_image.setEnabled(can);
        control_close_door_image.setEnabled(can);
        control_return_car_image.setEnabled(can);
        control_whistle_image.setEnabled(can);
        control_find_car_image.setEnabled(can);
    }

    /**
     * 云端响应成功 ---指令
     */
    private void netSuccess() {
        // Cancelling a CountDownTimer skips its onFinish, so isFirst is reset here to let the next
        // command show the dialog again.
        if (controlTimer != null) {
            controlTimer.cancel();
            controlTimer.isFirst = true;
        }
        // loading is null until controlTimer exists, hence the check.
        if (loading != null) {
            if (loading.isShowLoading()) loading.stopShowLoading();
        }
        controlAllBtn(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by their URLs. netSuccess then stops the countdown and
        // hides the loader before the activity is torn down.
        NetHelper.cancelAllReq(UrlValues.URL_SERVER_TIME,
                UrlValues.URL_DELAYVALIDATE, UrlValues.URL_CANCEL_ORDER,
                UrlValues.URL_CONTROL_OPEN_DOR,UrlValues.URL_CONTROL_CLOSEDOOR,
                UrlValues.URL_CONTROL_WHISTLED,UrlValues.URL_CONTROL_FINDCAR,
                UrlValues.URL_CONTROL_RETURNCAR,UrlValues.URL_CONTROL_CLOSEDOOR_AFTER_RETURN);
        netSuccess();
        super.onDestroy();
    }

    /**
     * Loaded in getBundleArgs from the stored "DelayTimeOrderId" value; starts empty.
     */
    private String maskShownOrderId = "";
    /**
     * Set by the return confirmation and cleared by the location callback once it has sent
     * RETURN_CAR.
     */
    private boolean isReturnCar = false;

    /**
     * 自定义计时器
     */
    class MyTimer extends CountDownTimer {
        /**
         * True until the first tick of a run. onFinish and netSuccess reset it, so each run shows
         * the dialog once.
         */
        public boolean isFirst = true;

        /**
         * Also creates the outer loading dialog, replacing any earlier one.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            loading = new LoadingUtil(VehicleControlActivity2.this, "", false);
        }

        @Override
        public void onFinish() {
            LogUtil.i(TAG, "计时结束--------------" + String.valueOf(controlTimer.getClass()));
            // Ending without a reply restores the same state netSuccess would: the dialog is
            // hidden and the buttons are enabled.
            isFirst = true;
            loading.stopShowLoading();
            controlAllBtn(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isFirst) {
                isFirst = false;
                // When activityState is not ACTIVITY_RESUME the dialog is not shown, but the countdown keeps
                // running and still disables the buttons below.
                if (activityState != ACTIVITY_RESUME) return;
                loading.startShowLoading();
            }
            // Whole seconds left, rounded down. For example, 14500 ms shows 14, and a final tick
            // near 900 ms shows 0.
            int secs2finish = 0;
            if (millisUntilFinished > 0) {
                secs2finish = (int) (millisUntilFinished / 1000);
            }
            loading.setDialogTitle("开足马力加载..." + "(" + secs2finish + ")");
            LogUtil.i(TAG, "计时--------------" + String.valueOf(controlTimer.getClass()));
            // Runs on each tick after the first shown one, so the buttons stay disabled until
            // onFinish or netSuccess turns them back on.
            controlAllBtn(false);
        }
    }
}
