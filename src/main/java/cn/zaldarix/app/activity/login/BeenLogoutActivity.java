/*
 * Tells the user they have been logged out and makes them choose between logging in again and
 * resetting the password. initWidget builds a two-button tip dialog from the "msg" extra, and
 * onResume shows it. On that first resume it also reads the saved phone number and calls
 * MyApplication.unlogin. The confirm button carries the phone number to LoginActivity, and the
 * right button opens ForgetPwdActivity; both finish this screen.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

public class BeenLogoutActivity extends BaseActivity {
    private static final Object TAG = "BeenLogoutActivity";
    private DialogUtils dialogUtils;
    /**
     * Filled in onResume from the "user_phone" preference, or "" if none is saved, before any
     * button can be clicked.
     */
    private String lastPhone;
    /**
     * Set on the first resume with a dialog, so later resumes neither show the dialog again nor
     * repeat the unlogin.
     */
    private boolean hasShow = false; // 记录是否展示了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
    }

    @Override
    public void initWidget() {

        // Stays empty when the intent, its extras or the "msg" value is missing or empty.
        String msg = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String tmpMsg = extras.getString("msg");
                if (!StrUtil.isEmpty(tmpMsg)) msg = tmpMsg;
            }
        }
        // 内容信息提示Dialog
        View contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView tv_content_tips = contentView.findViewById(R.id.tv_content_tips);
        tv_content_tips.setText("\t\t\t" + msg);
        // 弹出Dialog:标准二按钮，展示信息内容
        dialogUtils = new DialogUtils(this, false);
        dialogUtils.setButtonText("确定", "修改密码");
        dialogUtils.setDialog("提示", tv_content_tips, new DialogUtils.CommonDialogClickListenter() {
            @Override
            public void confirm() {  // 点击确认
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                // The same phone goes under both keys, so LoginActivity finds it under either
                // name.
                bundle.putString("user_phone", lastPhone);
                bundle.putString("phone", lastPhone);
                startActivityAndFinish(LoginActivity.class, bundle);
                dialogUtils.closeProgressDilog();
            }
        }, new DialogUtils.CommonDialogRightClickListenter() {
            @Override
            public void rightClick() {  // 点击右键
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                startActivityAndFinish(ForgetPwdActivity.class, bundle);
                dialogUtils.closeProgressDilog();
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasShow && dialogUtils != null) {
            dialogUtils.showTipsDialog();
            // 获取保存的手机号
            lastPhone = SPUtils.getString(this, "user_phone", "");
            LogUtil.i(TAG, "获取用户的手机号" + lastPhone + ", 之后清空保存的用户信息");
            MyApplication.unlogin(this);
            hasShow = true;
        }
    }


    @Override
    public void onBackPressed() {
        // 禁用后退键
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
}
