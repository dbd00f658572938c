/*
 * Intermediate step of login when the server asks for phone verification. It shows the number
 * passed in from LoginActivity in grouped form. Tapping the button forwards phone, pwd, target and
 * isLastPhone unchanged to InputValidCodeActivity. Tapping the changed-number link opens a dialog
 * whose left button opens the dialer with the contact_phone string resource.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

public class ValidPhoneActivity extends BaseActivity {
    private static final Object TAG = ValidPhoneActivity.class.getSimpleName();
    private boolean isLastPhone;
    private String phone;
    private String pwd;
    private String target;
    private Toolbar toolbar;
    private Button btn;
    private TextView tv_phone;
    private TextView tv_new_phone;
    private DialogUtils dialogNewPhone;

    @Override
    protected int initContentView() {
        return R.layout.activity_valid_phone;
    }

    @Override
    public void initWidget() {
        getBundleArgs();
        findViews();
        initSetViews();

    }

    private void initSetViews() {
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.valid_phone);
        // Each placeholder in the template is replaced by one slice of the number. Example:
        // 13912345678 becomes "139 1234 5678". A number that fails the check only triggers a
        // toast, and tv_phone keeps its layout text.
        if (!StrUtil.isEmpty(phone) && StrUtil.isMobileNumber(phone)) {
            // 手机号码按 3-4-4 分组显示
            String groupedPhone = "111 2222 3333";
            groupedPhone = groupedPhone.replace("111", phone.substring(0, 3));
            groupedPhone = groupedPhone.replace("2222", phone.substring(3, 7));
            groupedPhone = groupedPhone.replace("3333", phone.substring(7));
            tv_phone.setText(groupedPhone);
        } else {
            ToastUtil.showShort(this, "传递过来的手机号码有问题");
        }
        tv_new_phone.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void findViews() {
        toolbar = find(R.id.toolbar);
        btn = find(R.id.btn);
        tv_phone = find(R.id.tv_phone);
        tv_new_phone = find(R.id.tv_new_phone);
        // Left button ("联系客服") dials support. The right button ("取消") has no action of its own.
        dialogNewPhone = new DialogUtils(this, true, new DialogUtils.DialogClickListener() {
            @Override
            public void leftEvent() {
                String contact_phone = getResources().getString(R.string.contact_phone);
                dialPhoneNumber(contact_phone);

            }

            @Override
            public void rightEvent() {

            }
        });
        dialogNewPhone.setDialog("提示", R.drawable.tip_red, "手机号码已变更收不到验证码?请联系客服人员进行处理", "联系客服", "取消");
    }

    private void getBundleArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                phone = extras.getString("phone");
                pwd = extras.getString("pwd");
                target = extras.getString("target");
                // getBoolean returns false when the key is absent, so a missing extra is treated
                // as a changed number.
                isLastPhone = extras.getBoolean("isLastPhone");
                LogUtil.i(TAG, "传递过来的lastPhone =  " + isLastPhone);
                LogUtil.i(TAG, "target = = " + target);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.btn://获取验证码
                // The button is disabled only while the next screen is being started, then
                // re-enabled right away.
                btn.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("pwd", pwd);
                bundle.putString("target", target);
                bundle.putBoolean("isLastPhone", isLastPhone);
                startActivity(InputValidCodeActivity.class, bundle);
                btn.setEnabled(true);
                break;
            case R.id.tv_new_phone://手机号变更了
                dialogNewPhone.showProcessDialog();
                break;
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call.
     * resolveActivity returning null means no app can handle it, and skipping startActivity avoids
     * ActivityNotFoundException.
     */
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
