/*
 * Shows one rentable car type with its store, lets the user choose pick-up and return times,
 * fetches a price breakdown for that period, and submits a reservation. Startup reads the car id,
 * rent type and optional times from the intent extras, then loads the car details, which fill the
 * header, the spec chips and, for daily rent, a calendar grid of per-day prices. Choosing times
 * chains a server-time request, the pick-up selector, the return selector and a price request. The
 * price response is split into per-item string fields that the price rows, the help dialogs, the
 * running total and the order request all read. Submitting runs a server-time check, a user
 * verification check, a confirmation dialog, a second server-time check and finally the order
 * request, with prices kept as decimal strings and combined through BigDecimal.
 */
package cn.zaldarix.app.activity.reserve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.adapter.ReserveDayRentAdapter;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.DividerGridItemDecoration;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;

import feezu.wcz_lib.net.imgload.ImageLoader;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Every click listener here is the activity itself, so clicks arrive in widgetClick and are
 * dispatched by view id; the layout comes from initContentView and setup runs in initWidget.
 */
public class ReserveCarDetailActivity extends BaseActivity {

    /**
     * Zero price in the form the server sends it. Price checks compare strings against this
     * exactly, so a value such as "0" or "0.0" does not match and is printed as an amount instead
     * of the free or no-deposit text.
     */
    private static final String ZERO="0.00";
    private static final Object TAG = "ReserveCarDetailActivity";
    /**
     * Car type id from the extras; reqNet sends nothing when it is empty.
     */
    private String carTypeId;
    private RelativeLayout car_price_rl, car_insurance_rl, car_cash_rl, car_free_rl, car_cost_rl;
    private TextView car_price, car_insurance_price, car_cash_price, car_cost_price;

    private ImageButton show_car_info;
    private ImageView show_car_info_iv;
    private RecyclerView mRecyclerView;
    private RelativeLayout recyclerview_rl;
    private List<CarInfoKeyValue> mDatas;
    private MRecyclerViewAdapter mRecyclerViewAdapter;
    private Toolbar toolbar;
    private RelativeLayout car_station_rl;
    private TextView car_station_tv, car_price_help, car_insurance_help, car_cash_help, car_free_help;
    private TextView in_take_car_time, in_return_car_time, in_take_car_station, in_return_car_station, in_take_car_time_gonext, in_return_car_time_gonext, in_take_car_address_tv, in_return_car_address_tv;

    private RelativeLayout in_take_car_time_click, in_return_car_time_click, in_take_car_station_click, in_return_car_station_click;
    /**
     * helpDialog is shared by the four price help tips, the expired-time tip and the verification
     * tips, so each use overwrites its title and content before showing.
     */
    private DialogUtils helpDialog, repeatOrderDialog, DoubleButtonDialog, callPhoneDialog, tipsDialog;
    private View car_price_contentView, car_insurance_contentView, car_cash_contentView, car_free_contentView;
    private View car_check_contentView;
    private TextView tv_time_price, tv_mile_price, tv_insurance_price_item_day, tv_insurance_price_day, tv_once_price, tv_mile_price_item, tv_content_tips;
    /**
     * Parsed car detail response; null until reqNet succeeds, and reqNet4Price, the station clicks
     * and the commit tap all do nothing useful while it is null.
     */
    private ReserveCarDetailBean carDetails;
    private AppManager manager;
    private LoadingUtil loadingCarDetail, loadingPrice, loadingUserInfo, loadingOrderDetail, loadingTime, loadingStations;

    private LinearLayout once_price_ll, miles_price;
    private TimeSelector timeSelectorTake, timeSelectorReturn;
    //  显示的价格详情
    private TextView commit_car_name, tag_tv, commit_total_time, commit_take_car_name, commit_return_car_name, commit_take_car_address, commit_return_car_address;
    /**
     * Times are kept as "yyyy-MM-dd HH:mm" strings, the format every parse and the selectors use,
     * and are sent to the server unchanged.
     */
    private String takeCarTime = "";
    private String returnCarTime = "";
    private TextView tv_car_licence, tv_store_name, header_rent_pirce_type;
    private ImageView iv_car_pic;
    private SwitchButton swithButton, commit_swithButton;

    private TextView tv_total_price, rent_price, bt_cancle, bt_ok, balance_price, really_balance_price;
    private RelativeLayout commit;
    private Dialog commitDialog;
    private View commitDialogView;
    private RelativeLayout pay_balance_rl;
    /**
     * insurance_price below, not this field, feeds the insurance help text.
     */
    private String insurance_price_day = "0.00";
    /**
     * Running total shown at the bottom and in the confirmation dialog. Each price response resets
     * it to the server total, and mathTotalPrice then adds or removes the waiver amount.
     */
    private String originalTotalPrice = ZERO;
    /**
     * Item ids matched against each price item's itemId in distributePriceItem; ORDERSOFMP also
     * decides which item the waiver switch includes or leaves out of the order.
     */
    private String ORDERRENT = "ORDERRENT";
    private String ORDERINSURANCE = "ORDERINSURANCE";
    private String ORDERDEPOSIT = "ORDERDEPOSIT";
    private String ORDERSOFMP = "ORDERSOFMP";
    private String ORDERMILEAGE = "ORDERMILEAGE";
    private String FIRSTRENT = "FIIRSTRENT";

    /**
     * Per-item prices as decimal strings, filled by distributePriceItem. An item missing from a
     * later response keeps the value from the earlier one, since nothing resets these fields.
     */
    private String orderRentPrice = "0.00";
    private String orderMileage = "0.00";//里程费
    private String orderDeposit = "0.00";
    private String orderSofmp = "0.00";
    /**
     * Whether the waiver is part of the total and the order; first set from the item's required
     * flag, then by the switch through mathTotalPrice.
     */
    private boolean isSofmpChecked = false;
    private String orderInsurance = "0.00"; //保险
    private String firstRent = "0.00";

    private String balancePrice = ZERO;
    private String userBlancePrice = "0.00";

    private String reallyBalancePrice = ZERO;
    /**
     * Items sent as itemIds with the order. It is created empty on the first price response that
     * has items, and rebuilt from the latest response on each commit tap.
     */
    private List<DividPriceOption> priceOptions;
    private UserDetailBean userDetailBean;

    private TextView tv_telephone_num, tv_company_name;

    /**
     * Flag for req4SystemTimeCompareTakeCarTime: COMMIT_NOW goes on to the user check, any other
     * value places the order.
     */
    private int COMMIT_NOW = 0;
    private int COMMIT_OK = 1;

    private String storeId;
    private String storeAddress;
    /**
     * Set just before the login screen opens; onResume reads it once and clears it so the price is
     * fetched again after login.
     */
    private boolean isRefreshPrice = false;

    /**
     * Whether the spec chips are shown; starts false because refreshUI hides them.
     */
    private boolean isOpen = false;

    private String insurance_price = "0.00";
    /**
     * Server time text from reqNet4Date, the base for the earliest selectable pick-up time.
     */
    private String sysTime;

    private ImageButton show_day_rent_price_details;

    private ImageView show_day_rent_price_details_iv;
    private RecyclerView priceRecyclerView;

