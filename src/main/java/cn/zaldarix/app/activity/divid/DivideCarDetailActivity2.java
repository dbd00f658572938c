package cn.zaldarix.app.activity.divid;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.UserAccountInfoBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 分时租车辆详情界面
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    /**
     * These codes are sent as the type parameter; HOUR_RENT is also the default businessType.
     */
    public static final String HOUR_RENT = "3";//按小时分时
    public static final String DAY_RENT = "2";//按天分时

    /**
     * Money values are kept as two-decimal strings, and ZERO is the starting value until the
     * server reports a price.
     */
    private static final String ZERO = "0.00";
    private static final Object TAG = "DivideCarDetailActivity2";
    private RecyclerView mRecyclerView;
    private MRecyclerViewAdapter mRecyclerViewAdapter;
    private List<CarInfoKeyValue> mDatas;
    private boolean nightLock = false;//夜租标记

    private String carId;//车辆id
    private String comboId;//套餐id
    private String takeCarTime = "";//取车时间
    private String returnCarTime = "";//还车时间
    private String re_latitude = "";//还车纬度
    private String re_longitude = "";//还车经度
    private String re_address = "";//还车门店地址
    private String insurance_price_once = ZERO;//单次保险费用
    private String insurance_price_day = ZERO;//每日保险费用
    private String allowFreeDeposit = "0";//是否允许免押

    private  String ORDERRENT = "ORDERRENT";//租金
    private  String ORDERINSURANCE = "ORDERINSURANCE";//保险
    private  String ORDERDEPOSIT = "ORDERDEPOSIT";//押金
    private  String ORDERSOFMP = "ORDERSOFMP";//安心服务费
    private  String ORDERMILEAGE = "ORDERMILEAGE";//里程费
    private  String FIRSTRENT = "FIIRSTRENT";//开卡费

    private String orderRentPrice = ZERO;//租金
    private String orderMileage = ZERO;//里程费
    private String orderDeposit = ZERO;//押金
    private String orderSofmp = ZERO;//安心服务费
    private boolean isSofmpChecked = false;//是否选中安心服务
    private String orderInsurance = ZERO;//保险费
    private String firstRent = ZERO;//开卡费
    private String balancePrice = ZERO;//需补
    private String userBlancePrice = ZERO;//用户余额
    private String reallyBalancePrice = ZERO;//实际需补

    private Date takeTimeDate = null;//取车时间转化为date，主要用来比较取车时间


    private int COMMIT_NOW = 0;//立即预订
    private int COMMIT_OK = 1;//再想想
    private boolean isRefreshPrice = false;

    private String rentTimeInterval = "";//分时租时间区间
    private String convertTime = "";//分时租转化时间
    private String fullCut = "";//满减类型
    private String choosedStationId;//服务的门店id
    private String returnCarAddress;//服务的门店名称

    /**
     * xxx is a placeholder in these templates, to be replaced with the hour count before display.
     */
    private String rentTips = "起步时长为xxx小时，您的用车时长不足xxx小时，将按xxx小时收费，建议您延长用车时间比较划算";//起步时间
    private String advancedTips = "您的用车时长已达到xxx小时，将按天计算，建议您延长用车时间比较换算";//提前转化

    private boolean isOpen = false;//底部弹窗是否拉起
    private int height = 0;//底部弹窗打开后距顶部的高度
    private String commitType = "";
    public final String TYPE_COMMIT = "type_commit";
    public final String TYPE_CHANGE_FREE_CASH_BUTTON = "type_change_free_cash_button";
    private boolean useBond = false;

    private LoadingUtil loadingTime;//控制时间选择的loading
    private LoadingUtil loadingCarDetail;//控制车辆详情界面的loading
    private LoadingUtil loadingPrice;//控制订单价格loading
    private LoadingUtil loadingUserInfo;//控制获取用户信息loading
    private LoadingUtil loadingOrderDetail;//控制生成订单loading
    private LoadingUtil loadingStations;//控制分时站点选择的loading
    private LayoutInflater inflater;
    private View car_price_contentView;
    private View car_insurance_contentView;
    private View car_free_contentView;
    private View car_cash_contentView;
    private View car_free_cash_contentView;
    private View car_check_contentView;
    private DividCarDetailBean2 carDetails;//车辆详情
    private UserAccountInfoBean userAccountInfoBean;//用户账户信息
    private TimeSelector timeSelectorTake;//取车时间选择
    private TimeSelector timeSelectorReturn;//还车时间选择
    private LinearLayout once_price_ll;//单次保险费
    private ImageButton show_car_info;
    private ImageView show_car_info_iv;
    private ImageView iv_car_pic;
    private Toolbar toolbar;
    private TextView tv_title;
    private TextView tag_tv;
    private PopupWindow pop;
    private SimpleDateFormat formater;
    private SimpleDateFormat ymd;
    private SimpleDateFormat hourFormater;
    private SimpleDateFormat minuteFormater;
    private SimpleDateFormat yearFormaterUpdate;
    private SimpleDateFormat monthFormaterUpdate;
    private SimpleDateFormat dayFormaterUpdate;
    private SimpleDateFormat hourFormaterUpdate;
    private SimpleDateFormat minuteFormaterUpdate;
    private String yearStr;
    private String monthStr;
    private int sCount;
    private String ymdStr;
    private String hourStr;
    private String minStr;
    private String mStr;
    private String hStr;
    private String mStr1;
    private String hStr1;
    private String ymdStr1;
    private String hourStr1;
    private String minStr1;
    private int minInt;
    private int minInt1;

    private RelativeLayout rl_cancle;
    private String systemNowTime;

    /*
    *选择租车时间
     */
    private RelativeLayout car_station_rl;//门店
    private RelativeLayout car_price_rl;//车费说明布局
    private RelativeLayout car_cost_rl;//车费说明布局
    private RelativeLayout car_insurance_rl;//保险说明布局
    private RelativeLayout car_free_rl;//标的资质金说明布局
    private RelativeLayout car_cash_rl;//质押资金说明布局
    private RelativeLayout car_free_cash_rl;//车辆免押资金说明布局
    private SwitchButton swithButton;//保险开关
    private SwitchButton commit_swithButton;//保险开关 commit
    private SwitchButton free_cash_swithButton;//免押开关 free_cash
    private TextView car_station_tv;//门店
    //车价
    private TextView car_price;
    private TextView car_cost_price;
    private TextView tv_mile_price;
    private TextView tv_time_price;
    private TextView tv_insurance_price;//每日保险费
    private TextView car_insurance_price;//一次性保险费
    private TextView tv_day_rent_price;//按天租
    private TextView tv_hour_rent_price;//按小时租
    private TextView full_cut_price;//满减提示
    private TextView first_rent_price;//开卡费
    private TextView tv_insurance_price_day;//日均保险费
    private TextView tv_once_price;//一次性保险费
    private TextView car_free_help;//标的资质金帮助
    private TextView car_cash_price;//标的资质金
    private TextView car_cash_help;//质押资金帮助
    private TextView car_insurance_help;//保险说明
    private TextView active_infos;
    private AutoTextView tv_active;
    private TextView car_price_help;//车费说明
    private TextView tv_night_name;//夜租
    private TextView tv_night_price;//夜租
    private TextView tv_night_time;//夜租时间
    private TextView car_free_cash_help;//车辆免押资金帮助
    private TextView only_day_rent_price;//按小时分时时只租一天
    private RelativeLayout only_day_rent_rl;//只租一天布局
    private RelativeLayout recyclerview_rl;//图片布局
    private RelativeLayout full_cut_rl;
    private RelativeLayout first_rent_rl;
    private RelativeLayout ad_article;
    private RelativeLayout pay_balance_rl;
    private TextView in_take_car_time;//取车时间
    private RelativeLayout in_take_car_time_click;
    private TextView in_return_car_time;//还车时间
    private RelativeLayout in_return_car_time_click;
    private TextView in_take_car_station;//取车门店
    private RelativeLayout in_take_car_station_click;
    private TextView in_take_car_station_next;
    private TextView in_take_car_time_gonext;
    private TextView in_return_car_station;//还车门店
    private RelativeLayout in_return_car_station_click;
    private TextView in_return_car_station_next;
    private TextView in_return_car_time_gonext;
    private RelativeLayout rl_float_caption_nomal;//底部价格弹出框（白天）
    private RelativeLayout rl_float_caption_night;//底部价格弹出框（夜间）
    private TextView tv_car_licence;//车牌
    private TextView tv_telephone_num;
    private TextView tv_company_name;
    private RelativeLayout update_cancle;//弹框取消
    private TextView update_title;//弹框最上方标题
    private TextView update_cancel;//取消
    private TextView update_sure_next;//下一步
    private PickerView pv_day;
    private PickerView pv_hour;
    private PickerView pv_minute;
    private PickerView pv_year_month_update;//年月Updata
    private PickerView pv_day_update;//天Updata
    private PickerView pv_hour_update;//hourUpdata
    private PickerView pv_minute_update;//分钟Updata
    private List<String> day;
    private List<String> day1;
    private List<String> dayMin;
    private List<String> yearMonthUpdate;
    private List<String> dayUpdate;
    private List<String> hour1;
    private List<String> hour11;
    private List<String> hour111;
    private List<String> hour2;
    private List<String> hour222;
    private List<String> hour3;
    private List<String> hour333;
    private List<String> hour4;
    private List<String> hour444;
    private List<String> hour5;
    private List<String> hour555;
    private List<String> minute1;
    private List<String> minute11;
    private List<String> minute111;
    private List<String> minute2;
    private List<String> minute22;
    private List<String> minute3;
    private List<String> minute33;
    private List<String> minute4;
    private List<String> minute44;
    private List<String> minute5;
    private List<String> minute55;
    private TextView tv_content_tips;//抵用金
    private TextView tv_total_price;
    private TextView tv_sure_next;
    private TextView tv_cancel;
    private RelativeLayout commit;
    private Dialog commitDialog;
    private View commitDialogView;
    private TextView bt_ok;
    private TextView bt_cancle;
    private TextView commit_car_name;//车辆名称
    private TextView commit_total_time;//租车总时长
    private TextView commit_take_car_name;//取车门店
    private TextView commit_take_car_address;//取车门店地址
    private TextView commit_return_car_name;//还车门店
    private TextView commit_return_car_address;//还车门店地址
    private TextView really_balance_price;//实际需补金额
    private TextView balance_price;//需补需要补金额
    private String realTotal;
    private AppManager manager;
    private String yearReturn = "";
    private String monthReturn = "";
    private String dayReturn = "";
    private String hourReturn = "";
    private String minuteReturn = "";
    private String sysTime;
    private long sysLong;
    private Date sysDate;
    private long fiveAfter;
    private Date fiveAfterDate;
    private long sixtyAfter;
    private Date sixtyAfterDate;
    private Date takeCarTimeDate;
    private DialogUtils helpDialog;
    private DialogUtils tipsDialog;
    private DialogUtils DoubleButtonDialog;
    private DialogUtils repeatOrderDialog;
    private Date takeTempDate = null;
    private String minuteTag;
    private int takeMinute;
    private String takeTemp;

    /*
    操作日历
     */
    private Calendar calendar;
    private List<DividPriceOption> priceOptions;
    //下面是数据
    private DividPriceDetailBean priceDetailBean;
    private UserDetailBean userDetailBean;
    private String businessType;//业务类型

    List<DividCarDetailBean2.ActiveInfos> activeInfosList;//活动信息列表
    Runnable runnable;

    // 每隔一秒轮换显示一条活动信息
    Handler autoActiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // When the countdown falls below 1 it resets to the list size, so items show
                    // from the last one down to the first and then repeat; with an empty list the
                    // index would be -1 and get would throw.
                    if (sCount < 1) {
                        sCount = activeInfosList.size();
                    }
                    // sCount runs from size down to 1, so sCount - 1 is always a valid index into
                    // a non-empty list.
                    tv_active.setText(activeInfosList.get(sCount - 1).activeDescription);
                    sCount--;
                    if (runnable != null) {
                        // The message reschedules the next step only while runnable is set;
                        // clearing runnable stops the rotation after the current item, and 1000L
                        // gives the one-second interval.
                        autoActiveHandler.postDelayed(runnable, 1000L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int initContentView() {
        return R.layout.activity_divide_car_detail2;
    }

    @Override
    public void initWidget() {
        // These formats use the device default locale and time zone, so a string like 2020-01-01
        // 08:30 is read as local time.
        formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ymd = new SimpleDateFormat("yyyy-MM-dd");
        hourFormater = new SimpleDateFormat("HH");
        minuteFormater = new SimpleDateFormat("mm");
        calendar = Calendar.getInstance();
        day = new ArrayList<>();
        day1 = new ArrayList<>();
        dayMin = new ArrayList<>();
        hour1 = new ArrayList<>();
        hour11 = new ArrayList<>();
        hour111 = new ArrayList<>();
        hour2 = new ArrayList<>();
        hour222 = new ArrayList<>();
        hour3 = new ArrayList<>();
        hour333 = new ArrayList<>();
        hour4 = new ArrayList<>();
        hour444 = new ArrayList<>();
        hour5 = new ArrayList<>();
        hour555 = new ArrayList<>();
        minute1 = new ArrayList<>();
        minute11 = new ArrayList<>();
        minute111 = new ArrayList<>();
        minute2 = new ArrayList<>();
        minute22 = new ArrayList<>();
        minute3 = new ArrayList<>();
        minute33 = new ArrayList<>();
        minute4 = new ArrayList<>();
        minute44 = new ArrayList<>();
        minute5 = new ArrayList<>();
        minute55 = new ArrayList<>();
        yearMonthUpdate = new ArrayList<>();
        dayUpdate = new ArrayList<>();
        yearFormaterUpdate = new SimpleDateFormat("yyyy");
        monthFormaterUpdate = new SimpleDateFormat("MM");
        dayFormaterUpdate = new SimpleDateFormat("dd");
        hourFormaterUpdate = new SimpleDateFormat("HH");
        minuteFormaterUpdate = new SimpleDateFormat("mm");
        // Registering here means this activity receives EventBus posts from now on; it must be
        // unregistered when the activity goes away or the bus keeps a reference to it.
        EventBus.getDefault().register(this);//注册EventBus
        // The order below matters: views must exist before they are set up, and the intent extras
        // must be read before reqNet, which needs carId and businessType.
        findView();
        initSetView();
        getBundle();
        reqNet();
        // The commit dialog is built last, after views and the first request have been started.
        initCommitDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the request so the price is fetched once per flagged
        // return to this screen, not on every resume.
        if (isRefreshPrice) { //需要刷新价格的时候刷新
            reqNet4Price();
            isRefreshPrice = false;
        }
    }

    private void checkDate4Price() {
        // Both times must be filled in before any price work; an empty take or return time means
        // the user hasn't finished picking, so nothing is requested.
        if (StrUtil.isEmpty(this.takeCarTime) || StrUtil.isEmpty(this.returnCarTime)) {
            return;
        }
        // With nightLock set the interval check is skipped and the price is requested directly;
        // otherwise checkTimeInterval decides what happens next.
        if (nightLock) {
            reqNet4Price();
        } else {
            checkTimeInterval();//时间区间检查
        }
    }

    /*
    获取intent中的值
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("carId");
            // comboId defaults to an empty string and businessType to "3" (HOUR_RENT) when the
            // extras omit them; carId and the two times stay null if missing.
            comboId = bundle.getString("comboId", "");
            takeCarTime = bundle.getString("takeCarTime");
            returnCarTime = bundle.getString("returnCarTime");
            businessType = bundle.getString("businessType", "3");
        }
    }

    /**
     * 请求车辆数据
     */
    private void reqNet() {
        // Without a car id no request is made and the loading indicator is never shown.
        if (!StrUtil.isEmpty(carId)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("carId", carId);
            // comboId is sent only when present, so an empty value leaves the parameter out rather
            // than sending it blank.
            if (!StrUtil.isEmpty(comboId)) {
                reqParams.put("comboId", comboId);
            }
            reqParams.put("type", businessType);//业务类型
            String url = UrlValues.URL_CAR_DETIAL_DIVIDE_TIME;
            //车辆详情
            NetCallBack callback = new NetCallBack() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.i(">>>>", data);
                    // The loading indicator is stopped in every callback branch so it can't stay
                    // on after any outcome.
                    loadingCarDetail.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        carDetails = GsonUtils.parse2Bean(data, DividCarDetailBean2.class);
                        if (carDetails != null) {
                            // Location, address and insurance prices keep their earlier defaults
                            // when the server sends empty values; ZERO stays as the insurance
                            // price in that case.
                            if (!StrUtil.isEmpty(carDetails.latitude)) {
                                re_latitude = carDetails.latitude;
                            }
                            if (!StrUtil.isEmpty(carDetails.longitude)) {
                                re_longitude = carDetails.longitude;
                            }
                            if (!StrUtil.isEmpty(carDetails.returnCarAddress)) {
                                re_address = carDetails.returnCarAddress;
                            }
                            if (!StrUtil.isEmpty(carDetails.oneInsurance)) {
                                insurance_price_once = carDetails.oneInsurance;
                            }
                            if (!StrUtil.isEmpty(carDetails.dayInsurance)) {
                                insurance_price_day = carDetails.dayInsurance;
                            }
                            // Unlike the fields above, these are copied even when empty or null,
                            // overwriting any earlier value.
                            rentTimeInterval = carDetails.rentTime;
                            convertTime = carDetails.convertTime;
                            fullCut = carDetails.fullCut;

                            choosedStationId = carDetails.stationId;
                            returnCarAddress = carDetails.returnCarStationName;
                            // refreshUI runs only after all fields above are stored, since it may
                            // read them.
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
                    ToastUtil.showShort(DivideCarDetailActivity2.this, "网络异常，请重试！");
                    // On a network error the toolbar still gets a title and back button, with a
                    // placeholder title, so the user can leave.
                    ToolbarHelper.setCommonTitleAndBackAndRight(DivideCarDetailActivity2.this, toolbar, "未知", -1, null);
                }
            };
            loadingCarDetail.startShowLoading();
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }

    /**
     * 请求价格，租车时间变化之后会执行
     */
    private void reqNet4Price() {
        Map<String, String> reqParams = new HashMap<>();
        // Price can only be requested after the car details have loaded; before that the call does
        // nothing and no loading is shown.
        if (carDetails != null) {
            // The car id comes from the loaded details, not the intent value.
            reqParams.put("carId", carDetails.carId);
            reqParams.put("pickCarDate", takeCarTime);
            reqParams.put("returnCarDate", returnCarTime);
            reqParams.put("type", businessType);
            if (!StrUtil.isEmpty(comboId)) {
                reqParams.put("comboId", comboId);
            }
            String url = UrlValues.URL_PRICE_DETIAL_DIVIDE_TIME;
            //价格详情
            NetCallBack2 callback = new NetCallBack2() {

                @Override
                public void onTips(String code, String msg) {
                    loadingPrice.stopShowLoading();
                    // Only the ec00065 code shows the server's own message; other tip codes close
                    // the loading silently.
                    if ("ec00065".equalsIgnoreCase(code)) {
                        ToastUtil.show(getApplicationContext(),
                                msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(String data) {
                    loadingPrice.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        priceDetailBean = GsonUtils.parse2Bean(data, DividPriceDetailBean.class);
                        if (priceDetailBean != null) {
                            // allowFreeDeposit is taken from the price reply each time, so it
                            // follows the latest selected times.
                            allowFreeDeposit = priceDetailBean.allowFreeDeposit;
                            // The price views are filled before the layout is made visible, and
                            // the commit dialog is refreshed last with the same data.
                            refreshPriceView();
                            showPriceRelativeLayout(View.VISIBLE);
                            refreshDialogView();
                        }
                    } else {
                        // An empty reply shows the network error; a reply that fails to parse
                        // leaves the old price shown without any message.
                        ToastUtil.show(getApplicationContext(),
                                "网络异常，请重试！", Toast.LENGTH_SHORT);
                    }

                }


                @Override
                public void onTips(String msg) {
                    loadingPrice.stopShowLoading();
                    ToastUtil.show(getApplicationContext(),
                            "网络异常，请重试！", Toast.LENGTH_SHORT);

                }

                @Override
                public void onErr(VolleyError err) {
                    loadingPrice.stopShowLoading();
                    ToastUtil.show(getApplicationContext(),
                            "网络异常，请重试！", Toast.LENGTH_SHORT);

                }
            };
            // Loading starts just before sending, so every callback above has a matching stop.
            loadingPrice.startShowLoading();
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }
}
