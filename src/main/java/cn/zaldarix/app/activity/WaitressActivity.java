/*
 * Contact screen: shows the app name with its version, opens the user protocol page, and starts a
 * call to the configured support number. initWidget binds the toolbar and views first, then fills
 * the version text and registers both clickable views with this activity, whose widgetClick
 * branches on their ids.
 */
package cn.zaldarix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class WaitressActivity extends BaseActivity {
    @Override
    protected int initContentView() {
        return R.layout.activity_waitress;
    }


    @Override
    public void initWidget() {
        findViews();
        initSetViews();
    }

    private RelativeLayout rl_phone_togo;
    private TextView tv_protocol;
    private TextView tv_version;

    private void initSetViews() {

        MyApplication application = (MyApplication) getApplication();
        String versionName = application.getVersionName();
        String app_name = getResources().getString(R.string
                .app_name);
        tv_version.setText(app_name + versionName);
        tv_protocol.setOnClickListener(this);
        rl_phone_togo.setOnClickListener(this);
    }

    private void findViews() {

        Toolbar toolbar = find(R.id.toolbar);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.contact_with_waitress);
        tv_protocol = find(R.id.tv_protocol);

        tv_version = find(R.id.tv_version);
        rl_phone_togo = find(R.id.rl_phone_togo);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                // The user_protocol flag is passed as true in the bundle for ProtocolActivity.
                bundle.putBoolean("user_protocol", true);
                startActivity(ProtocolActivity.class, bundle);
                break;
            case R.id.rl_phone_togo:
                String contact_phone = getResources().getString(R.string
                        .contact_phone);
                // The number comes from the contact_phone string resource and is passed to the
                // inherited start2tel helper.
                start2tel(contact_phone);
                break;

        }
    }

}