    /**
     * Rent type codes read from the extras and sent as "type"; getBundle picks labels and the
     * minimum rent length from them.
     */
    public static final String DAY_RENT = "2";

    public static final String MONTH_RENT = "3";

    public static final String QUARTER_RENT = "4";

    public static final String HALF_YEAR_RENT = "5";

    public static final String YEAR_RENT = "6";

    /**
     * Rent type code from the extras, sent with the car detail and order requests.
     */
    private String type;

    private RelativeLayout price_details_recyclerview_rl;
    private RelativeLayout header_title_day_rent_rl;

    /**
     * Last parsed price response; commit needs it non-null, and mathTotalPrice reads its
     * totalPrice.
     */
    private DividPriceDetailBean priceDetailBean; //租车价格子项

    private ReserveDayRentAdapter mReserveDayRentAdapter;
    private RelativeLayout week_rl;

    /**
     * Calendar cells for the 7-column grid. realDataSize counts the real day items before padding,
     * startPosition the blank cells placed before them, totalSize the padded length of 35 or 42.
     */
    private List<ReserveDayRentItem> list = new ArrayList<ReserveDayRentItem>();
    int realDataSize = 0;
    int startPosition = 0;
    int totalSize = 0;

    boolean openStatus = false;//收起的周布局

    String insuranceType = "";
    String mileType = "";
    String headerRentType = "";
    /**
     * Together these set the earliest return time: calendarType is the Calendar field and
     * shortestRentTime the amount added to the pick-up time. getBundle overrides both per rent
     * type.
     */
    int shortestRentTime = 24; //24个小时
    int calendarType = Calendar.HOUR_OF_DAY; //24小时


    @Override
    protected int initContentView() {
        return R.layout.activity_reserve_car_detail;
    }


    @Override
    public void initWidget() {
        // Order matters: views must be bound before initSetView attaches listeners and creates
        // mDatas, and the extras must be read before reqNet sends carTypeId and type.
        findView();
        initSetView();
        getBundle();
        reqNet();
        // The confirmation dialog is built here; its views are only filled and shown after the
        // user taps commit.
        initCommitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after a redirect to login, so returning from login refetches the price for the
        // already chosen times.
        if (isRefreshPrice) {
            reqNet4Price();
            isRefreshPrice = false;
        }
    }

    private void checkDate4Price() {
        if (!StrUtil.isEmpty(takeCarTime) && !StrUtil.isEmpty(returnCarTime)) {
        }
    }

