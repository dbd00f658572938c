/*
 * Shows an agreement text bundled in the app's assets. The user_protocol extra chooses which of
 * two title strings the toolbar shows. The text of protocol.txt is read on a background thread and
 * then placed into tv_protocol on the main thread.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.IOUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends BaseActivity {
    private TextView tv_protocol;
    //决定标题栏显示哪种协议标题;
    private boolean user_protocol = false;
    private Toolbar toolbar;
    private AssetManager assetManager;

    @Override
    protected int initContentView() {
        return R.layout.activity_protocol;
    }

    @Override
    public void initWidget() {
        getBundleArgs();
        tv_protocol = find(R.id.tv_protocol);
        toolbar = find(R.id.toolbar);
        // A missing extra leaves user_protocol false, which selects the client_registration title.
        if (user_protocol) {
            ToolbarHelper.setNormalTitleAndBack(ProtocolActivity.this, toolbar, R.string.client_registration0);
        } else {
            ToolbarHelper.setNormalTitleAndBack(ProtocolActivity.this, toolbar, R.string.client_registration);
        }

        assetManager = getAssets();
        // The asset is read in doInBackground so file access stays off the main thread.
        // onPostExecute runs on the main thread, which is where the TextView may be updated.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InputStream is = null;
                try {
                    is = assetManager.open("protocol.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return IOUtils.toString(is);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty result keeps whatever text the layout defines.
                if (!StrUtil.isEmpty(s)) {
                    tv_protocol.setText(s);
                }
            }
        }.execute();

    }

    private void getBundleArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                user_protocol = extras.getBoolean("user_protocol");
            }
        }

    }

    @Override
    public void widgetClick(View v) {

    }
}
