/*
 * Gives every screen the same setup, registration with AppManager, Umeng session tracking and
 * shared helpers. onCreate registers the activity before building the layout. It then calls
 * initWidget and getData in that order. Navigation helpers wrap Intent creation, and
 * showNoDataView lays a centred tip and optional button over the content. handleTip and
 * LoadingCallBack share how network results are shown: negative codes bring up a retry dialog,
 * other messages a toast.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.tools.DialogUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

/**
 * Base of every screen: loads the layout from initContentView(), then calls initWidget() and
 * getData(); clicks on views given "this" go to widgetClick(). activityState holds the code of the
 * last lifecycle callback, as BaseFragment.fragmentState does.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * activity create -1   resume 0   stop 1   pause 2   destory 3   start 4
     */
    protected static final int ACTIVITY_CREATE = -1;
    protected static final int ACTIVITY_RESUME = 0;
    protected static final int ACTIVITY_STOP = 1;
    protected static final int ACTIVITY_PAUSE = 2;
    protected static final int ACTIVITY_DESTROY = 3;
    protected static final int ACTIVITY_START = 4;
    /**
     * Public so code outside the activity can check its lifecycle state; it changes only in the
     * lifecycle overrides below.
     */
    public int activityState = ACTIVITY_CREATE;
    /**
     * Created on the first showNoDataView call and reused afterwards.
     */
    private LinearLayout noDataView;

    /**
     * @return 布局资源id，不大于0时不加载布局
     */
    protected int initContentView() {
        // The default -1 skips setContentView, so a subclass that does not override this must set
        // its content itself, for example in initWidget.
        return -1;
    }

    public abstract void initWidget();

    public abstract void widgetClick(View v);

    /**
     * 在initWidget()之后调用
     */
    protected void getData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initWidget runs, so AppManager.currentActivity already returns this
        // screen during setup.
        AppManager.getAppManager().addActivity(this);
        int layoutResID = initContentView();
        // Zero or negative ids are treated as "no layout".
        if (layoutResID > 0) {
            setContentView(layoutResID);
        }
        initWidget();
        getData();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityState = ACTIVITY_START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ACTIVITY_RESUME;
        // Umeng page statistics need onResume and onPause to be reported in pairs; both calls sit
        // after the state update.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ACTIVITY_PAUSE;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ACTIVITY_STOP;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityState = ACTIVITY_DESTROY;
        // Removal happens on destroy, which is what lets AppManager.finishOrderActivities and
        // finishAllActivity rely on finish() to empty the list.
        AppManager.getAppManager().removeActivity(this);
    }

    public <T extends View> T find(int resID) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(resID);
    }

    public <T extends View> T find(View parent, int resID) {
        return (T) parent.findViewById(resID);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle simply starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityAndFinish(Class<?> clazz) {
        startActivity(clazz);
        finish();
    }

    public void startActivityAndFinish(Class<?> clazz, Bundle bundle) {
        startActivity(clazz, bundle);
        finish();
    }

    /**
     * 清掉栈中目标界面之上的界面；context不是activity时另开任务栈
     */
    public void startActivityClearTop(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // setFlags replaces any existing flags. A context that is not an Activity must also start
        // a new task, or the system rejects the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 拨号界面
     */
    public void start2tel(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // When no app handles ACTION_DIAL, nothing happens and no error is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 文字为空时清空
     */
    public static void showText(TextView tv, String txt) {
        // Null or empty text clears the view, so stale text from a reused view never remains.
        if (!StrUtil.isEmpty(txt)) {
            tv.setText(txt);
        } else tv.setText("");
    }

    /**
     * 在界面中间显示无数据提示；btnText不为空时下面加一个按钮，点击回调callBack
     */
    public void showNoDataView(String tip, String btnText, final BtnCallBack callBack) {
        // Added once to the android.R.id.content frame, centred by FrameLayout.LayoutParams
        // gravity, so it floats over whatever layout the activity set.
        if (noDataView == null) {
            noDataView = new LinearLayout(this);
            noDataView.setOrientation(LinearLayout.VERTICAL);
            noDataView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((ViewGroup) findViewById(android.R.id.content)).addView(noDataView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Old children are removed so repeated calls replace the tip and button instead of
        // stacking them.
        noDataView.removeAllViews();
        TextView tv = new TextView(this);
        tv.setText(tip);
        noDataView.addView(tv);
        if (!StrUtil.isEmpty(btnText)) {
            Button bt = new Button(this);
            bt.setText(btnText);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callBack still shows the button, but clicking it does nothing.
                    if (callBack != null) callBack.onClick(v);
                }
            });
            noDataView.addView(bt);
        }
        // Only ever set visible here; no method in this class hides it again.
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 处理NetCallBack2.onTips：网络出错（负数code）弹框，可“重试”（回调callBack）；其他提示msg。
     * 会话失效时的清除登录由NetHelper发出的被登出广播（BeenLogoutActivity）处理
     */
    public void handleTip(String code, String msg, final BtnCallBack callBack) {
        // Negative codes are the ones NetHelper's ErrListener produces ("-1" to "-5"), so only
        // transport failures get the retry dialog; server codes such as "ec0002" fall through to
        // the toast.
        if (code != null && code.startsWith("-")) {
            final DialogUtils dialog = new DialogUtils(this, true);
            dialog.setDialog("温馨提示", msg, "取消", "重试", new DialogUtils.CommonDialogClickListenter() {
                @Override
                public void confirm() {
                    // Cancel only closes the dialog.
                    dialog.closeProgressDilog();
                }
            }, new DialogUtils.CommonDialogRightClickListenter() {
                @Override
                public void rightClick() {
                    dialog.closeProgressDilog();
                    // Retry passes a null view, so callbacks must not rely on their argument here.
                    if (callBack != null) callBack.onClick(null);
                }
            });
            dialog.showTipsDialog();
            return;
        }
        // An empty message shows nothing.
        if (!StrUtil.isEmpty(msg)) {
            ToastUtil.showShort(this, msg);
        }
    }

    public interface BtnCallBack {
        void onClick(View v);
    }

    /**
     * 显示着加载框时的请求回调：返回提示或出错时关闭加载框；提示msg用Toast显示，
     * 给了retry时交handleTip处理（网络出错可“重试”）。成功的处理由调用处写（先关闭加载框）
     */
    public class LoadingCallBack extends DefaultNetCallBack2 {
        private final LoadingUtil loadingUtil;
        private final BtnCallBack retry;

        public LoadingCallBack(LoadingUtil loadingUtil, BtnCallBack retry) {
            this.loadingUtil = loadingUtil;
            this.retry = retry;
        }

        @Override
        public void onTips(String code, String msg) {
            // The loading indicator is stopped before any message, so the dialog or toast is not
            // hidden behind it.
            loadingUtil.stopShowLoading();
            if (retry != null) {
                handleTip(code, msg, retry);
            } else {
                // Without a retry callback every tip, including network failures, becomes a short
                // toast.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        }

        @Override
        public void onErr(VolleyError err) {
            // Only stops the loading indicator; showing a message is left to onTips.
            loadingUtil.stopShowLoading();
        }
    }
}