    private void getBundle() {
        // Without extras every field keeps its initial value. When the time extras are absent,
        // refreshUI shows the placeholder labels instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carTypeId = bundle.getString("carId");
            takeCarTime = bundle.getString("takeCarTime");
            returnCarTime = bundle.getString("returnCarTime");
            // type defaults to DAY_RENT when the extra is missing. Each branch sets label texts
            // and the minimum rent length; for example QUARTER_RENT makes the earliest return
            // three months after pick-up.
            type = bundle.getString("type", DAY_RENT);
            if (type.equals(DAY_RENT)) {
                insuranceType = "每日：";
                mileType = "日租订单：";
                headerRentType = "/日";
                calendarType = Calendar.HOUR_OF_DAY;
                shortestRentTime = 24;
            } else if (type.equals(MONTH_RENT)) {
                insuranceType = "每月：";
                mileType = "月租订单：";
                headerRentType = "/月";
                calendarType = Calendar.MONTH;
                shortestRentTime = 1; //1个月
            } else if (type.equals(QUARTER_RENT)) {
                insuranceType = "每季：";
                mileType = "季租订单：";
                headerRentType = "/季";
                calendarType = Calendar.MONTH;
                shortestRentTime = 3; //3个月
            } else if (type.equals(HALF_YEAR_RENT)) {
                insuranceType = "半年：";
                mileType = "半年租订单：";
                headerRentType = "/半年";
                calendarType = Calendar.MONTH;
                shortestRentTime = 6;
            } else {
                insuranceType = "每年：";
                mileType = "年租订单：";
                headerRentType = "/年";
                calendarType = Calendar.YEAR;
                shortestRentTime = 1;
            }
        }
    }

    private void reqNet() {

        // With no car type id no request is sent, so the page keeps its empty views.
        if (!StrUtil.isEmpty(carTypeId)) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("carTypeId", carTypeId);
            reqParams.put("type", type);
            String url = UrlValues.URL_CAR_DETIAL_RESERVE;
            NetCallBack callback = new NetCallBack() {

                @Override
                public void onSuccess(String data) {
                    LogUtil.i(">>>>", data);
                    // Each callback stops the loading indicator started before the request.
                    loadingCarDetail.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        carDetails = GsonUtils.parse2Bean(data, ReserveCarDetailBean.class);

                        if (carDetails != null) {
                            // The day-price calendar is shown only for daily rent with a prices
                            // array; other types hide its header.
                            if (carDetails.prices != null && type.equals(DAY_RENT)) {
                                header_title_day_rent_rl.setVisibility(View.VISIBLE);
                                List<ReserveDayRentItem> itemList = Arrays.asList(carDetails.prices);
                                initPriceRecyclerView(itemList);
                            } else {
                                header_title_day_rent_rl.setVisibility(View.GONE);
                            }

                            // The store id and address are kept for later use; the order itself
                            // reads storeId from carDetails.
                            storeId = carDetails.storeId;
                            storeAddress = carDetails.storeAddress;


                            // Per-period insurance price comes from this response, not the price
                            // response, and refreshDialogView shows it in the insurance help.
                            insurance_price = carDetails.insurance;


                            refreshUI(carDetails);
                        } else {
                            ToastUtil.show(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onTips(String msg) {
                    loadingCarDetail.stopShowLoading();
                }

                @Override
                public void onErr(VolleyError err) {
                    loadingCarDetail.stopShowLoading();
                    ToastUtil.showShort(ReserveCarDetailActivity.this, "网络异常，请重试！");
                    // On a network error the toolbar gets a placeholder title, since refreshUI
                    // never runs.
                    ToolbarHelper.setCommonTitleAndBackAndRight(ReserveCarDetailActivity.this, toolbar, "未知", -1, null);
                }

            };
            loadingCarDetail.startShowLoading();
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }

    /**
     * 初始化价格详情列表
     *
     * @param itemList
     */
    private void initPriceRecyclerView(List<ReserveDayRentItem> itemList) {

        // initData must run first, because the adapter below receives startPosition and
        // realDataSize computed there.
        initData(itemList);
        // Seven columns, one per weekday; the 35 or 42 padded cells give five or six full rows.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 7);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.canScrollVertically();
        priceRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        priceRecyclerView.setLayoutManager(manager);
        mReserveDayRentAdapter = new ReserveDayRentAdapter(this, list, startPosition, realDataSize);
        priceRecyclerView.setAdapter(mReserveDayRentAdapter);
    }

    private void initData(List<ReserveDayRentItem> itemList) {
        // Cleared first so a repeated load replaces the cells instead of adding to them.
        list.clear();
        list.addAll(itemList);
        realDataSize = list.size();
        //计算开始位置
        if (getWeeks(new Date()) == 0) {
            startPosition = 6;
        } else {
            startPosition = getWeeks(new Date()) - 1;
        }


        //当前用车日期为周空白间隔
        if (startPosition > 0 && startPosition <= 5) {

            for (int i = 0; i < startPosition; i++) {
                ReserveDayRentItem item = new ReserveDayRentItem("", "");
                list.add(i, item);
            }
            totalSize = 35;
        } else if (startPosition == 0) {
            // Monday needs no blanks, so the data starts in the first column.
            totalSize = 35;
        } else {
            // Only Sunday reaches here: six blanks fill the first row up to the Sunday column, and
            // the grid grows to 42 cells.
            for (int i = 0; i < startPosition; i++) {
                ReserveDayRentItem item = new ReserveDayRentItem("", "");
                list.add(i, item);
            }
            totalSize = 42;
        }

        int currentSize = list.size(); //当前实际数据长度
        //循环添加到指定长度
        for (int i = currentSize; i < totalSize; i++) {
            ReserveDayRentItem item = new ReserveDayRentItem("", "");
            list.add(i, item);
        }
    }


    /**
     * 获取指定日期是星期几
     *
     * @return 星期几（0 为星期日）
     */
    public static int getWeeks(Date date) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return w;
    }


    private void reqNet4Price() {

        Map<String, String> reqParams = new HashMap<String, String>();
        // Without car details nothing is sent and no loading is shown.
        if (carDetails != null) {
            reqParams.put("carTypeId", carDetails.carTypeId);
            reqParams.put("pickCarDate", takeCarTime);
            reqParams.put("returnCarDate", returnCarTime);
            String url = UrlValues.URL_PRICE_DETIAL_RESERVE;
            NetCallBack callback = new NetCallBack() {

                @Override
                public void onSuccess(String data) {
                    loadingPrice.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        // An empty body shows a toast, but a body that fails to parse leaves the
                        // page unchanged.
                        priceDetailBean = GsonUtils.parse2Bean(data, DividPriceDetailBean.class);
                        if (priceDetailBean != null) {
                            // The item fields are filled first, because the rows and the help text
                            // read them.
                            refreshPriceView();

                            showPriceRelativeLayout(View.VISIBLE);
                            refreshDialogView();
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), "网络异常，请重试1！", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onTips(String msg) {
                    loadingPrice.stopShowLoading();
                    ToastUtil.show(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_SHORT);
                }

                @Override
                public void onErr(VolleyError err) {
                    loadingPrice.stopShowLoading();
                    ToastUtil.show(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_SHORT);

                }

            };
            loadingPrice.startShowLoading();
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }

    /**
     * 刷新车辆信息计费详情弹层(返回前几项)
     */
    private void refreshDialogView() {

        // Both extra lines in the help content are hidden, so each help shows only the values set
        // below.
        once_price_ll.setVisibility(View.GONE);
        miles_price.setVisibility(View.GONE);

        // The rent help shows only the rent item, while the rent row on the page also adds
        // mileage.
        tv_time_price.setText("￥" + orderRentPrice);

        tv_insurance_price_item_day.setText(insuranceType);
        tv_insurance_price_day.setText("￥" + insurance_price);

        tv_mile_price_item.setText(mileType);
        tv_once_price.setText("￥" + orderSofmp);
    }

    /**
     * 本页面的价格项刷新
     */
    private void refreshPriceView() {
        /**
         * 这里要根据返回的状态来展示数据的内容
         */
        if (priceDetailBean != null && priceDetailBean.priceItem != null && priceDetailBean.priceItem.size() > 0) {
            distributePriceItem(priceDetailBean.priceItem);

            // The total starts from the server total on every response so that mathTotalPrice adds
            // or removes the waiver from a fresh base.
            originalTotalPrice = priceDetailBean.totalPrice;

            // The rent row is the rent item plus the mileage item: "50.00" and "10.00" show as
            // ￥60.00. Only when both are exactly ZERO does it show the free text.
            if (ZERO.equals(orderRentPrice) && ZERO.equals(orderMileage)) {
                car_price.setText("赠送");
            } else {
                BigDecimal rent = new BigDecimal(orderRentPrice);
                BigDecimal mileage = new BigDecimal(orderMileage);
                car_price.setText("￥" + rent.add(mileage));
            }


            if (ZERO.equals(orderInsurance)) {
                car_insurance_price.setText("赠送");
            } else {
                car_insurance_price.setText("￥" + orderInsurance);
            }

            if (ZERO.equals(orderDeposit)) {
                car_cash_price.setText("免押金");
            } else {
                car_cash_price.setText("￥" + orderDeposit);
            }

            if (ZERO.equals(orderSofmp)) {
                car_cost_price.setText("赠送");
            } else {
                car_cost_price.setText("￥" + orderSofmp);
            }

            // Prepared empty here; the commit tap fills it from the items.
            if (priceOptions == null) {
                priceOptions = new ArrayList<DividPriceOption>();
            } else {
                priceOptions.clear();
            }


        }

        // The total is recomputed whenever a total price exists, even if the item list was empty.
        if (priceDetailBean != null && !StrUtil.isEmpty(priceDetailBean.totalPrice)) {
            mathTotalPrice(isSofmpChecked);
        }

    }

    /**
     * Adds or removes the waiver price from the running total. With a server total of 100.00 and a
     * waiver of 20.00, switching on gives 120.00; switching off from 120.00 gives 100.00. The
     * switch state is recorded in isSofmpChecked and the cost row follows it.
     */
    private void mathTotalPrice(boolean isChecked) {
        BigDecimal total = new BigDecimal(priceDetailBean.totalPrice);//总金额
        BigDecimal waiver = new BigDecimal(orderSofmp);//不计免赔
        BigDecimal current = new BigDecimal(originalTotalPrice);
        if (isChecked) {
            originalTotalPrice = total.add(waiver) + "";
            car_cost_rl.setVisibility(View.VISIBLE);
            isSofmpChecked = isChecked;
        } else {
            isSofmpChecked = isChecked;
            car_cost_rl.setVisibility(View.GONE);
            // A total smaller than the waiver is left unchanged rather than made negative, and it
            // is what gets shown.
            if (current.compareTo(waiver) < 0) {
                tv_total_price.setText("￥" + originalTotalPrice);
                reallyBalancePrice = originalTotalPrice;
                return;
            } else if (total.compareTo(current) == 0) {
                tv_total_price.setText("￥" + priceDetailBean.totalPrice);
                reallyBalancePrice = originalTotalPrice;
                return;
            }
            // Otherwise the waiver is taken out once: 120.00 minus 20.00 gives 100.00.
            originalTotalPrice = current.subtract(waiver) + "";
        }
        reallyBalancePrice = originalTotalPrice;
        tv_total_price.setText("￥" + originalTotalPrice);

    }

    /**
     * 分配价格构成
     *
     * @param priceItem
     */
    private void distributePriceItem(List<DividPriceOption> priceItem) {
        // Each item is routed by its itemId; unknown ids are ignored, and if an id repeats, the
        // last one wins.
        for (DividPriceOption priceOption : priceItem) {
            if (ORDERRENT.equals(priceOption.getItemId())) {
                orderRentPrice = priceOption.getPrice();
            } else if (ORDERDEPOSIT.equals(priceOption.getItemId())) {
                orderDeposit = priceOption.getPrice();
            } else if (ORDERSOFMP.equals(priceOption.getItemId())) {
                orderSofmp = priceOption.getPrice();
                // required "0" marks the waiver as optional and starts it off; any other value,
                // null included, turns it on. The switch is set to match.
                if ("0".equals(priceOption.getRequired())) {
                    isSofmpChecked = false;
                    swithButton.setChecked(false);
                } else {
                    isSofmpChecked = true;
                    swithButton.setChecked(true);
                }
            } else if (ORDERINSURANCE.equals(priceOption.getItemId())) {
                orderInsurance = priceOption.getPrice();
            } else if (ORDERMILEAGE.equals(priceOption.getItemId())) {
                orderMileage = priceOption.getPrice();
            } else if (FIRSTRENT.equals(priceOption.getItemId())) {
                firstRent = priceOption.getPrice();
            }
        }


    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.in_take_car_time_click:
                //选择取车时间
                reqNet4Date();
                break;
            case R.id.in_take_car_station_click:
            // The pick-up station row and the store row open the same map screen; stationType "0"
            // here and "1" for the return row tell it which station is being chosen.
            case R.id.car_station_rl:
                //				点击取车站点时跳转
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude", carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "0");
                    bundle.putString("pickCarAddress", carDetails.storeAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.in_return_car_time_click:
                LogUtil.e(TAG, "点击还车时间");
                // The placeholder label means no pick-up time exists yet, so the return selector
                // would have no start.
                if (in_take_car_time.getText().toString().equals("选择取车时间")) {
                    ToastUtil.showShort(getApplicationContext(), "请选取取车时间！");
                } else {
                    showReturnTime();
                }

                break;
            case R.id.in_return_car_station_click:
                //				跳转还车网点
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude", carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "1");
                    bundle.putString("pickCarAddress", carDetails.storeAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.car_price_help:
                //车辆租金
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆租金", car_price_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_insurance_help:
                //基本保险费
                if (helpDialog != null) {
                    helpDialog.setDialog("基本保险费", car_insurance_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_cash_help:
                //车辆押金
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆押金", car_cash_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_free_help:
                //不计免赔
                if (helpDialog != null) {
                    helpDialog.setDialog("不计免赔险", car_free_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.show_car_info:
                if (isOpen) {
                    showCarinfoItem(false);
                } else {
                    showCarinfoItem(true);
                }
                // The flag flips after the call, so the next tap does the opposite.
                isOpen = !isOpen;
                break;
            case R.id.tv_telephone_num:
                callPhone();
                break;
            case R.id.commit:
                // The labels still showing their placeholders means a time was never chosen.
                if (in_take_car_time.getText().toString().equals("选择取车时间") || in_return_car_time.getText().toString().equals("选择还车时间")) {
                    ToastUtil.showShort(this, "取车、还车时间不能为空！");
                } else if (carDetails != null && priceDetailBean != null) {
                    // The items are rebuilt from the latest price response on every tap. The
                    // waiver item is left out while its switch is off.
                    if (priceOptions != null && priceOptions.size() > 0) {
                        priceOptions.clear();
                    }
                    for (DividPriceOption option : priceDetailBean.priceItem) {
                        // Every item the price shows is sent. The waiver goes only when its
                        // switch is on.
                        if (!ORDERSOFMP.equals(option.itemId) || isSofmpChecked) {
                            priceOptions.add(option);
                        }
                    }
                    // The first check uses COMMIT_NOW, which leads to the user verification and
                    // the confirmation dialog, not straight to the order.
                    req4SystemTimeCompareTakeCarTime(COMMIT_NOW);
                } else {
                    ToastUtil.show(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.show_day_rent_price_details:
                if (openStatus) {
                    showPriceItem(false);
                } else {
                    showPriceItem(true);
                }
                openStatus = !openStatus;
                break;
            default:
                break;
        }
    }


    /**
     * 收起布局
     *
     * @param open
     */
    private void showPriceItem(boolean open) {
        // Turns the arrow over 300 ms. The week header and grid change visibility only when the
        // animation ends, so they appear or vanish after the arrow finishes turning.
        if (!open) {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator rotationAnimDown = ObjectAnimator.ofFloat(show_day_rent_price_details_iv, "rotation", 180, 0);
            rotationAnimDown.setDuration(300);
            rotationAnimDown.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    week_rl.setVisibility(View.GONE);
                    price_details_recyclerview_rl.setVisibility(View.GONE);
                }
            });
            animatorSet.play(rotationAnimDown);
            animatorSet.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator rotationAnimUp = ObjectAnimator.ofFloat(show_day_rent_price_details_iv, "rotation", 0, 180);
            rotationAnimUp.setDuration(300);
            rotationAnimUp.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    week_rl.setVisibility(View.VISIBLE);
                    price_details_recyclerview_rl.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.play(rotationAnimUp);
            animatorSet.start();
        }

    }

    private void reqNet4Date() {
        String url = UrlValues.URL_SERVER_TIME;
        DefaultNetCallBack2 callback = new DefaultNetCallBack2() {

            @Override
            public void onSuccess(String data) {
                loadingTime.stopShowLoading();
                // The selector opens only after a successful reply; tips or errors leave the user
                // with just a toast.
                sysTime = data;
                showTakeTime();
            }

            @Override
            public void onTips(String code, String msg) {
                loadingTime.stopShowLoading();
                ToastUtil.showShort(ReserveCarDetailActivity.this, "获取时间未成功！");
            }

            @Override
            public void onErr(VolleyError err) {
                loadingTime.stopShowLoading();
                ToastUtil.showShort(ReserveCarDetailActivity.this, "获取时间失败！");
            }
        };
        loadingTime.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, callback);
    }

    /***
     * 选择取车时间
     */
    private void showTakeTime() {
        Calendar startTime = Calendar.getInstance();
        if (!StrUtil.isEmpty(sysTime)) {
            // The selectable range runs from server time plus five minutes to server time plus 720
            // hours: at server time 10:00, from 10:05 to 10:00 thirty days later. Nothing opens
            // when sysTime is empty.
            Date serverDate = DateUtils.parse(sysTime, "yyyy-MM-dd HH:mm");
            startTime.setTime(serverDate);
            Date startDate = startTime.getTime();
            startTime.add(Calendar.MINUTE, 5); //计算5分钟后的时间，即当前（系统时间）加上5分钟
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(startDate);
            endTime.add(Calendar.HOUR_OF_DAY, 720);
            // Choosing a pick-up time updates only takeCarTime and opens the return selector at
            // once. The labels and price change when a return time is confirmed.
            timeSelectorTake = new TimeSelector(ReserveCarDetailActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    LogUtil.i(TAG, "timeSelector========================== : " + time);
                    takeCarTime = time;
                    showReturnTime();
                }
            }, DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelectorTake.setTitle("请选择取车时间");
            timeSelectorTake.setNextBtTip("下一步");
            timeSelectorTake.setIsLoop(false); //   指定是否循环滚动
            timeSelectorTake.show();
        }
    }


    /***
     * 选择还车时间
     */
    private void showReturnTime() {

        Calendar startTime = Calendar.getInstance();
        // Needs a pick-up time; without one no selector opens.
        if (!StrUtil.isEmpty(takeCarTime)) {
            Date serverDate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
            startTime.setTime(serverDate);
            Date startDate = startTime.getTime();
            // The earliest return is the pick-up time plus the minimum rent length: for daily
            // rent, pick-up at 10:00 allows a return from 10:00 the next day, and for monthly rent
            // one month later. The latest return is three years after pick-up.
            startTime.add(calendarType, shortestRentTime); //计算最短租期之后的时间
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(startDate);
            endTime.add(Calendar.YEAR, 3);

            String startStr = DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm");
            String endStr = DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm");
            timeSelectorReturn = new TimeSelector(ReserveCarDetailActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    LogUtil.i(TAG, "timeSelector========================== : " + time);
                    returnCarTime = time;
                    // Confirming shows both times as yy-MM-dd HH:mm, while refreshUI shows times
                    // from the extras as MM-dd HH:mm.
                    in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                    in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                    // Every confirmed return time asks for a new price for the whole period.
                    reqNet4Price();
                }
            }, startStr, endStr);
            // HOUR and MINUTE are passed to disScrollUnit here, which the pick-up selector does
            // not call.
            timeSelectorReturn.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
            timeSelectorReturn.setTitle("请选择还车时间");
            timeSelectorReturn.setNextBtTip("确定");
            timeSelectorReturn.setIsLoop(false);
            timeSelectorReturn.show();

        }

    }

    private void callPhone() {
        // Calls only when the number label is not empty. The left button closes the dialog, the
        // right one closes it and dials.
        if (!StrUtil.isEmpty(tv_telephone_num.getText().toString())) {
            final String phoneNum = tv_telephone_num.getText().toString();
            callPhoneDialog.setDialog("", phoneNum, "取消", "呼出",
                    new DialogUtils.CommonDialogClickListenter() {

                        @Override
                        public void confirm() {
                            callPhoneDialog.closeProgressDilog();
                        }
                    }, new DialogUtils.CommonDialogRightClickListenter() {

                        @Override
                        public void rightClick() {
                            callPhoneDialog.closeProgressDilog();
                            // 打电话
                            start2tel(phoneNum);
                        }
                    });
            callPhoneDialog.showTipsDialog();
        }
    }


    /**
     * Checks that the chosen pick-up time has not already passed by the server clock, then
     * continues according to flag. The check runs both on the commit tap and again on the confirm
     * button.
     */
    private void req4SystemTimeCompareTakeCarTime(final int flag) {
        String url = UrlValues.URL_SERVER_TIME;
        NetCallBack netCallBack = new NetCallBack() {

            @Override
            public void onSuccess(String data) {
                loadingTime.stopShowLoading();
                Date nowDate;
                if (!StrUtil.isEmpty(data)) {
                    // An empty body falls back to the device clock cut to minute precision.
                    nowDate = DateUtils.parse(data, "yyyy-MM-dd HH:mm");
                } else {
                    nowDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }
                Date takeCarDate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
                DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");

                DateUtils.format(takeCarDate, "HH:mm");
                // Only a pick-up time strictly earlier than now is rejected; a time equal to now
                // passes. Confirming the tip closes the confirmation dialog and the tip, so the
                // user must choose new times.
                if (nowDate.getTime() > takeCarDate.getTime()) {
                    showCheckDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT, new DialogUtils.CommonDialogClickListenter() {

                        @Override
                        public void confirm() {
                            closeCommitDialog();
                            helpDialog.closeProgressDilog();
                        }
                    });
                } else {
                    // COMMIT_NOW goes to the user check; any other flag submits the order.
                    if (COMMIT_NOW == flag) {
                        reqNet4UserInfo();
                    } else {
                        reqNet4Order();
                    }
                }

            }

            @Override
            public void onTips(String msg) {
                loadingTime.stopShowLoading();
                ToastUtil.showShort(ReserveCarDetailActivity.this, "获取时间未成功！");
            }

            @Override
            public void onErr(VolleyError err) {
                loadingTime.stopShowLoading();
                ToastUtil.showShort(ReserveCarDetailActivity.this, "获取时间失败！");
            }

        };

        loadingTime.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, netCallBack);
    }


    /**
     * 正式预定
     */
    private void reqNet4Order() {
        Map<String, String> reqParams = new HashMap<String, String>();
        // Without car details nothing is sent.
        if (carDetails == null) {
            return;
        }
        reqParams.put("carTypeId", carDetails.carTypeId);
        reqParams.put("pickCarDate", takeCarTime);
        reqParams.put("returnCarDate", returnCarTime);
        // The same store id is sent as pick-up store, return store and store.
        reqParams.put("pickStoreId", carDetails.storeId);
        reqParams.put("returnStoreId", carDetails.storeId);
        reqParams.put("storeId", carDetails.storeId);
        reqParams.put("companyId", carDetails.companyId);
        reqParams.put("type", type);
        reqParams.put("orderSource", "1");
        // The ids are joined with commas in list order: [ORDERRENT, ORDERDEPOSIT] gives
        // "ORDERRENT,ORDERDEPOSIT". An empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < priceOptions.size(); i++) {
            String itemId = priceOptions.get(i).itemId;
            if (i == priceOptions.size() - 1) {
                builder.append(itemId);
                break;
            } else {
                builder.append(itemId + ",");
            }
        }
        reqParams.put("itemIds", builder.toString());
        String url = UrlValues.URL_ORDER_RESERVE;
        NetCallBack2 callback = new NetCallBack2() {

            @Override
            public void onTips(String code, String msg) {
                LogUtil.i("Order_Code", "Order_Code--------- : " + code);
                loadingOrderDetail.stopShowLoading();
                // 存在尚未完结的订单时，引导去订单界面
                if ("ec00040".equalsIgnoreCase(code)) {
                    View repeat_view = View.inflate(ReserveCarDetailActivity.this, R.layout.dialog_common_tips, null);
                    TextView repeat_content_tips = repeat_view.findViewById(R.id.tv_content_tips);
                    repeat_content_tips.setText("您有尚未完结的订单,是否立即查看");
                    repeat_content_tips.setGravity(Gravity.CENTER);
                    repeatOrderDialog.setButtonText("确认", "取消");
                    repeatOrderDialog.setDialog("温馨提示", repeat_content_tips,
                            new DialogUtils.CommonDialogClickListenter() {

                                @Override
                                public void confirm() {

                                    repeatOrderDialog.closeProgressDilog();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isClear", true);
                                    startActivity(OrdersManageActivity.class, bundle);
                                }
                            }, new DialogUtils.CommonDialogRightClickListenter() {

                                @Override
                                public void rightClick() {
                                    repeatOrderDialog.closeProgressDilog();
                                }
                            });
                    repeatOrderDialog.showTipsDialog();
                } else {
                    // Any other code shows the server message; confirming it closes this screen.
                    tipsDialog.setDialog("温馨提示", msg, "我知道了", null, new DialogUtils.CommonDialogClickListenter() {

                        @Override
                        public void confirm() {
                            tipsDialog.closeProgressDilog();
                            finish();
                        }
                    }, null);
                    // The confirmation dialog is closed before the tip would appear over it.
                    closeCommitDialog();
                    // The tip is shown only when activityState is ACTIVITY_RESUME. Confirming it closes this
                    // screen.
                    if (activityState == ACTIVITY_RESUME) {
                        tipsDialog.showTipsDialog();
                    }

                }
            }

            @Override
            public void onSuccess(String data) {
                loadingOrderDetail.stopShowLoading();
                // Other order screens are closed through the manager, then the success screen
                // opens with the raw reply under "data".
                if (!StrUtil.isEmpty(data)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data);
                    manager.finishOrderActivities();
                    startActivityClearTop(ReserveCarDetailActivity.this, PreOrderSuccessActivity.class, bundle);
                } else {
                    // An empty reply leaves the confirmation dialog open.
                    ToastUtil.show(getApplicationContext(), "data is null!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTips(String msg) {
                loadingOrderDetail.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingOrderDetail.stopShowLoading();
                ToastUtil.show(getApplicationContext(), "提交订单失败，请重试!", Toast.LENGTH_SHORT);
            }

        };
        loadingOrderDetail.startShowLoading();
        NetHelper.reqNet4Data(this, url, reqParams, callback);
    }

    private void reqNet4UserInfo() {
        // A stored "login_user" value counts as logged in. Otherwise the login screen opens and
        // the price is refetched on return, so the user taps commit again afterwards.
        if (!StrUtil.isEmpty(SPUtils.getString(this.getApplicationContext(), "login_user", ""))) {
            String url = UrlValues.URL_USER_INFO;
            NetCallBack callBack = new NetCallBack() {

                @Override
                public void onSuccess(String data) {
                    loadingUserInfo.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        userDetailBean = GsonUtils.parse2Bean(data, UserDetailBean.class);
                        // A reply that fails to parse leaves no feedback beyond the loading
                        // indicator closing.
                        if (userDetailBean != null) {
                            userInfoCheck(userDetailBean);
                        }
                    }
                }

                @Override
                public void onTips(String msg) {
                    loadingUserInfo.stopShowLoading();
                }

                @Override
                public void onErr(VolleyError err) {
                    loadingUserInfo.stopShowLoading();
                }

            };
            loadingUserInfo.startShowLoading();
            NetHelper.reqNet4Data(this, url, null, callBack);
        } else {
            isRefreshPrice = true;
            startActivity(LoginActivity.class);
        }
    }

    private void userInfoCheck(UserDetailBean userDetailBean) {
        // Both statuses must be "1" to reach confirmation. Otherwise the first matching rule on
        // either status wins, in the order "2", "0", "3": idStatus "1" with driverStatus "0" shows
        // the in-review text. Any other combination, null included, shows nothing.
        if ("1".equals(userDetailBean.idStatus) && "1".equals(userDetailBean.driverStatus)) {
            /**
             * 1-审核通过 2-审核失败 3-提交资料有误 0-尚未提交审核
             */
            // 弹出输入余额支付的对话框
            refreshCommitDialogView();
            showCommitDialog();
        } else if ("2".equals(userDetailBean.idStatus) || "2".equals(userDetailBean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("0".equals(userDetailBean.idStatus) || "0".equals(userDetailBean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("3".equals(userDetailBean.idStatus) || "3".equals(userDetailBean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        }
    }


    /**
     * 预定详情弹层，多Item
     */
    private void refreshCommitDialogView() {

        if (carDetails != null) {
            commit_car_name.setText(carDetails.carTypeName);
        } else {
            commit_car_name.setText("未知");
        }
        // The tag is hidden in this flow.
        tag_tv.setVisibility(View.GONE);

        // getDiff turns the two times into the duration text.
        String diff = DateUtils.getDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm");
        commit_total_time.setText(diff);
        commit_take_car_name.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        commit_return_car_name.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        // The addresses repeat the station labels, which convertPickCarAddress may have shortened.
        commit_take_car_address.setText(in_take_car_station.getText().toString());
        commit_return_car_address.setText(in_return_car_station.getText().toString());
        // The address captions are set each time the dialog is refreshed.
        in_take_car_address_tv.setText("取车门店：");
        in_return_car_address_tv.setText("还车门店：");

        // The shown amount is the running total, so it includes the waiver while the switch is on.
        really_balance_price.setText("￥" + originalTotalPrice);
    }

    /**
     * Reuses the single check content view and helpDialog; each call overwrites the text and its
     * gravity. The listener may be null.
     */
    private void showCheckDialog(String title, String content, int gravity, DialogUtils.CommonDialogClickListenter commonClickListenter) {
        if (helpDialog != null) {
            tv_content_tips.setGravity(gravity);
            tv_content_tips.setText(content);
            helpDialog.setDialog(title, car_check_contentView, commonClickListenter);
            helpDialog.showTipsDialog();
        }
    }

    private void showCommitDialog() {
        if (commitDialog != null) {
            // Not cancelable, so only the dialog's own buttons or the expiry and order tips close
            // it.
            commitDialog.setCancelable(false);
            commitDialog.setContentView(commitDialogView);
            commitDialog.show();
        }
    }

    private void closeCommitDialog() {
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    // 赋值
    private void refreshUI(ReserveCarDetailBean carDetails) {
        if (carDetails != null) {
            ReserveCarDetailBean.CarInfo carInfo = carDetails.carInfo;
            // The arrow icons on the time rows are set only after details load.
            in_take_car_time_gonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
            in_return_car_time_gonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
            if (!StrUtil.isEmpty(carDetails.price)) {
                rent_price.setText("￥" + carDetails.price);
            } else {
                rent_price.setText("未知");
            }
            header_rent_pirce_type.setText(headerRentType);

            // These placeholder texts are exactly the ones the click handlers compare against to
            // know whether a time has been chosen.
            if (!StrUtil.isEmpty(takeCarTime)) {
                in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            } else {
                in_take_car_time.setText("选择取车时间");
            }

            if (!StrUtil.isEmpty(returnCarTime)) {
                in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            } else {
                in_return_car_time.setText("选择还车时间");
            }

            if (!StrUtil.isEmpty(carDetails.storeAddress)) {
                car_station_tv.setText(carDetails.storeAddress);
            } else {
                car_station_tv.setText("未知");
            }

            if (!StrUtil.isEmpty(carDetails.carBigPic)) {
                ImageLoader.getInstance(getApplicationContext()).displayImage(carDetails.carBigPic, iv_car_pic, R.drawable.car_default);
            }

            if (!StrUtil.isEmpty(carDetails.storeName)) {
                String pickCarAddress = convertPickCarAddress(carDetails.storeName);
                in_take_car_station.setText(pickCarAddress);
                // Pick-up and return show the same store name, shortened to eight characters plus
                // "..".
                in_return_car_station.setText(pickCarAddress);
            } else {
                in_take_car_station.setText("未知");
                in_return_car_station.setText("未知");
            }

            if (!StrUtil.isEmpty(carDetails.carTypeName)) {
                ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, carDetails.carTypeName, -1, null);
            } else {
                ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);
            }

            if (!StrUtil.isEmpty(carDetails.carTypeName)) {
                tv_car_licence.setText(carDetails.carTypeName);
            } else {
                tv_car_licence.setText("未知");
            }
            // Spec chips are appended in order: power type, then fuel and displacement for fuel
            // cars only, seats, and driving age, with a no-limit chip when age is empty. A power
            // value other than "0" or "1" adds no power chip.
            if (carInfo != null) {
                if (!StrUtil.isEmpty(carInfo.power)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setPicId(R.drawable.car_type_icon);
                    if (carInfo.power.equals("0")) {
                        info.setName("燃油车");
                        mDatas.add(info);

                        if (!StrUtil.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue fuelInfo = new CarInfoKeyValue();
                            fuelInfo.setName(carInfo.fuel);
                            fuelInfo.setPicId(R.drawable.car_oil_type_icon);
                            mDatas.add(fuelInfo);
                        }

                        if (!StrUtil.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue volumeInfo = new CarInfoKeyValue();
                            volumeInfo.setName("排量" + carInfo.sweptVolume);
                            volumeInfo.setPicId(R.drawable.car_displacement_icon);
                            mDatas.add(volumeInfo);
                        }
                    } else if (carInfo.power.equals("1")) {
                        info.setName("电动车");
                        mDatas.add(info);
                    }
                }

                if (!StrUtil.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName(carInfo.capacity + "座");
                    info.setPicId(R.drawable.car_seats_icon);
                    mDatas.add(info);
                }

                if (!StrUtil.isEmpty(carInfo.age)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName(carInfo.age + "驾龄");
                    info.setPicId(R.drawable.car_driving_icon);
                    mDatas.add(info);
                } else {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName("不限驾龄");
                    info.setPicId(R.drawable.car_driving_icon);
                    mDatas.add(info);
                }

            }

            // Chips start hidden to match isOpen being false.
            recyclerview_rl.setVisibility(View.GONE);


            if (!StrUtil.isEmpty(carDetails.companyName)) {
                tv_company_name.setText(carDetails.companyName);
            } else {
                tv_company_name.setText("未知");
            }

            if (!StrUtil.isEmpty(carDetails.storeName)) {
                tv_store_name.setText(carDetails.storeName);
            } else {
                tv_store_name.setText("未知");
            }

            if (!StrUtil.isEmpty(carDetails.storeContact)) {
                tv_telephone_num.setText(carDetails.storeContact);
            } else {
                // A fixed placeholder number shows when the store has no contact.
                tv_telephone_num.setText("400-000-0000");
            }


        } else {
            ToastUtil.showShort(this, "获取到的车辆信息失败，请重试！");
            ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);
        }
        // The adapter is attached after mDatas is filled, and this also runs when carDetails is
        // null.
        setmRecyclerViewStyle();
        checkDate4Price();
    }

    /**
     * Shows the spec chips in a three-column grid; each call creates a new adapter over the shared
     * mDatas.
     */
    private void setmRecyclerViewStyle() {
        mRecyclerViewAdapter = new MRecyclerViewAdapter();
        mRecyclerView.setHasFixedSize(true);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.canScrollVertically();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * Same arrow animation as showPriceItem, applied to the spec chips; the chips change
     * visibility only when the 300 ms turn ends.
     */
    private void showCarinfoItem(boolean open) {

        if (!open) {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator rotationAnimDown = ObjectAnimator.ofFloat(show_car_info_iv, "rotation", 180, 0);
            rotationAnimDown.setDuration(300);
            rotationAnimDown.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerview_rl.setVisibility(View.GONE);
                }
            });
            animatorSet.play(rotationAnimDown);
            animatorSet.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator rotationAnimUp = ObjectAnimator.ofFloat(show_car_info_iv, "rotation", 0, 180);
            rotationAnimUp.setDuration(300);
            rotationAnimUp.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerview_rl.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.play(rotationAnimUp);
            animatorSet.start();
        }

    }

    private void showPriceRelativeLayout(int visibility) {
        LogUtil.e(TAG, "布局展开");
        // Hiding also hides the waiver cost row; showing leaves that row to mathTotalPrice, which
        // shows it only while the waiver is on.
        if (View.GONE == visibility) {
            car_cost_rl.setVisibility(visibility);
        }
        car_price_rl.setVisibility(visibility);
        car_insurance_rl.setVisibility(visibility);
        car_cash_rl.setVisibility(visibility);
        car_free_rl.setVisibility(visibility);
    }

    private void findView() {
        show_car_info = find(R.id.show_car_info);
        show_car_info_iv = find(R.id.show_car_info_iv);

        car_station_rl = find(R.id.car_station_rl);
        car_station_tv = find(R.id.car_station_tv);
        recyclerview_rl = find(R.id.recyclerview_rl);

        in_take_car_time = find(R.id.in_take_car_time);
        in_return_car_time = find(R.id.in_return_car_time);
        in_take_car_station = find(R.id.in_take_car_station);
        in_return_car_station = find(R.id.in_return_car_station);
        in_take_car_time_gonext = find(R.id.in_take_car_time_gonext);
        in_return_car_time_gonext = find(R.id.in_return_car_time_gonext);
        in_take_car_time_click = find(R.id.in_take_car_time_click);
        in_return_car_time_click = find(R.id.in_return_car_time_click);
        in_take_car_station_click = find(R.id.in_take_car_station_click);
        in_return_car_station_click = find(R.id.in_return_car_station_click);

        car_price = find(R.id.car_price);
        car_insurance_price = find(R.id.car_insurance_price);
        car_cash_price = find(R.id.car_cash_price);
        car_cost_price = find(R.id.car_cost_price);
        tv_company_name = find(R.id.tv_company_name);
        tv_telephone_num = find(R.id.tv_telephone_num);

        tv_total_price = find(R.id.tv_total_price);

        commit = find(R.id.commit);

        /* 车辆图片*/
        iv_car_pic = find(R.id.iv_car_pic);

        swithButton = find(R.id.swithButton);

        car_price_rl = find(R.id.car_price_rl);
        car_insurance_rl = find(R.id.car_insurance_rl);
        car_cash_rl = find(R.id.car_cash_rl);
        car_free_rl = find(R.id.car_free_rl);
        car_cost_rl = find(R.id.car_cost_rl);
        toolbar = find(R.id.toolbar);
        car_price_help = find(R.id.car_price_help);
        car_insurance_help = find(R.id.car_insurance_help);
        car_cash_help = find(R.id.car_cash_help);
        car_free_help = find(R.id.car_free_help);
        // One dialog helper per use, so a tip of one kind does not overwrite another kind's
        // content.
        helpDialog = new DialogUtils(this, false);
        repeatOrderDialog = new DialogUtils(this, false);
        DoubleButtonDialog = new DialogUtils(this, false);
        callPhoneDialog = new DialogUtils(this, false);
        tipsDialog = new DialogUtils(this, false);

        mRecyclerView = find(R.id.recyclerview);

        // Help contents are inflated once and reused; refreshDialogView writes their values after
        // each price response.
        car_price_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        tv_time_price = car_price_contentView.findViewById(R.id.tv_time_price);
        tv_mile_price = car_price_contentView.findViewById(R.id.tv_mile_price);
        miles_price = car_price_contentView.findViewById(R.id.miles_price);

        car_insurance_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        once_price_ll = car_insurance_contentView.findViewById(R.id.once_price_ll);
        tv_insurance_price_day = car_insurance_contentView.findViewById(R.id.tv_insurance_price_day);
        tv_insurance_price_item_day = car_insurance_contentView.findViewById(R.id.tv_insurance_price_item_day);

        car_cash_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);

        car_free_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        tv_once_price = car_free_contentView.findViewById(R.id.tv_once_price);
        tv_mile_price_item = car_free_contentView.findViewById(R.id.tv_mile_price_item);

        // Shared content for the expiry and verification tips; showCheckDialog sets its text each
        // time.
        car_check_contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        tv_content_tips = car_check_contentView.findViewById(R.id.tv_content_tips);


        priceRecyclerView = find(R.id.price_details_recyclerview);

        rent_price = find(R.id.rent_price);

        tv_car_licence = find(R.id.tv_car_licence);
        tv_store_name = find(R.id.tv_store_name);

        header_rent_pirce_type = find(R.id.header_rent_pirce_type);

        show_day_rent_price_details = find(R.id.show_day_rent_price_details);

        week_rl = find(R.id.week_rl);
        header_title_day_rent_rl = find(R.id.header_title_day_rent_rl);
        price_details_recyclerview_rl = find(R.id.price_details_recyclerview_rl);
        show_day_rent_price_details_iv = find(R.id.show_day_rent_price_details_iv);

    }

    private void initSetView() {
        show_car_info.setOnClickListener(this);
        car_station_rl.setOnClickListener(this);

        tv_telephone_num.setOnClickListener(this);

        show_day_rent_price_details.setOnClickListener(this);
        manager = AppManager.getAppManager();
        loadingCarDetail = new LoadingUtil(this, "详情加载中...");
        loadingPrice = new LoadingUtil(this, "价格查询中...");
        loadingUserInfo = new LoadingUtil(this, "个人信息验证中...");
        loadingOrderDetail = new LoadingUtil(this, "订单提交中...");
        loadingTime = new LoadingUtil(this, "系统时间获取中...");
        loadingStations = new LoadingUtil(this, "获取还车网点信息...");
        ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "", -1, null);

        // Every switch change recomputes the total through mathTotalPrice.
        swithButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mathTotalPrice(isChecked);
            }
        });
        commit.setOnClickListener(this);
        car_price_help.setOnClickListener(this);
        car_insurance_help.setOnClickListener(this);
        car_cash_help.setOnClickListener(this);
        car_free_help.setOnClickListener(this);
        in_take_car_time_click.setOnClickListener(this);
        in_return_car_time_click.setOnClickListener(this);
        in_take_car_station_click.setOnClickListener(this);
        in_return_car_station_click.setOnClickListener(this);
        // Created here, before the car detail reply can reach refreshUI, which appends the chips
        // to it.
        mDatas = new ArrayList<CarInfoKeyValue>();
    }

    private void initCommitDialog() {
        // The dialog is built once and reused; showCommitDialog sets its content each time it is
        // shown.
        commitDialog = new Dialog(this, R.style.dialog_background_dimEnabled);
        commitDialogView = View.inflate(this, R.layout.dialog_commit_reserve_car_detail, null);
        pay_balance_rl = commitDialogView.findViewById(R.id.pay_balance_rl);
        // The balance row stays hidden in this flow.
        pay_balance_rl.setVisibility(View.GONE);

        commit_car_name = commitDialogView.findViewById(R.id.commit_car_name);
        tag_tv = commitDialogView.findViewById(R.id.tag_tv);
        commit_total_time = commitDialogView.findViewById(R.id.commit_total_time);
        commit_take_car_name = commitDialogView.findViewById(R.id.commit_take_car_name);
        commit_return_car_name = commitDialogView.findViewById(R.id.commit_return_car_name);

        commit_take_car_address = commitDialogView.findViewById(R.id.commit_take_car_address);
        commit_return_car_address = commitDialogView.findViewById(R.id.commit_return_car_address);

        in_take_car_address_tv = commitDialogView.findViewById(R.id.in_take_car_address_tv);
        in_return_car_address_tv = commitDialogView.findViewById(R.id.in_return_car_address_tv);
        balance_price = commitDialogView.findViewById(R.id.balance_price);
        commit_swithButton = commitDialogView.findViewById(R.id.commit_swithButton);
        really_balance_price = commitDialogView.findViewById(R.id.really_balance_price);
        bt_cancle = commitDialogView.findViewById(R.id.bt_cancle);
        bt_ok = commitDialogView.findViewById(R.id.bt_ok);

        bt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCommitDialog();
                // Cancelling closes the dialog and turns the dialog's switch back on.
                commit_swithButton.setChecked(true);
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pick-up time is checked again because time passes while the dialog is open;
                // only then is the order sent.
                req4SystemTimeCompareTakeCarTime(COMMIT_OK);
            }
        });

    }

    /**
     * 对取车网点名称做长度限制
     * 规则：如果超过8个字符，显示前八位，后面的用省略号显示
     *
     * @return
     */

    private String convertPickCarAddress(String pickCarStationName) {
        // Names longer than eight characters keep their first eight and get "..": "ABCDEFGHIJ"
        // becomes "ABCDEFGH..". Names of eight characters or fewer, or empty, are returned
        // unchanged.
        StringBuilder sb = new StringBuilder();
        if (!StrUtil.isEmpty(pickCarStationName) && pickCarStationName.length() > 8) {
            for (int i = 0; i < pickCarStationName.length(); i++) {
                if (i <= 7) {
                    sb.append(pickCarStationName.charAt(i));
                } else if (!sb.toString().contains("..")) {
                    sb.append("..");
                }
            }
            pickCarStationName = sb.toString();
        }
        return pickCarStationName;
    }

    /**
     * Binds each spec chip in mDatas to a row showing its name and icon.
     */
    private class MRecyclerViewAdapter extends RecyclerView.Adapter<MRecyclerViewAdapter.MViewHolder> {

        @Override
        public void onBindViewHolder(MViewHolder holder, int position) {
            CarInfoKeyValue keyValue = mDatas.get(position);
            holder.tv_type.setText(keyValue.getName());
            holder.type_icon.setBackgroundResource(keyValue.getPicId());
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MViewHolder(LayoutInflater.from(ReserveCarDetailActivity.this).inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
        }

        public class MViewHolder extends RecyclerView.ViewHolder {

            ImageView type_icon;
            TextView tv_type;

            public MViewHolder(View itemView) {
                super(itemView);
                type_icon = itemView.findViewById(R.id.type_icon);
                tv_type = itemView.findViewById(R.id.tv_type);
            }

        }

        @Override
        public int getItemCount() {
            // An empty or null list gives zero rows.
            return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
        }

    }

}
