/*
 * Completes a login from a new device with an SMS code. On start it requests a code for the phone
 * passed in, and the login button sends phone, password, code and device identity to the
 * valid-login endpoint. A non-empty reply is saved in shared preferences as the logged-in user. If
 * isLastPhone is set, the login and phone-check screens beneath are closed and the optional target
 * screen is opened by class name; otherwise home is shown with the stack cleared. The countdown
 * timer is kept so onDestroy can cancel it.
 */
package cn.zaldarix.app.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 新设备登录：短信验证码登录
 */
public class InputValidCodeActivity extends BaseActivity {
    /**
     * From the isLastPhone extra; chooses between going on with the earlier flow and restarting at
     * the home screen.
     */
    private boolean isLastPhone;
    private String phone;
    private String pwd;
    /**
     * Fully qualified class name of the screen to open after login; empty or absent means this
     * screen just finishes.
     */
    private String target;
    private Toolbar toolbar;
    private TextView tv_phone;
    private TextView et_code;
    private Button btn_get_code;
    private Button btn_login;
    private LoadingUtil loadingUtil;
    private CountDownTimer timer;

    @Override
    protected int initContentView() {
        return R.layout.activity_input_valid_code;
    }

    @Override
    public void initWidget() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
            pwd = extras.getString("pwd");
            target = extras.getString("target");
            isLastPhone = extras.getBoolean("isLastPhone");
        }
        toolbar = find(R.id.toolbar);
        tv_phone = find(R.id.tv_phone);
        et_code = find(R.id.et_code);
        btn_get_code = find(R.id.btn_get_code);
        btn_login = find(R.id.btn_login);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.input_valid_code_title);
        loadingUtil = new LoadingUtil(this, "正在登陆中...");
        showText(tv_phone, "验证码已发送至 " + phone);
        btn_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // The code is requested at once, without a toast, so arriving here already starts the
        // resend countdown.
        timer = RegistStepOneActivity.reqNet4Code(this, phone, btn_get_code, false, "重新获取");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code://重新获取验证码
                // Each resend replaces timer; reqNet4Code keeps the button disabled until its
                // countdown ends, so taps during a countdown do nothing.
                timer = RegistStepOneActivity.reqNet4Code(this, phone, btn_get_code, false, "重新获取");
                break;
            case R.id.btn_login://验证码登录
                if (StrUtil.isEmpty(et_code.getText().toString())) {
                    ToastUtil.showShort(this, "请输入验证码");
                    return;
                }
                reqNet2Login();
                break;
        }
    }

    private void reqNet2Login() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("valiCode", et_code.getText().toString());
        params.put("commonDevice", MyApplication.getDeviceId(this));
        params.put("deviceType", MyApplication.getDeviceType(this));
        // Reset to false before sending, the same step registration takes before its request.
        NetHelper.blockBeenLogout = false;
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_VALID_LOGIN, params, new LoadingCallBack(loadingUtil, null) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                getLoginResponse(data);
            }
        });
    }

    /**
     * 与登录界面登录成功后的处理一致
     */
    private void getLoginResponse(String data) {
        // An empty reply saves nothing and leaves the screen open.
        if (StrUtil.isEmpty(data)) {
            return;
        }
        SPUtils.saveString(this, "login_user", data);
        SPUtils.saveString(this, "user_phone", phone);
        SPUtils.saveString(this, "user_pwd", null);// 不保存明文密码，也删去旧版存下的
        ToastUtil.showShort(this, "登录成功！");
        if (isLastPhone) {
            finishLoginPages();
            if (!StrUtil.isEmpty(target)) {
                try {
                    // Class.forName needs the fully qualified name; if the class is not found the
                    // error is only printed and this screen stays open, though the login pages
                    // below were already finished.
                    startActivityAndFinish(Class.forName(target));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        } else {
            //登陆的账户已经发生了改变;
            startActivityClearTop(this, HomeActivity.class, null);
        }
    }

    /**
     * 关闭其下的登录界面和手机验证界面
     */
    private void finishLoginPages() {
        // Each screen is finished only if AppManager finds it, so a missing login or phone-check
        // screen is simply skipped.
        Activity login = AppManager.getAppManager().findActivity(LoginActivity.class);
        if (login != null) {
            login.finish();
        }
        Activity validPhone = AppManager.getAppManager().findActivity(ValidPhoneActivity.class);
        if (validPhone != null) {
            validPhone.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
