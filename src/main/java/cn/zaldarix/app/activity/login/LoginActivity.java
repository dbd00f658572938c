/*
 * Runs the phone-and-password login screen. Launch extras decide what happens afterwards:
 * back2homePage sends both back buttons to HomeActivity, user_phone becomes lastPhone (the number
 * logged in before), and target names the class to open after success. Tapping login runs
 * validInput, which fills the phone and pwd fields that reqNet2Login then posts together with the
 * device id and type. A successful reply is saved through SPUtils and the screen either opens
 * target, closes, or clears to HomeActivity when the number differs from lastPhone. Server code
 * ec00044 instead hands phone, pwd, target and isLastPhone to ValidPhoneActivity.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity {
    private boolean back2homePage = false;// 返回时是否回到主页面；


    private static final Object TAG = LoginActivity.class.getSimpleName();
    private static final String tip_err_phone = "请填写正确的手机号码";
    private static final String tip_empty = "请填写完整信息";
    private static final String tip_err_pwd = "请填写8~16位密码";
    private static final String tip_err_pwd2 = "请输入正确格式的密码";
    private boolean isSavePhone = false;
    private Toolbar toolbar;
    private TextView et_phone;
    private TextView et_pwd;
    private Button btn_login;
    private TextView tv_regist;
    private TextView tv_forget_pwd;

    /**
     * 登录成功后要返回的界面的类名;
     */
    private String target;

    /**
     * 标识用户手机号码是否变更;
     */
    private String lastPhone;
    /**
     * 由红色感叹号表示的格式错误提示;
     */
    private ImageView iv_wrong_tip_4phone;
    private ImageView iv_wrong_tip_4pwd;
    /**
     * Filled by validInput on each login tap and then read by reqNet2Login, its callbacks and
     * getLoginResponse, so they carry the text that was just validated rather than the live box
     * contents.
     */
    private String phone;
    private String pwd;
    private LoadingUtil loadingUtil;

    @Override
    protected int initContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void initWidget() {
        // findView has to run before initSetView, because initSetView dereferences btn_login,
        // tv_regist and tv_forget_pwd and would throw on null views.
        getBundleArgs();
        findView();
        initSetView();
    }

    @Override
    protected void getData() {
        // Prefills the phone box from the "phone" extra, which is a different key from the
        // "user_phone" extra that getBundleArgs stores in lastPhone.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            et_phone.setText(bundle.getString("phone"));
        }
    }

    private void getBundleArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                back2homePage = extras.getBoolean("back2homePage");
                lastPhone = extras.getString("user_phone");
                target = extras.getString("target");
                LogUtil.i(TAG, "target = = " + target);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key checks the same flag as the toolbar back arrow, but opens
        // HomeActivity through startActivity, while the arrow uses startActivityClearTop.
        if (back2homePage) {
            //跳到主页面
            startActivity(HomeActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    private void initSetView() {
        // This loading indicator is started just before the login request and stopped in both
        // callbacks of reqNet2Login.
        loadingUtil = new LoadingUtil(this, "正在登陆中...");
        if (toolbar != null) {
            ToolbarHelper.setNormalTitleAndBack(LoginActivity.this, toolbar, R.string.login,
                    new ToolbarHelper.OnBackClickListener() {
                        @Override
                        public void onBackClick() {
                            if (back2homePage) {
                                startActivityClearTop(LoginActivity.this, HomeActivity.class, null);
                            } else {
                                finish();
                            }
                        }
                    });
        }
        // Taps on these three views are dispatched by view id in widgetClick.
        btn_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    private void findView() {
        toolbar = find(R.id.toolbar);
        et_phone = find(R.id.et_phone);
        et_pwd = find(R.id.et_pwd);
        btn_login = find(R.id.btn_login);
        tv_regist = find(R.id.tv_regist);
        tv_forget_pwd = find(R.id.tv_forget_pwd);
        iv_wrong_tip_4phone = find(R.id.iv_wrong_tip_4phone);
        iv_wrong_tip_4pwd = find(R.id.iv_wrong_tip_4pwd);

        // Builds a prompt that uses contentPwdErr as its message and leaves both buttons without
        // actions. contentPwdErr is an instance field initialised at construction, so it is
        // already set here even though it is declared further down.
        DialogUtils dialogPwdErr = new DialogUtils(LoginActivity.this, true,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void leftEvent() {

                    }

                    @Override
                    public void rightEvent() {

                    }
                });
        dialogPwdErr.setDialog("提示", R.drawable.tip_red, contentPwdErr, "确定",
                "忘记密码");

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录
                // validInput has already shown the warning icons and a toast, so an invalid form
                // simply stops here without sending a request.
                if (!validInput()) {
                    return;
                }
                //登录请求
                reqNet2Login();

                break;
            case R.id.tv_regist://注册
                startActivity(RegistStepOneActivity.class);
                break;
            case R.id.tv_forget_pwd://忘记密码
                startActivity(ForgetPwdActivity.class);
                break;
        }
    }

    /**
     * 验证输入框内容格式是否正确;
     *
     * @return 手机号码和密码都合格时返回 true
     */
    private boolean validInput() {
        phone = et_phone.getText().toString();
        pwd = et_pwd.getText().toString();
        // Each field that passes adds one, so login goes ahead only when the count reaches 2.
        int validCount = 0;
        //输入框内容为空的提示在一次点击内，只让弹出一次；
        boolean isShow = false;

        // isShow allows one toast per tap: the phone check may set it, and the password branches
        // then only show their icon and return false instead of toasting a second time. Example:
        // empty phone plus an empty password shows both icons, one tip_empty toast, and returns
        // false.
        if (!StrUtil.isEmpty(phone)) {
            if (!StrUtil.isMobileNumber(phone)) {
                iv_wrong_tip_4phone.setVisibility(View.VISIBLE);

                //因为当手机号码和 密码都错误时之谈吐一次提示；
                if (isShow)
                    return false;
                ToastUtil.showShort(getApplicationContext(), tip_err_phone);
                isShow = true;
            } else {
                iv_wrong_tip_4phone.setVisibility(View.INVISIBLE);
                validCount++;
            }

        } else {
            iv_wrong_tip_4phone.setVisibility(View.VISIBLE);
            if (isShow) {
                return false;
            }
            ToastUtil.showShort(getApplicationContext(), tip_empty);
            isShow = true;
        }
        if (!StrUtil.isEmpty(pwd)) {
            if (!StrUtil.isPwd(pwd)) {
                iv_wrong_tip_4pwd.setVisibility(View.VISIBLE);
                if (isShow) {
                    return false;
                }
                // This picks the toast for a password that StrUtil.isPwd rejects: a 10-character
                // one gets tip_err_pwd2 (wrong format), and a 5-character or 20-character one gets
                // tip_err_pwd (length 8 to 16).
                if (pwd.length() >= 8 && pwd.length() <= 16) {
                    ToastUtil.showShort(getApplicationContext(), tip_err_pwd2);
                } else {
                    ToastUtil.showShort(getApplicationContext(), tip_err_pwd);
                }

            } else {
                iv_wrong_tip_4pwd.setVisibility(View.INVISIBLE);
                validCount++;
            }

        } else {
            iv_wrong_tip_4pwd.setVisibility(View.VISIBLE);
            if (isShow)
                return false;
            ToastUtil.showShort(getApplicationContext(), tip_empty);
        }
        return validCount == 2;

    }

    /**
     * 登录请求
     */
    private void reqNet2Login() {
        String url = UrlValues.URL_LOGIN;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("commonDevice", MyApplication.getDeviceId(this));
        params.put("deviceType", MyApplication.getDeviceType(this));
        // This static NetHelper flag is set to false before every login request.
        NetHelper.blockBeenLogout = false;

        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(LoginActivity.this, url, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                getLoginResponse(data);//获得返回的数据
            }

            @Override
            public void onTips(String code, String msg) {
                loadingUtil.stopShowLoading();
                // For code ec00044 the login continues through phone verification with the same
                // credentials and target. msg is cleared so that the server text is not also
                // toasted.
                if ("ec00044".equals(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("pwd", pwd);
                    bundle.putString("target", target);
                    boolean isLastPhone;
                    // isLastPhone is false only when a previous number was passed and differs from
                    // the one typed. Example: lastPhone null gives true, and lastPhone equal to
                    // phone also gives true.
                    if (!phone.equals(lastPhone) && lastPhone != null) {
                        isLastPhone = false;
                    } else {
                        isLastPhone = true;
                    }
                    bundle.putBoolean("isLastPhone", isLastPhone);
                    startActivity(ValidPhoneActivity.class, bundle);
                    msg = "";
                }
                if (!StrUtil.isEmpty(msg)) {
                    ToastUtil.showShort(getApplicationContext(), msg);
                }
            }
        });
    }

    /**
     * 获得登录返回的数据
     */
    private void getLoginResponse(String data) {
        LogUtil.i(TAG, "获得返回的数据：" + data);
        // An empty reply saves nothing and leaves the login screen open.
        if (!StrUtil.isEmpty(data)) {
            SPUtils.saveString(LoginActivity.this, "login_user", data);
            SPUtils.saveString(LoginActivity.this, "user_phone", phone);
            SPUtils.saveString(LoginActivity.this, "user_pwd", null);// 不保存明文密码，也删去旧版存下的
            UserBean bean = GsonUtils.parse2Bean(data, UserBean.class);

            ToastUtil.showShort(LoginActivity.this, "登录成功！");

            // Same account or no previous account: go to target or close. A different account
            // clears back to HomeActivity instead of returning to a screen opened for the old
            // user.
            if (phone.equals(lastPhone) || lastPhone == null) {
                /**
                 * target 不为空时，所保存的类就是登录后要返回的界面；
                 */
                if (!StrUtil.isEmpty(target)) {
                    try {
                        // target must be a fully qualified class name for Class.forName. If the
                        // class is not found, the stack trace is printed and the login screen
                        // stays open.
                        Class<?> aClass = Class.forName(target);
                        startActivityAndFinish(aClass);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.finish();
                }

            } else {
                //登陆的账户已经发生了改变;
                startActivityClearTop(LoginActivity.this, HomeActivity.class, null);
            }
        }

    }

    /**
     * Message shown by the password prompt built in findView.
     */
    private String contentPwdErr = "密码输入错误,1小时内有4次输入机会.";
    private String contentPwdErrEnd = "账号已被锁定.请一小时后重试";

    @Override
    protected void onResume() {
        super.onResume();

    }
}
