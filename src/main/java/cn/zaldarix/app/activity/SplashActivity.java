/*
 * Launch screen that decides where the app goes next. On first launch it records a reference date,
 * taken from the server clock or else the device clock. On every resume it checks connectivity and
 * asks the server whether a newer version exists. With no update it moves to HomeActivity once two
 * seconds from the request start have passed; otherwise it shows an optional-update prompt or
 * starts a forced download at once. The download runs on a worker thread, streams the APK to
 * external storage, reports progress through a main-thread handler, then launches the system
 * installer.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.net.NetUtils;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements View.OnTouchListener {


    /**
     * Timestamps in epoch milliseconds; start is taken when the update request is built, and
     * delay() measures against it to pad the splash to two seconds.
     */
    private long start;
    private long end;
    /**
     * The optional-update prompt, built once and reused by widgetClick; updating is the progress
     * dialog, rebuilt on each download.
     */
    private Dialog update;
    private Dialog updating;
    private ImageView iv_progress;
    private TextView tv_cancel;
    private TextView tv_update;
    private TextView tv_persent;
    private TextView tv_speed;
    /**
     * Last parsed update response; the download thread reads its downloadUrl, so it must be set
     * before downLoadApk runs.
     */
    private UpdateBean updateBean;

    /**
     * Only message 0 is handled here: delay() posts it to leave the splash for HomeActivity.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 界面跳转
                    startActivityAndFinish(HomeActivity.class);
                    break;
                default:
            }
        }

    };

    /**
     * Starts as the device clock formatted as yyyy-MM-dd HH:mm:ss and is replaced by the server's
     * string when one arrives; saveSystemTime parses it in that pattern.
     */
    private String systemTime; // 服务器时间
    @Override
    protected int initContentView() {
        return R.layout.activity_splash;
    }


    @Override
    public void initWidget() {

        // A relaunch that only brings an existing task forward finishes this screen instead of
        // running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            findView();
            //格式化系统时间
            systemTime = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            //获取是否第一次打开app标示
            boolean isFirst = SPUtils.getBoolean(this,
                    "user_first_date_boolean", true);
            if(isFirst){
                // The flag is cleared before the request, so a failed or slow server call still
                // counts as the first launch and is not retried later.
                SPUtils.saveBoolean(this,"user_first_date_boolean",false);
                req4SystemTime();
            }
        }
    }
    /**
     * 请求服务器时间
     * */
    private void req4SystemTime() {
        String url = UrlValues.URL_SERVER_TIME;
        // Every outcome ends in saveSystemTime: a non-empty reply replaces systemTime, while an
        // empty reply, a tip or a network error keep the device time set in initWidget.
        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!StrUtil.isEmpty(data)) {
                    systemTime = data;
                    saveSystemTime(systemTime);
                } else {
                    saveSystemTime(systemTime);
                }
            }

            @Override
            public void onTips(String msg) {
                saveSystemTime(systemTime);
            }

            @Override
            public void onErr(VolleyError err) {
                saveSystemTime(systemTime);
            }
        };
        NetHelper.reqNet4Data(this, url, null, netCallBack);
    }

    /**
     * 存储服务器时间
     * */
    private void saveSystemTime(String data) {
        //1、存储第一次的时间（当前时间后推两天）
        SPUtils.saveString(this,
                "user_first_date_after_three", DateUtils.getDateAfterOrBefore(data,2));
        //2、存储服务器系统时间
        SPUtils.saveString(this,
                "system_time_now",TimeUtils.changeDateFormat(data, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so returning from the Wi-Fi settings opened by noNetDialog checks
        // the network again and then starts the update check.
        boolean isConnnected = NetUtils.isConnnected(SplashActivity.this);
        if (!isConnnected) {
            noNetDialog();
        } else {
            req4UpDate();
        }
    }

    private void req4UpDate() {
        // Marks the start of the splash window that delay() measures.
        start = System.currentTimeMillis();
        Map<String, String> reqParams = new HashMap<>();
        MyApplication app = (MyApplication) getApplication();
        int appVersion = app.getVersion();
        // systemType is fixed to "1"; currentVersion is the integer version from the application
        // object, sent as a decimal string.
        reqParams.put("systemType", "1");
        reqParams.put("currentVersion", appVersion + "");
        String url = UrlValues.URL_UPDATE_VERSION;
        NetCallBack callback = new NetCallBack() {
            @Override
            public void onSuccess(String data) {

                if (!StrUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    updateBean = gson.fromJson(data, new TypeToken<UpdateBean>() {
                    }.getType());

                    if (updateBean != null) {
                        // Flags arrive as strings: needUpdate "true" with forceUpdate "true"
                        // downloads at once with no prompt, needUpdate "true" otherwise asks the
                        // user, and any other needUpdate value proceeds toward HomeActivity.
                        if (updateBean.needUpdate.equals("true")) {
                            if (updateBean.forceUpdate.equals("true")) {
                                downLoadApk("1");
                            } else {

                                String downloadUrl = updateBean.downloadUrl;
                                String newVersionDesc = updateBean.newVersionDesc;
                                String versionName = updateBean.versionName;
                                showUpdateNoticeDialog(downloadUrl,newVersionDesc,versionName);
                            }
                        } else if (updateBean.needUpdate.equals("false")) {
                            delay();
                        } else {
                           delay();
                        }
                    }


                } else {
                    delay();
                }

            }

            @Override
            public void onTips(String msg) {
                // A server tip is shown as a toast, then the splash continues as if no update were
                // needed.
                ToastUtil.showShort(getApplicationContext(), msg);
                delay();
            }

            @Override
            public void onErr(VolleyError err) {
                delay();
            }
        };
        end = System.currentTimeMillis();

        NetHelper.reqNet4Data(this, url, reqParams, callback);
    }

    /**
     * Posts message 0 so the splash stays up until two seconds after start. Example: a reply after
     * 600 ms gives 2000 - 600 = 1400 ms of delay; a reply after 2500 ms makes the difference
     * negative, so the full 2000 ms is used.
     */
    private void delay() {
        end = System.currentTimeMillis();
        mhandler.sendEmptyMessageDelayed(0, 2000
                - (end - start) >= 0 ? 2000
                - (end - start) : 2000);
    }

    private void showUpdateNoticeDialog(String downloadUrl,
                                        String newVersionDesc, String versionName) {
        int width = ScreenUtils.getInstance(SplashActivity.this).getScreenWidth();
        // Built and shown only on the first call; later calls leave the existing dialog as it is.
        if (update == null) {
            update = new Dialog(this, R.style.update_dialog);
            update.setContentView(R.layout.dialog_update);
            update.setCanceledOnTouchOutside(false);
            // Back-key cancel goes to HomeActivity; touches outside the dialog are ignored.
            update.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    startActivityAndFinish(HomeActivity.class);
                }
            });
            // 获取Dialog布局
            Window dialogWindow = update.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Integer division runs first: a 1080 px wide screen gives 1080 / 4 * 3 = 810 px.
            lp.width = width / 4 * 3;
            dialogWindow.setAttributes(lp);
            TextView tv_version = update.findViewById(R.id.tv_version);
            tv_version.setText("发现新版本" + versionName);
            TextView tv_update_info = update.findViewById(R.id.tv_update_info);
            tv_update_info.setText(newVersionDesc + "还不快去更新！");
            tv_cancel = update.findViewById(R.id.tv_cancel);
            // Both buttons register this activity for clicks and touches; onTouch and widgetClick
            // branch on their ids.
            tv_cancel.setOnClickListener(this);
            tv_cancel.setOnTouchListener(this);
            tv_update = update.findViewById(R.id.tv_update);
            tv_update.setOnClickListener(this);
            tv_update.setOnTouchListener(this);
            update.show();

        }
    }

    private void findView() {
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                update.dismiss();
                startActivityAndFinish(HomeActivity.class);
                break;
            case R.id.tv_update:
                update.dismiss();
                boolean isConnnected = NetUtils.isConnnected(SplashActivity.this);
                if (!isConnnected) {
                    noNetDialog();
                } else {
                    if (NetUtils.isConnnected(SplashActivity.this)) {
                        // "0" marks a user-chosen update, so a failed download still lets the user
                        // into HomeActivity.
                        downLoadApk("0");
                    }
                }

                break;
            default:
                break;
        }
    }

    private void noNetDialog() {
        // The left button closes the splash; the right opens Wi-Fi settings and leaves this
        // activity in place, so onResume checks again on return.
        DialogUtils dialog = new DialogUtils(this, false, new DialogUtils.DialogClickListener() {
            @Override
            public void leftEvent() {
                finish();
            }

            @Override
            public void rightEvent() {
                Intent intent = new Intent(
                        "android.settings.WIFI_SETTINGS");
                startActivity(intent); //进入无线网络配置界面
            }
        });
        dialog.setDialog("系统提示", R.drawable.tip_red, "未连接网络，请检查WIFI或数据是否开启", "取消", "设置");
        dialog.showProcessDialog();
    }

    /**
     * Shrinks a pressed button's text to 10 and restores 14 on release as press feedback;
     * returning false lets the view go on to deliver the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_cancel.setTextSize(10);
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_cancel.setTextSize(14);

                }
                break;
            case R.id.tv_update:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_update.setTextSize(10);
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_update.setTextSize(14);

                }
                break;
        }
        return false;
    }
    /**
     * Receives the download thread's results on the main thread it was created on: 1 and 4 are
     * failures of a user-chosen and a forced update, the forced one finishing the splash instead
     * of going home; 2 means external storage is not mounted; 3 carries the percent and chunk-size
     * strings for the progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort(getApplicationContext(),"下载新版本失败");
                    startActivityAndFinish(HomeActivity.class);
                    break;
                case 4:
                    ToastUtil.showShort(getApplicationContext(),"下载新版本失败");
                    finish();
                    break;
                case 2:
                    ToastUtil.showShort(getApplicationContext(),"没有找到SD卡!");
                    startActivityAndFinish(HomeActivity.class);
                    break;
                case 3:
                    Bundle bundle = msg.getData();
                    // tv_persent and tv_speed are assigned in downLoadApk before the thread
                    // starts, so they exist by the time progress arrives.
                    String persent = bundle.get("percent").toString();
                    String speed = bundle.get("speed").toString();
                    tv_persent.setText("更新中..." + persent);
                    tv_speed.setText(speed + "Kb/s");
                    break;

            }
        }
    };

    /**
     * 下载最新的apk
     *
     * @param updateType "0" 用户选择更新，"1" 强制更新
     */
    private void downLoadApk(final String updateType) {
        // A fresh progress dialog on each call, which neither the back key nor an outside touch
        // can close.
        updating = new Dialog(this,R.style.update_dialog1);
        updating.setContentView(R.layout.dialog_updating);
        updating.setCanceledOnTouchOutside(false);
        updating.setCancelable(false);
        iv_progress = updating.findViewById(R.id.iv_progress);

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        iv_progress.setAnimation(operatingAnim);


        tv_persent = updating.findViewById(R.id.tv_persent);
        tv_speed = updating.findViewById(R.id.tv_speed);

        // 判断SD卡是否存在，并且是否具有读写权限
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Storage missing: reports code 2 without showing the progress dialog, whatever the
            // update type.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            updating.show();
            new Thread() {
                @Override
                public void run() {
                    // Gives the worker thread a Looper, which Android requires for code such as
                    // the toast in getFileFromServer when it runs off the main thread.
                    Looper.prepare();
                    try {
                        //获取文件,传入下载地址和刚刚显示下载的dialog
                        File file = getFileFromServer(updateBean.downloadUrl,updating);
                        //让下载的dialog消失
                        updating.dismiss();
                        //安装APK
                        installApk(file);
                        AppManager.getAppManager().finishActivity();
                    } catch (Exception e) {
                        updating.dismiss();
                        // The update type picks the failure message: "0" leads to HomeActivity,
                        // "1" finishes the splash instead.
                        if (updateType.equals("0")) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else if (updateType.equals("1")) {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                        e.printStackTrace();
                    }
                    // 先退出，loop() 随即返回，下载线程随之结束
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }.start();
        }
    }

    /**
     * Hands the downloaded file to the system package installer through a file URI and the APK
     * MIME type.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Downloads path into weizuche.apk at the external storage root, overwriting any earlier copy,
     * and returns that file; when storage is not mounted it shows a toast, moves to HomeActivity
     * and returns null. Connection and stream failures propagate to the caller's catch.
     */
    private File getFileFromServer(String path, Dialog progressDialog)
            throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            double totalLength = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(),
                    "weizuche.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            TextView view = progressDialog.findViewById(R.id.tv_persent);
            // The percent pattern scales by 100: 512 of 2048 bytes gives 0.25, shown as 25.00%.
            DecimalFormat formater = new DecimalFormat("0.00%");
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //计算已下载的比例
                    double result = (total / totalLength);
                    String percent = formater.format(result);

                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();// 每条消息一个，主线程读时不再被改
                    bundle.putString("percent", percent);
                    // speed is the byte count of the latest read, at most the 1024-byte buffer
                    // size.
                    bundle.putString("speed", len + "");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } finally {
                // Closing in finally releases the file and network streams even when a read or
                // write throws.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            ToastUtil.showShort(this,"没有找到SD卡！");
            startActivityAndFinish(HomeActivity.class);
        }
        return null;

    }


}
