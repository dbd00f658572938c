/*
 * Shows the personal-zone screen in one of two layouts, chosen on every resume by whether a
 * non-empty "login_user" string is stored in shared preferences. When logged in, it fetches user
 * info, saves the returned JSON back under "login_user", and fills in the avatar, phone and
 * verification label. The menu text switches between logout, which calls the logout URL before
 * clearing login data, and registration. Item clicks go through widgetClick, which sends the user
 * to login when userBean is null. The activity registers with EventBus in initWidget and
 * unregisters in onDestroy to reload the avatar on ShowNewHeadEvent.
 */
package cn.zaldarix.app.activity.person;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

public class MimeActivity extends BaseActivity {
    public static final Object TAG = "MimeActivity";
    private Toolbar toolbar;
    private RelativeLayout rl_head, rl_head2;
    private CircleImageViewPower iv_head;
    private TextView tv_phone, tv_auth;
    private LoadingUtil loadingUtil;
    private Button btn_login;
    private boolean hasData = false;
    private ItemView itemview_illegal_log, itemview_contact_waitress, itemview_order_manage, itemview_my_account;
    /**
     * Derived in handleUser only from whether the stored login string is present, not from any
     * server check.
     */
    private boolean isLogin = false;

    private DialogUtils dialogUnlogin, dialogNotCommonDevice;
    private TextView tv_menu;
    private View view_margintop;


    @Override
    protected int initContentView() {
        return R.layout.activity_mime;
    }

    @Override
    public void initWidget() {
        // Must stay paired with the unregister in onDestroy; it subscribes onEventMainThread to
        // ShowNewHeadEvent.
        EventBus.getDefault().register(this);
        findView();
        initSetView();
    }

