package cn.zaldarix.app.activity.divid;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.UserAccountInfoBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DivideCarDetailActivity2 extends BaseActivity {

    private DividCarDetailBean2 carDetails;
    //订单类型
    private String businessType;

    private String commitType = "";

    private String carId;
    //组合id
    private String comboId;

    private LoadingUtil loadingUserInfo;
    private LoadingUtil loadingOrderDetail;

    //判断用户在提交后是否需要刷新条目的数值
    private boolean isRefreshPrice = false;

    private UserDetailBean userDetailBean;

    List<DividCarDetailBean2.ActiveInfos> activeInfosList;
    private String choosedStationId;
    private String takeCarTime = "";
    private String returnCarTime = "";

    private UserAccountInfoBean userAccountInfoBean;
    private String userBlancePrice = "0.00";

    private DialogUtils tipsDialog;
    private DialogUtils repeatOrderDialog;
    private TextView tag_tv;

    private int sCount;

    private String realTotal;
    private boolean useBond;
    private TextView really_balance_price;
    private TextView commit_take_car_name;
    private TextView commit_return_car_address;
    private TextView commit_car_name;
    private TextView commit_total_time;
    private TextView in_take_car_station;
    private TextView in_return_car_station;
    private TextView commit_take_car_address;
    private String returnCarAddress;
    private TextView commit_return_car_name;
    private AppManager manager;
    private List<DividPriceOption> priceOptions;

    private void reqNet4Order() {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("carId", carId);
        reqParams.put("pickCarDate", takeCarTime);
        reqParams.put("returnCarDate", returnCarTime);
        reqParams.put("pickStationId", carDetails.stationId);
        reqParams.put("returnStationId", choosedStationId);
        reqParams.put("pickCarAddress", carDetails.pickCarStationName);
        reqParams.put("returnCarAddress", returnCarAddress);
        reqParams.put("payWay", "2");
        reqParams.put("useBond", useBond + "");
        if (!StrUtil.isEmpty(comboId)) {
            reqParams.put("comboId", comboId);
        }

        // itemIds is the itemId of every price option joined by commas, with no trailing comma:
        // options "a","b","c" give "a,b,c". An empty list gives "", and a null priceOptions throws
        // here, before any request is sent.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < priceOptions.size(); i++) {
            String itemId = priceOptions.get(i).itemId;
            // The last element is appended without a separator and the loop stops, which is what
            // keeps a comma off the end.
            if (i == priceOptions.size() - 1) {
                builder.append(itemId);
                break;
            }
            builder.append(itemId + ",");
        }
        reqParams.put("itemIds", builder.toString());

        reqParams.put("businessType", businessType);
        reqParams.put("orderSource", "1");
        reqParams.put("useRemainingPay", "false");
        String url = UrlValues.URL_ORDER;
        NetCallBack2 callback = new NetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingOrderDetail.stopShowLoading();
                if (!StrUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    DividOrderBean order = gson.fromJson(data, new TypeToken<DividOrderBean>() {
                    }.getType());
                    if (order != null && StrUtil.getNumber(order.needPay) != null) {
                        // needPay is read as a number. Zero means nothing is left to pay, so the
                        // user goes straight to the order detail. A positive value sends the order
                        // to the pay screen. A negative or unparseable value, or a null order,
                        // leaves the user on this screen with the loading already stopped.
                        if (StrUtil.getNumber(order.needPay) == 0) {
                            Bundle bundler = new Bundle();
                            bundler.putString("orderId", order.orderId);
                            bundler.putBoolean("isClear", true);
                            // The other order screens are finished before the next one starts, so
                            // back navigation cannot return to this half-submitted flow.
                            manager.finishOrderActivities();
                            startActivity(OrderDetailActivity.class, bundler);
                        } else if (StrUtil.getNumber(order.needPay) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("newOrder", true);
                            // orderType is set to 1 before the order is serialized, so the pay
                            // screen receives it inside the "order" JSON string.
                            order.orderType = 1;
                            bundle.putString("order", GsonUtils.getString(order));
                            manager.finishOrderActivities();
                            startActivityClearTop(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle);
                        }
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "data is null!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTips(String msg) {
                loadingOrderDetail.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingOrderDetail.stopShowLoading();
            }

            @Override
            public void onTips(String code, String msg) {
                loadingOrderDetail.stopShowLoading();
                // Code ec00040 means an unfinished order already exists. The dialog offers to open
                // the order list, and cancelling only closes it.
                if ("ec00040".equalsIgnoreCase(code)) {
                    View successView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView cancel_content_tips = (TextView) successView.findViewById(R.id.tv_content_tips);
                    cancel_content_tips.setText("您有尚未完结的订单,是否立即查看");
                    cancel_content_tips.setGravity(Gravity.CENTER);
                    repeatOrderDialog.setButtonText("确认", "取消");
                    repeatOrderDialog.setDialog("温馨提示", cancel_content_tips, new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            repeatOrderDialog.closeProgressDilog();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isClear", true);
                            startActivity(OrdersManageActivity.class, bundle);
                        }
                    }, new DialogUtils.CommonDialogRightClickListenter() {
                        @Override
                        public void rightClick() {
                            repeatOrderDialog.closeProgressDilog();
                        }
                    });
                    repeatOrderDialog.showTipsDialog();
                } else if (!StrUtil.isEmpty(msg)) {
                    View successView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView already_content_tips = (TextView) successView.findViewById(R.id.tv_content_tips);
                    already_content_tips.setText("\t\t" + msg);
                    already_content_tips.setGravity(Gravity.LEFT);
                    // Any other message means the selection is no longer valid. Confirming closes
                    // this screen so the user chooses again.
                    repeatOrderDialog.setDialog("请重新选择", already_content_tips, new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            repeatOrderDialog.closeProgressDilog();
                            finish();
                        }
                    });
                    // The commit dialog is dismissed first so that only the error dialog stays on
                    // screen.
                    closeCommitDialog();
                    // The error dialog is shown only when activityState is 0. In any other state
                    // the message is dropped, although the commit dialog is still closed.
                    if (activityState == 0) {
                        repeatOrderDialog.showTipsDialog();
                    }
                }
            }
        };
        // The loading indicator starts before the request, and every callback path (success, both
        // onTips variants and onErr) stops it.
        loadingOrderDetail.startShowLoading();
        NetHelper.reqNet4Data(this, url, reqParams, callback);

    }

    private void reqNet4UserAccountInfo() {
        String url = UrlValues.URL_ACCOUNT_INFO;
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                // The balance keeps its previous value when data is empty or cannot be parsed. It
                // is reset to "0.00" only on a tips or error callback. The inner else branch can
                // never run, because the outer check has already ruled out empty data.
                if (!StrUtil.isEmpty(data)) {
                    if (!StrUtil.isEmpty(data)) {
                        userAccountInfoBean = GsonUtils.parse2Bean(data, UserAccountInfoBean.class);
                        if (userAccountInfoBean != null) {
                            // The balance stays a string straight from the server and is not
                            // checked as a number here.
                            userBlancePrice = userAccountInfoBean.availableFunds;
                        }
                    } else {
                        userBlancePrice = "0.00";
                    }
                }
            }

            @Override
            public void onTips(String msg) {
                userBlancePrice = "0.00";
            }

            @Override
            public void onErr(VolleyError err) {
                userBlancePrice = "0.00";
            }
        };
        NetHelper.reqNet4Data(this, url, null, callBack);
    }

    /**
     * 请求用户详情
     */
    private void reqNet4UserInfo() {
        //判断用户是否登录		如果未登录之间跳转登录
        if (StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            // Marks that prices must be refreshed, so coming back from login can reload what
            // depends on the user.
            isRefreshPrice = true;
            startActivity(LoginActivity.class);
            return;
        }

        String url = UrlValues.URL_USER_INFO;
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                loadingUserInfo.stopShowLoading();
                if (!StrUtil.isEmpty(data)) {
                    userDetailBean = GsonUtils.parse2Bean(data, UserDetailBean.class);
                    //判断用户的各项权限，之后分别跳转
                    if (userDetailBean != null) {
                        userInfoCheck(userDetailBean);
                    }
                }
            }

            @Override
            public void onTips(String msg) {
                loadingUserInfo.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingUserInfo.stopShowLoading();
            }
        };
        // This loading indicator is stopped in every callback. When parsing gives a null bean, no
        // dialog follows.
        loadingUserInfo.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, callBack);
    }

    /**
     * 用户信息检验：身份证 驾驶证状态进行判断
     *
     * @param bean 判断用户实体
     */
    private void userInfoCheck(UserDetailBean bean) {
        //审核通过 0:待审核 1:审核通过 2:审核拒绝 3:证件不全
        //审核通过
        if ("1".equals(bean.idStatus) && "1".equals(bean.driverStatus)) {
            //判断是提交订单还是用车
            if ("type_commit".equals(commitType)) {
                //刷新提交页面数据
                refreshCommitDialogView();
                // 直接弹出提交页面
                showCommitDialog();

            } else {
                //提示用户充值保证金
                tipsDialog.setDialog("温馨提示", "您的账户尚未充值保证金，请先充值保证金，充值保证金后可免押金。", "取消", "充值", new DialogUtils.CommonDialogClickListenter() {
                    @Override
                    public void confirm() {
                        tipsDialog.closeProgressDilog();
                    }
                }, new DialogUtils.CommonDialogRightClickListenter() {
                    // The right button goes to the deposit screen and marks prices for refresh, so
                    // the page can update after the user returns.
                    @Override
                    public void rightClick() {
                        tipsDialog.closeProgressDilog();
                        // Set before leaving, so the flag is already in place when this screen
                        // resumes.
                        isRefreshPrice = true;
                        startActivity(BailActivity.class);
                    }
                });
                tipsDialog.showTipsDialog();
            }
        }
        //审核拒绝
        else if ("2".equals(bean.idStatus) || "2".equals(bean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("0".equals(bean.idStatus) || "0".equals(bean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("3".equals(bean.idStatus) || "3".equals(bean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        }
    }

    private TextView tv_content_tips;
    private DialogUtils helpDialog;

    private void refreshCommitDialogView() {
        if (carDetails != null) {
            // The licence plate is passed through hiddenLicense before display. Without car
            // details the name falls back to "未知".
            commit_car_name.setText(carDetails.carName + "    " + MyApplication.hiddenLicense(carDetails.license));
        } else {
            commit_car_name.setText("未知");
        }
        // A combo order gets the no-renewal, no-refund note. Otherwise the order is settled by
        // actual duration.
        if (!StrUtil.isEmpty(comboId)) {
            tag_tv.setText("注:不可续租，提前还车不退换未使用费用");
        } else {
            tag_tv.setText("注:订单结束时将根据实际使用时长进行结算");
        }
        // Both times must be in "yyyy-MM-dd HH:mm", the same pattern used by the two date
        // conversions below.
        String diff = DateUtils.dateDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "D");//计算两个日期相差天数
        commit_total_time.setText(diff);
        commit_take_car_name.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        commit_return_car_name.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        // The station texts are copied from the on-page views, so those views must be filled
        // before this method runs.
        commit_take_car_address.setText(in_take_car_station.getText().toString());
        commit_return_car_address.setText(in_return_car_station.getText().toString());
        // realTotal is shown as it is, so a null value appears as "￥null".
        really_balance_price.setText("￥" + realTotal);
    }

    private View car_check_contentView;

    /**
     * Nothing happens unless helpDialog exists. When it does, tv_content_tips must also be set,
     * because it is written before the dialog is shown.
     */
    private void showCheckDialog(String title, String content, int gravity, DialogUtils.CommonDialogClickListenter commonClickListenter) {

        if (helpDialog != null) {
            tv_content_tips.setGravity(gravity);
            tv_content_tips.setText(content);
            helpDialog.setDialog(title, car_check_contentView, commonClickListenter);
            helpDialog.showTipsDialog();
        }
    }

    private Dialog commitDialog;
    private View commitDialogView;

    /**
     * 展示commit Dialog
     */
    private void showCommitDialog() {
        // The dialog cannot be cancelled, so it can only be left through its own controls. The
        // content view is set again each time it is shown.
        if (commitDialog != null) {
            commitDialog.setCancelable(false);
            commitDialog.setContentView(commitDialogView);
            commitDialog.show();
        }
    }

    /**
     * 取消commit Dialog
     */
    private void closeCommitDialog() {

        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    private void initActiveInfosCount() {
        // activeInfosList must be set before this runs, otherwise size() throws.
        sCount = activeInfosList.size();
    }
}
