/*
 * Shows the time-sharing rental discount screen, whose discount_night entry opens a combo car
 * list. On start it asks the server for the discount list and for the server time; the first reply
 * stores the first combo's start time, end time and id, and the second stores today's date as
 * yyyy-MM-dd, falling back to the device clock on any failure. Tapping the entry checks saved
 * preferences to decide whether the next screen gets a notice-dialog flag, then passes the combo
 * fields and that flag in a Bundle to DividTimeRentalActivity2 and closes.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.ComboBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @instructions 分时租车-优惠列表
 */
public class DiscountActivity extends BaseActivity {
    private static final Object TAG = DiscountActivity.class.getSimpleName();
    private RelativeLayout discount_night;
    private Toolbar toolbar;
    private String startTime = "";              //开始时间
    private String endTime = "";                //结束时间
    private String comboId = "";                //活动ID
    private int defValue = 0;
    private Date startDate;              //格式之后的开始时间
    private Date currentDate;           //格式之后的当前系统时间

    private long currentTime;
    /**
     * Kept as a field: when the date checks in openComboCarList are skipped it keeps the value
     * from the previous tap, false at first.
     */
    private boolean isShowDialog = false;// 是否显示弹窗
    private DialogUtils dialogNightNotStart;
    private String dialogContent = "开放时间：晚";
    private String dialogContent2 = " - 次日早";
    /**
     * Server date as yyyy-MM-dd, set by the req4SystemTime callbacks; null until one of them runs.
     */
    private String date;
    private LoadingUtil loadingUtil;

    @Override
    protected int initContentView() {
        return R.layout.activity_discount;
    }

    @Override
    public void initWidget() {

        findView();
        initSetView();
        // Both requests are sent back to back with nothing ordering them, so either reply may be
        // handled first.
        reqDiscountList();
        req4SystemTime();
    }

    /**
     * 从服务器获取系统时间
     */
    private void req4SystemTime() {
        String url = UrlValues.URL_SERVER_TIME;
        NetCallBack netCallBack = new NetCallBack() {

            @Override
            public void onSuccess(String data) {
                if (!StrUtil.isEmpty(data)) {
                    // The server time arrives as yyyy-MM-dd HH:mm:ss and only the date part is
                    // kept; an empty body, a tip or an error all fall back to the device date in
                    // the same format.
                    date = TimeUtils.changeDateFormat(data, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                } else {
                    date = DateUtils.format(new Date(), "yyyy-MM-dd");
                }
            }

            @Override
            public void onTips(String msg) {
                date = DateUtils.format(new Date(), "yyyy-MM-dd");
            }

            @Override
            public void onErr(VolleyError err) {
                date = DateUtils.format(new Date(), "yyyy-MM-dd");
            }
        };
        NetHelper.reqNet4Data(this, url, null, netCallBack);
    }

    private void initSetView() {
        // Created before reqDiscountList runs, since that method starts the indicator at once.
        loadingUtil = new LoadingUtil(this, "数据加载中...");
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.discount, new ToolbarHelper.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        dialogNightNotStart = new DialogUtils(this, true, new DialogUtils.DialogClickListener() {
            @Override
            public void leftEvent() {
            }

            @Override
            public void rightEvent() {
            }
        });
    }

    private void findView() {
        toolbar = find(R.id.toolbar);
        discount_night = find(R.id.discount_night);
        discount_night.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Receives clicks for views registered with this activity as listener, here only
        // discount_night.
        switch (v.getId()) {
            case R.id.discount_night:
                openComboCarList();
                break;
        }
    }

    private void reqDiscountList(){
        // The loading indicator started here is stopped in each of the three callbacks.
        loadingUtil.startShowLoading();
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("", "");
        String url = UrlValues.URL_GETDISCOUNTLIST;
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                if (!StrUtil.isEmpty(data)){
                    // Only the first combo in the returned array is used; an empty body or an
                    // empty array leaves the earlier fields as they were.
                    List<ComboBean> comboBeans = GsonUtils.parse2List(data, ComboBean[].class);
                    if (comboBeans != null && comboBeans.size() > 0) {
                        // startDate joins date and startTime with seconds appended, so startTime
                        // is expected as HH:mm, e.g. 22:00 becomes the date followed by 22:00:00;
                        // it uses whatever date holds when this reply arrives.
                        ComboBean comboBean = comboBeans.get(0);
                        //获取开放开始时间
                        startTime = comboBean.getStartTime();
                        //获取开放结束时间
                        endTime = comboBean.getEndTime();
                        //获取活动的ID
                        comboId = comboBean.getComboId();
                        //格式后的开始时间
                        startDate = DateUtils.parse(date + " " + startTime + ":00", "yyyy-MM-dd HH:mm:ss");
                        //格式后的当前时间
                        currentDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
                        LogUtil.i(TAG,"ComboBean============== "+comboBean.toString());
                    }else {
                        LogUtil.i(TAG,"ComboBean为空========================= ");
                    }
                }
            }

            @Override
            public void onTips(String msg) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(DiscountActivity.this, msg);
            }

            @Override
            public void onErr(VolleyError err) {
                loadingUtil.stopShowLoading();
                // Network failures show a fixed retry toast instead of a server message.
                ToastUtil.showShort(DiscountActivity.this, "网络异常，请重试！");
            }
        };
        NetHelper.reqNet4Data(this,url,reqParams,callBack);
    }

    /**
     * 打开优惠套餐的车辆列表
     */
    private void openComboCarList() {
        // With no combo loaded yet the list is asked for again, and the screen stays.
        if (StrUtil.isEmpty(comboId)) {
            reqDiscountList();
            return;
        }
        //根据标识判断是否显示弹窗
        String flagDate = SPUtils.getString(this, "user_discount_date", "");

        LogUtil.i(TAG, "flagDate:  " + flagDate);
        //获取首次使用三天后的日期
        String after3days = SPUtils.getString(this, "user_first_date_after_three", "");
        // The dialog decision runs only when both the stored third-day date and the server date
        // are known. Up to and including that day the flag is set at most once per server date:
        // the first tap of a day saves the date under user_discount_date and sets it, later taps
        // that day clear it. From the following day on it is always false.
        if (!StrUtil.isEmpty(after3days) && !StrUtil.isEmpty(date)) {
            Date after3daysDate = TimeUtils.getDate(after3days, "yyyy-MM-dd");
            // Both strings are parsed as yyyy-MM-dd, so the comparison is by calendar day.
            Date serverDate = TimeUtils.getDate(date, "yyyy-MM-dd");
            //如果当前日期在该日期之后
            if (serverDate.after(after3daysDate)) {
                isShowDialog = false;
            } else {
                //如果flagDate为空或者flagDate不等于当前时间，则显示弹窗
                if ("".equals(flagDate) || !date.equals(flagDate)) {
                    SPUtils.saveString(this, "user_discount_date", date);
                    isShowDialog = true;
                } else {
                    isShowDialog = false;
                }
            }
        }
        LogUtil.i(TAG, "isShowDialog:  " + isShowDialog);

        // Passes the combo's times, id and the dialog flag to the next screen under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putString("comboId", comboId);
        bundle.putBoolean("isShowDialog", isShowDialog);
        // The screen closes after handing off.
        startActivity(DividTimeRentalActivity2.class, bundle);
        finish();
    }
}