    private void initSetView() {
        itemview_illegal_log.hideDivider();
        itemview_contact_waitress.hideDivider();
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.my_zone);
        loadingUtil = new LoadingUtil(this);
        // The logout dialog and its content view are built once here and reused for every tap on
        // the logout menu.
        View view = View.inflate(MimeActivity.this, R.layout.dialog_common_tips, null);
        TextView unlogin_content_tips = view.findViewById(R.id.tv_content_tips);
        unlogin_content_tips.setText("您确定要退出登录吗？");
        unlogin_content_tips.setGravity(Gravity.CENTER);
        dialogUnlogin = new DialogUtils(this, false);
        dialogUnlogin.setButtonText("确定", "取消");
        dialogUnlogin.setDialog("温馨提示", unlogin_content_tips, new DialogUtils
                .CommonDialogClickListenter() {
            @Override
            public void confirm() {
                dialogUnlogin.closeProgressDilog();
                // Login data is cleared only after the server answers the logout request with
                // success; on a tip the user stays logged in and sees the message when it is
                // non-empty.
                NetHelper.reqNet4Data(MimeActivity.this, UrlValues.URL_UNLOGIN, null, new DefaultNetCallBack2() {
                    @Override
                    public void onSuccess(String data) {
                        //清空登录信息，回到首页并关闭自己
                        MyApplication.unlogin(MimeActivity.this);
                        startActivityAndFinish(HomeActivity.class);
                    }

                    @Override
                    public void onTips(String code, String msg) {
                        if (!StrUtil.isEmpty(msg)) {
                            ToastUtil.showShort(MimeActivity.this, msg);
                        }
                    }
                });

            }
        }, new DialogUtils.CommonDialogRightClickListenter() {
            @Override
            public void rightClick() {
                dialogUnlogin.closeProgressDilog();
            }
        });
        // Both buttons clear the login data before navigating, so the login or password screen
        // starts from a logged-out state.
        dialogNotCommonDevice = new DialogUtils(this, false, new DialogUtils.DialogClickListener() {
            @Override
            public void leftEvent() {
                MyApplication.unlogin(getApplicationContext());
                startActivity(LoginActivity.class);
            }

            @Override
            public void rightEvent() {
                MyApplication.unlogin(getApplicationContext());
                startActivity(ForgetPwdActivity.class);

            }
        });
        dialogNotCommonDevice.setDialog("提示", R.drawable.tip_red, "不是常有设备,需要短信验证!", "确定",
                "修改密码");
    }

    /**
     * tv_menu gets a fresh listener on each call, so only the current state's action fires.
     * btn_login is wired only in the logged-out branch, while setListener always runs for both
     * layouts.
     */
    private void initRefreshView() {
        if (isLogin) {
            view_margintop.setVisibility(View.VISIBLE);
            rl_head2.setVisibility(View.VISIBLE);
            rl_head.setVisibility(View.GONE);
            tv_menu.setText("退出登录");
            tv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹框询问!
                    dialogUnlogin.showTipsDialog();
                }
            });
        } else {
            view_margintop.setVisibility(View.GONE);
            rl_head.setVisibility(View.VISIBLE);
            rl_head2.setVisibility(View.GONE);
            btn_login.setOnClickListener(this);
            tv_menu.setText("注册");
            tv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(RegistStepOneActivity.class);
                }
            });
        }
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleUser();
    }

    /**
     * When logged out, userBean is cleared so the click guards redirect to login. When logged in,
     * it keeps the last fetched value until reqNet4UserInfo replaces it.
     */
    private void handleUser() {
        if (!StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            //已登录用户
            isLogin = true;
        } else {
            isLogin = false;
            userBean = null;
        }
        // The layout is switched before the fetch starts, so the logged-in header shows at once
        // while the request is pending.
        initRefreshView();
        if (isLogin) {
            reqNet4UserInfo();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(LoginActivity.class);
                break;

            case R.id.rl_head2:
                // Without a loaded userBean a tap on the profile header is ignored rather than
                // redirected to login.
                if (userBean != null) {
                    startActivity(ProfileActivity.class);
                }
                break;

            case R.id.itemview_order_manage:
                if (userBean != null) {
                    startActivity(OrdersManageActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.itemview_my_account:
                if (userBean != null) {
                    Bundle bundle = new Bundle();
                    // AccountInfoActivity receives the user name under the "name" key.
                    bundle.putString("name", userBean.userName);
                    startActivity(AccountInfoActivity.class, bundle);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.itemview_illegal_log:
                if (userBean != null) {
                    startActivity(ViolationCenterActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.itemview_contact_waitress:
                // Contacting the waitress screen needs no login.
                startActivity(WaitressActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the parsed user info; it is null when logged out or not yet loaded, and most click
     * branches check it.
     */
    private UserBean userBean;

    private void reqNet4UserInfo() {
        LogUtil.i(TAG, "获取用户信息---------------------------");
        LogUtil.i(TAG, "url === " + UrlValues.URL_LOGIN_INFO);
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_LOGIN_INFO, null, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                LogUtil.i(TAG, data);
                // If the data cannot be parsed into a bean, the user gets a toast, login data is
                // cleared, and handleUser re-evaluates the stored state and layout.
                userBean = GsonUtils.parse2Bean(data, UserBean.class);
                if (userBean != null) {
                    // Overwriting "login_user" with the fresh response keeps the string that
                    // handleUser checks in step with the server.
                    SPUtils.saveString(MimeActivity.this, "login_user", data);
                    refreshView();
                    hasData = true;
                } else {
                    ToastUtil.showShort(MimeActivity.this, "用户信息不完整,请重新登陆!");
                    MyApplication.unlogin(MimeActivity.this);
                    handleUser();
                }
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                // The callback passed to handleTip retries the same request; for "ec0002" the
                // login state and layout are also re-evaluated right after.
                handleTip(code, msg, new BtnCallBack() {

                    @Override
                    public void onClick(View view) {
                        reqNet4UserInfo();
                    }
                });
                if ("ec0002".equals(code)) {
                    handleUser();
                }
            }
        });
    }

    private void refreshView() {

        //头像
        if (!StrUtil.isEmpty(userBean.headPic)) {
            AppHelper.showHeadPic(this, iv_head);
        }
        //设置手机号
        showText(tv_phone, userBean.phone);
        //是否实名认证
        if (!StrUtil.isEmpty(userBean.status)) {
            // Only statuses 1 to 5 change the label. 3 shows verified with checkbox_yes, while 1,
            // 2, 4 and 5 show unverified with cbx_no_orange. Example: "4" shows 租客未认证, while "0",
            // "7" or a non-number leave tv_auth as it was.
            Integer status = StrUtil.getInteger(userBean.status);
            if (status != null && status > 0 && status < 6) {
                if (status == 3) {
                    tv_auth.setText("租客已认证");
                    Drawable drawable = getResources().getDrawable(R.drawable.checkbox_yes);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    tv_auth.setText("租客未认证");
                    Drawable drawable = getResources().getDrawable(R.drawable
                            .cbx_no_orange);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        }
        // setListener runs both here and in initRefreshView; reassigning the same listener to
        // every item is harmless.
        setListener();
    }

    private void setListener() {
        rl_head2.setOnClickListener(this);
        itemview_order_manage.setOnClickListener(this);
        itemview_illegal_log.setOnClickListener(this);
        itemview_my_account.setOnClickListener(this);
        itemview_contact_waitress.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread while registered; the avatar is reloaded through
     * AppHelper only when headPic is non-empty.
     */
    public void onEventMainThread(ShowNewHeadEvent event) {

        if (!StrUtil.isEmpty(userBean.headPic)) {
            AppHelper.showHeadPic(this, iv_head);
        }
    }

    private void findView() {
        tv_menu = find(R.id.tv_menu);
        toolbar = find(R.id.toolbar);

        rl_head2 = find(R.id.rl_head2);
        iv_head = find(R.id.iv_head);
        tv_phone = find(R.id.tv_phone);
        tv_auth = find(R.id.tv_auth);

        rl_head = find(R.id.rl_head);
        btn_login = find(R.id.btn_login);

        itemview_contact_waitress = find(R.id.itemview_contact_waitress);
        itemview_order_manage = find(R.id.itemview_order_manage);

        itemview_illegal_log = find(R.id.itemview_illegal_log);

        itemview_my_account = find(R.id.itemview_my_account);
        view_margintop = find(R.id.view_margintop);
    }

}
