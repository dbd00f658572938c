/*
 * Resets a forgotten password in two server calls. The phone and SMS code are checked first, and
 * only when that succeeds is the same parameter map, now with the new password, sent to the
 * change-password endpoint. The SMS code is requested through RegistStepOneActivity.reqNet4Code,
 * and its countdown timer is kept so onDestroy can cancel it. On success the login screen is
 * opened with the phone and the back2homePage flag passed along.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：短信验证码校验后设置新密码
 */
public class ForgetPwdActivity extends BaseActivity {
    private boolean back2homePage = false;// 返回时是否回到主页面；
    private Toolbar toolbar;
    private TextView et_phone;
    private TextView et_code;
    private TextView et_pwd;
    private Button btn_get_code;
    private Button btn_submit;
    private LoadingUtil loadingUtil;
    /**
     * Countdown returned by reqNet4Code; replaced on each code request and cancelled in onDestroy
     * so it stops updating the button once the screen is gone.
     */
    private CountDownTimer timer;
    private String phone;
    private String pwd;
    private String code;

    @Override
    protected int initContentView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initWidget() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            back2homePage = extras.getBoolean("back2homePage");
        }
        toolbar = find(R.id.toolbar);
        et_phone = find(R.id.et_phone);
        et_code = find(R.id.et_code);
        et_pwd = find(R.id.et_pwd);
        btn_get_code = find(R.id.btn_get_code);
        btn_submit = find(R.id.btn_submit);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.forget_pwd_title,
                new ToolbarHelper.OnBackClickListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }
                });
        loadingUtil = new LoadingUtil(this, "请稍后...");
        btn_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (back2homePage) {
            startActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void widgetClick(View v) {
        // The phone is read on every click, so both branches check the number as it is typed now.
        phone = et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_get_code://获取验证码
                if (!StrUtil.isMobileNumber(phone)) {
                    ToastUtil.showShort(this, "请填写正确的手机号码");
                    return;
                }
                timer = RegistStepOneActivity.reqNet4Code(this, phone, btn_get_code, true, "获取验证码");
                break;
            case R.id.btn_submit://校验验证码，修改密码
                code = et_code.getText().toString();
                pwd = et_pwd.getText().toString();
                // Checks run in order and only the first failure is shown; for example, an empty
                // code with a valid phone gives the incomplete-information message.
                if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(code) || StrUtil.isEmpty(pwd)) {
                    ToastUtil.showShort(this, "请填写完整信息");
                } else if (!StrUtil.isMobileNumber(phone)) {
                    ToastUtil.showShort(this, "请填写正确的手机号码");
                } else if (!StrUtil.isPwd(pwd)) {
                    ToastUtil.showShort(this, "请填写8~16位密码");
                } else {
                    reqNet4CheckCode();
                }
                break;
        }
    }

    /**
     * 先校验验证码，通过后再提交新密码
     */
    private void reqNet4CheckCode() {
        // Final so the first callback can add password to this same map; the second request
        // therefore carries phone, valiCode and password.
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("valiCode", code);
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_GETBACK_PWD, params, new LoadingCallBack(loadingUtil, null) {
            @Override
            public void onSuccess(String data) {
                params.put("password", pwd);
                NetHelper.reqNet4Data(ForgetPwdActivity.this, UrlValues.URL_CHANGE_PWD, params, new LoadingCallBack(loadingUtil, null) {
                    @Override
                    public void onSuccess(String data) {
                        // The indicator started before the first request stays up across both
                        // calls and is stopped here once the second succeeds.
                        loadingUtil.stopShowLoading();
                        ToastUtil.showShort(getApplicationContext(), "密码修改成功，请重新登录");
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        bundle.putBoolean("back2homePage", back2homePage);
                        // Hands the phone and the back2homePage flag on to LoginActivity and
                        // clears the screens above it.
                        startActivityClearTop(ForgetPwdActivity.this, LoginActivity.class, bundle);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
