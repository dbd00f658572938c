package cn.zaldarix.app.activity.divid;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.SwitchButton;
import feezu.wcz_lib.tools.LoadingUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DivideCarDetailActivity2 extends BaseActivity {

    // views
    private TextView tv_total_price, car_price_help, car_insurance_help, car_free_cash_help, car_cash_help, car_free_help;
    private TextView tv_telephone_num;
    private ImageButton show_car_info;
    private SwitchButton swithButton, free_cash_swithButton;
    private RelativeLayout commit, car_station_rl, in_take_car_time_click, in_return_car_time_click, in_take_car_station_click, in_return_car_station_click;
    private Toolbar toolbar;

    // classes
    private DialogUtils tipsDialog;
    private AppManager manager;
    private LoadingUtil loadingCarDetail, loadingPrice, loadingUserInfo, loadingOrderDetail, loadingTime, loadingStations;

    // beans
    List<DividCarDetailBean2.ActiveInfos> activeInfosList;

    private String allowFreeDeposit = "0";
    private String orderSofmp = "0.00";
    private boolean isSofmpChecked = false;
    private String commitType = "";
    private boolean useBond;
    private String realTotal;
    private DividPriceDetailBean priceDetailBean;

    Runnable runnable;
    Handler autoActiveHandler;


    /**
     * 刷新RecyclerView相关操作适配器、数据源mDatas
     */
    private RecyclerView mRecyclerView;
    private MRecyclerViewAdapter mRecyclerViewAdapter;
    private List<CarInfoKeyValue> mDatas;

    private void initSetView() {
        show_car_info.setOnClickListener(this);
        car_station_rl.setOnClickListener(this);
        tv_telephone_num.setOnClickListener(this);
        // Lists are created empty here so later loads can add to them without null checks.
        activeInfosList = new ArrayList<>();
        manager = AppManager.getAppManager();
        // init loading
        loadingCarDetail = new LoadingUtil(DivideCarDetailActivity2.this, "详情加载中...");
        loadingPrice = new LoadingUtil(DivideCarDetailActivity2.this, "价格查询中...");
        loadingUserInfo = new LoadingUtil(DivideCarDetailActivity2.this, "个人信息验证中...");
        loadingOrderDetail = new LoadingUtil(DivideCarDetailActivity2.this, "订单提交中...");
        loadingTime = new LoadingUtil(DivideCarDetailActivity2.this, "系统时间获取中...");
        loadingStations = new LoadingUtil(DivideCarDetailActivity2.this, "获取还车网点信息...");

        ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "", -1, null);
        swithButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before recalculating so later price refreshes can reapply the
                // same choice.
                isSofmpChecked = isChecked;
                mathTotalPriceWithSofmp(isChecked);

            }
        });
        free_cash_swithButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Modes "0" and "2" both refuse the switch: it is forced back off, so this
                // listener fires again with isChecked false and drops into the else branch, which
                // clears useBond.
                if ("0".equals(allowFreeDeposit) && isChecked) {// 当前免保证金模式为0
                    free_cash_swithButton.setChecked(false);
                    if (swithButton.isChecked()) {
                        // Total is rebuilt from priceDetailBean rather than adjusted, so it stays
                        // correct however many times the switch bounces; with totalPrice "120.00"
                        // and orderSofmp "15.00" it shows ￥135.00. priceDetailBean must already be
                        // loaded or this throws.
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice).add(new BigDecimal(orderSofmp));
                    } else {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice);
                    }
                    tv_total_price.setText("￥" + realTotal);

                    // Marks why user info is being fetched, so the response handler can tell this
                    // request from others that call the same method.
                    commitType = "type_change_free_cash_button";
                    // 用户信息
                    reqNet4UserInfo();
                } else if ("2".equals(allowFreeDeposit) && isChecked) {// 当前免保证金模式为2
                    free_cash_swithButton.setChecked(false);
                    if (swithButton.isChecked()) {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice).add(new BigDecimal(orderSofmp));
                    } else {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice);
                    }
                    tv_total_price.setText("￥" + realTotal);
                    // Mode "2" only informs the user; no request is made and commitType is left
                    // unchanged.
                    tipsDialog.setDialog("温馨提示", "抱歉，您的保证金正在退款中，无法使用。", "确定", null, new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            tipsDialog.closeProgressDilog();
                        }
                    }, null);
                    tipsDialog.showTipsDialog();

                } else {
                    // Any other mode, or unchecking, is accepted as the user's choice and the
                    // total is recalculated with or without the deposit.
                    useBond = isChecked;
                    mathTotalPriceWithOrderDeposit(isChecked);
                }
            }
        });

        commit.setOnClickListener(this);
        car_price_help.setOnClickListener(this);
        car_insurance_help.setOnClickListener(this);

        car_free_cash_help.setOnClickListener(this);
        car_cash_help.setOnClickListener(this);
        car_free_help.setOnClickListener(this);
        in_take_car_time_click.setOnClickListener(this);
        in_return_car_time_click.setOnClickListener(this);

        in_take_car_station_click.setOnClickListener(this);
        in_return_car_station_click.setOnClickListener(this);


        mDatas = new ArrayList<>();


        // Posting this runnable only queues the first tick, one second later; autoActiveHandler
        // must be assigned before it runs, since it is not created here.
        runnable = new Runnable() {
            @Override
            public void run() {
                // 开始定时器
                autoActiveHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };


    }


    /**
     * 刷新适配器样式
     */
    private void setmRecyclerViewStyle() {
        mRecyclerViewAdapter = new MRecyclerViewAdapter();
        // Fixed size lets RecyclerView skip relayout when items change; this holds only while the
        // view's own bounds do not depend on the item count.
        mRecyclerView.setHasFixedSize(true);
        // Three columns; FullyGridLayoutManager is used so the list measures all its rows, letting
        // it sit inside a scrolling parent.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        // canScrollVertically only returns a value and changes nothing, so removing it has no
        // effect.
        manager.canScrollVertically();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

    }


}
