/*
 * Registers a new account from phone number, SMS code and password once the user has agreed to the
 * protocol, and treats the server's reply as a login. It also holds reqNet4Code, the SMS request
 * shared with the forgot-password and new-device login screens, which disables the button during
 * the request and runs a 60 second countdown after success. A successful registration saves the
 * reply and phone in shared preferences and replaces this screen with the authentication screen,
 * flagged as coming from registration.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面：手机号、短信验证码、密码，同意注册协议
 */
public class RegistStepOneActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView et_phone;
    private TextView et_code;
    private TextView et_pwd;
    private Button btn_get_code;
    private Button btn_regist;
    private CheckBox cb_protocol;
    private TextView tv_protocol;
    private LoadingUtil loadingUtil;
    private CountDownTimer timer;
    private String phone;
    private String pwd;

    @Override
    protected int initContentView() {
        return R.layout.activity_regist_step_one;
    }

    @Override
    public void initWidget() {
        toolbar = find(R.id.toolbar);
        et_phone = find(R.id.et_phone);
        et_code = find(R.id.et_code);
        et_pwd = find(R.id.et_pwd);
        btn_get_code = find(R.id.btn_get_code);
        btn_regist = find(R.id.btn_regist);
        cb_protocol = find(R.id.cb_protocol);
        tv_protocol = find(R.id.tv_protocol);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.regist_title);
        loadingUtil = new LoadingUtil(this, "请稍后...");
        btn_get_code.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code://获取验证码
                // Only the phone is needed to request a code; the other fields are checked at
                // registration.
                phone = et_phone.getText().toString();
                if (!StrUtil.isMobileNumber(phone)) {
                    ToastUtil.showShort(this, "请填写正确的手机号码");
                    return;
                }
                timer = reqNet4Code(this, phone, btn_get_code, true, "获取验证码");
                break;
            case R.id.btn_regist://注册
                if (validInput()) {
                    reqNet2Regist();
                }
                break;
            case R.id.tv_protocol://注册协议
                Bundle bundle = new Bundle();
                // Opens the protocol screen with user_protocol set to false.
                bundle.putBoolean("user_protocol", false);
                startActivity(ProtocolActivity.class, bundle);
                break;
        }
    }

    /**
     * Stores phone and pwd in fields for reqNet2Regist and returns true only when every check
     * passes. Checks run in the order completeness, phone format, password rule, agreement, and
     * only the first failure is shown.
     */
    private boolean validInput() {
        phone = et_phone.getText().toString();
        pwd = et_pwd.getText().toString();
        if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(pwd) || StrUtil.isEmpty(et_code.getText().toString())) {
            ToastUtil.showShort(this, "请填写完整信息");
        } else if (!StrUtil.isMobileNumber(phone)) {
            ToastUtil.showShort(this, "请填写正确的手机号码");
        } else if (!StrUtil.isPwd(pwd)) {
            ToastUtil.showShort(this, "请填写8~16位密码");
        } else if (!cb_protocol.isChecked()) {
            ToastUtil.showShort(this, "请阅读并同意注册协议");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取短信验证码，成功后按钮倒计时60秒（忘记密码、新设备登录界面共用）；返回的倒计时供界面关闭时取消
     */
    static CountDownTimer reqNet4Code(final BaseActivity act, String phone, final Button btn,
                                      final boolean toast, final String endText) {
        // Created before the request but started only in onSuccess, so a failed request leaves no
        // countdown running; it lasts 60000 ms with a tick each 1000 ms.
        final CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds, e.g. 59400 shows as 59秒后重发.
                btn.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // endText lets each caller choose the label shown once the countdown ends, such as
                // 获取验证码 or 重新获取.
                btn.setText(endText);
                btn.setEnabled(true);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Disabled before sending so repeated taps cannot send several requests; the tips and
        // error paths enable it again, while success keeps it disabled until onFinish.
        btn.setEnabled(false);
        NetHelper.reqNet4Data(act, UrlValues.URL_GET_VALIDE_CODE, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                if (toast) {
                    ToastUtil.showShort(act.getApplicationContext(), "验证码已发送");
                }
                timer.start();
            }

            @Override
            public void onTips(String code, String msg) {
                btn.setEnabled(true);
                ToastUtil.showShort(act.getApplicationContext(), msg);
            }

            @Override
            public void onErr(VolleyError err) {
                btn.setEnabled(true);
            }
        });
        // Returned before any reply arrives; callers keep it so their onDestroy can cancel a
        // running countdown.
        return timer;
    }

    private void reqNet2Regist() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("valiCode", et_code.getText().toString());
        params.put("commonDevice", MyApplication.getDeviceId(this));
        params.put("deviceType", MyApplication.getDeviceType(this));
        NetHelper.blockBeenLogout = false;
        loadingUtil.startShowLoading();
        NetHelper.reqNet4Data(this, UrlValues.URL_REGISTER, params, new LoadingCallBack(loadingUtil, null) {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                // 注册即登录，与登录界面保存的一样
                SPUtils.saveString(RegistStepOneActivity.this, "login_user", data);
                SPUtils.saveString(RegistStepOneActivity.this, "user_phone", phone);
                SPUtils.saveString(RegistStepOneActivity.this, "user_pwd", null);// 不保存明文密码，也删去旧版存下的
                ToastUtil.showShort(getApplicationContext(), "注册成功！");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isComefromRegist", true);
                // The authentication screen reads isComefromRegist to send both back and upload
                // success to the home screen.
                startActivityAndFinish(AuthenticateActivity.class, bundle);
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
