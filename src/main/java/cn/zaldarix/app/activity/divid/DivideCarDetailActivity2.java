/*
 * Shows one time-share rental car, hourly or daily, and turns the user's choices into an order.
 * Startup reads carId, comboId, the two times and the business type from the intent, then fetches
 * the car details and fills the screen in refreshUI. Once both times are known it requests a
 * price, whose items set the rent, deposit, waiver and other fee fields. The running total
 * realTotal starts at the server total and is then moved by the waiver and deposit switches. The
 * pickers replace takeCarTime and returnCarTime, both yyyy-MM-dd HH:mm text, and each change leads
 * back to a price request. Committing checks server time, then the user's verification status,
 * shows a confirmation dialog, checks time again and posts the order, whose result opens either
 * the order detail or the payment screen.
 */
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
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.TimeUtils;
import java.math.BigDecimal;
import android.support.v7.widget.GridLayoutManager;
import android.widget.CompoundButton;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import android.view.Gravity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import java.text.ParseException;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Locale;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import feezu.wcz_lib.tools.SPUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import feezu.wcz_lib.net.imgload.ImageLoader;

/**
 * 分时租车辆详情界面
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    /**
     * Sent as the type parameter of the detail and price requests and as businessType of the
     * order, and used as the fallback when the intent has no businessType. In this mode the return
     * pickers offer full hour and minute ranges, and the insurance help dialog shows the one-off
     * insurance row.
     */
    public static final String HOUR_RENT = "3";//按小时分时
    /**
     * In this mode the TimeSelector for the return time has its hour and minute columns disabled,
     * and the manual return picker offers one fixed hour and minute, so only the return day can
     * change.
     */
    public static final String DAY_RENT = "2";//按天分时

    /**
     * Prices are compared with this text by String.equals, so only the exact text 0.00 counts as
     * zero: a price sent as 0 or 0.0 is shown as a normal amount rather than as free or
     * deposit-free. Every price field starts with it, and BigDecimal parses it as zero with two
     * decimals.
     */
    private static final String ZERO = "0.00";
    /**
     * Log tag for the LogUtil calls on this screen.
     */
    private static final Object TAG = "DivideCarDetailActivity2";
    /**
     * Grid of car attribute chips; its data is mDatas, which refreshUI fills from the car info,
     * and the grid stays hidden until the toggle button opens it.
     */
    private RecyclerView mRecyclerView;
    private MRecyclerViewAdapter mRecyclerViewAdapter;
    private List<CarInfoKeyValue> mDatas;
    /**
     * Set only by refreshUI: true when the details carry comboInfo. While true, the pickup and
     * return time rows show a fixed-duration notice instead of a picker. checkDate4Price also
     * requests the price directly, without the duration tip.
     */
    private boolean nightLock = false;//夜租标记

    /**
     * Read from the intent and sent with the detail request and with the order; the price request
     * sends carDetails.carId instead.
     */
    private String carId;//车辆id
    /**
     * Empty when the intent has none. A non-empty value is added to the detail, price and order
     * requests and hides the full-cut row. It also changes the note in the commit dialog and makes
     * the commit time check compare server time with the return time rather than the pickup time.
     */
    private String comboId;//套餐id
    /**
     * Both time fields hold yyyy-MM-dd HH:mm text. They start from the intent and are replaced by
     * the pickers or, for a package, by the times in the car details. The price and order requests
     * send them as pickCarDate and returnCarDate.
     */
    private String takeCarTime = "";//取车时间
    private String returnCarTime = "";//还车时间
    /**
     * The three return location fields are copied from the car details only when the server value
     * is non-empty, so an empty value keeps the previous one.
     */
    private String re_latitude = "";//还车纬度
    private String re_longitude = "";//还车经度
    private String re_address = "";//还车门店地址
    /**
     * Both insurance fees are shown as text in the insurance help dialog, the one-off fee only for
     * hourly rental.
     */
    private String insurance_price_once = ZERO;//单次保险费用
    private String insurance_price_day = ZERO;//每日保险费用
    /**
     * Copied from each price response. 0 and 2 keep the deposit-waiver switch off and turn any
     * attempt to switch it on into a prompt. Any other value makes the switch start on, with the
     * deposit taken out of the total.
     */
    private String allowFreeDeposit = "0";//是否允许免押

    /**
     * These ids are matched against each price item's id by exact string equality in
     * distributePriceItem and in the commit filter. An item whose id matches none of them fills no
     * price field but is still sent in itemIds.
     */
    private  String ORDERRENT = "ORDERRENT";//租金
    private  String ORDERINSURANCE = "ORDERINSURANCE";//保险
    private  String ORDERDEPOSIT = "ORDERDEPOSIT";//押金
    private  String ORDERSOFMP = "ORDERSOFMP";//安心服务费
    private  String ORDERMILEAGE = "ORDERMILEAGE";//里程费
    private  String FIRSTRENT = "FIIRSTRENT";//开卡费

    /**
     * All price fields are decimal text that the totals parse with BigDecimal, so a value that is
     * not a number makes those calculations throw.
     */
    private String orderRentPrice = ZERO;//租金
    private String orderMileage = ZERO;//里程费
    private String orderDeposit = ZERO;//押金
    private String orderSofmp = ZERO;//安心服务费
    /**
     * Mirrors the waiver switch. It is set from the waiver item's required flag and by the switch
     * listener, and while it is false the commit filter drops the waiver item from itemIds.
     */
    private boolean isSofmpChecked = false;//是否选中安心服务
    private String orderInsurance = ZERO;//保险费
    private String firstRent = ZERO;//开卡费
    private String balancePrice = ZERO;//需补
    private String userBlancePrice = ZERO;//用户余额
    private String reallyBalancePrice = ZERO;//实际需补

    private Date takeTimeDate = null;//取车时间转化为date，主要用来比较取车时间


    /**
     * Passed to req4SystemTimeCompareTakeCarTime: COMMIT_NOW leads on to the user verification
     * check, and any other value, including COMMIT_OK, leads to the order request.
     */
    private int COMMIT_NOW = 0;//立即预订
    private int COMMIT_OK = 1;//确认下单
    /**
     * Set before leaving for the login or deposit screen; onResume then requests the price once
     * and clears it, so a change made there reaches the total.
     */
    private boolean isRefreshPrice = false;

    /**
     * Copied from the car details without checks. convertTime is the hour count at which
     * checkTimeInterval warns that billing moves to whole days, and fullCut is text shown in the
     * full-cut row when there is no package.
     */
    private String rentTimeInterval = "";//分时租时间区间
    private String convertTime = "";//分时租转化时间
    private String fullCut = "";//满减类型
    /**
     * Both start as the car's own station and are replaced by the station the user picks on the
     * map, delivered through onEventMainThread. The order sends them as the return station id and
     * address.
     */
    private String choosedStationId;//服务的门店id
    private String returnCarAddress;//服务的门店名称

    /**
     * Each xxx in these templates is replaced by a number before display; checkTimeInterval fills
     * advancedTips with the convert time in whole hours.
     */
    private String rentTips = "起步时长为xxx小时，您的用车时长不足xxx小时，将按xxx小时收费，建议您延长用车时间比较划算";//起步时间
    private String advancedTips = "您的用车时长已达到xxx小时，将按天计算，建议您延长用车时间比较换算";//提前转化

    /**
     * Tracks whether the attribute grid is shown, so the toggle button knows which way to animate;
     * it flips after each tap.
     */
    private boolean carInfoOpen = false;//车辆信息列表是否展开
    private int height = 0;//底部弹窗打开后距顶部的高度
    /**
     * TYPE_COMMIT means the verification check came from the commit button and should open the
     * commit dialog. TYPE_CHANGE_FREE_CASH_BUTTON means it came from the deposit-waiver switch and
     * should offer a deposit top-up instead.
     */
    private String commitType = "";
    public final String TYPE_COMMIT = "type_commit";
    public final String TYPE_CHANGE_FREE_CASH_BUTTON = "type_change_free_cash_button";
    /**
     * True while the deposit is waived. It is sent as the useBond order parameter, and while it is
     * true the commit filter leaves the deposit item out of itemIds.
     */
    private boolean useBond = false;

    /**
     * Each request type has its own loading indicator. It is started just before its request and
     * stopped in each callback overridden for that request.
     */
    private LoadingUtil loadingTime;//控制时间选择的loading
    private LoadingUtil loadingCarDetail;//控制车辆详情界面的loading
    private LoadingUtil loadingPrice;//控制订单价格loading
    private LoadingUtil loadingUserInfo;//控制获取用户信息loading
    private LoadingUtil loadingOrderDetail;//控制生成订单loading
    private LoadingUtil loadingStations;//控制分时站点选择的loading
    private LayoutInflater inflater;
    /**
     * These content views are inflated once in findView and handed to helpDialog each time a help
     * link is tapped. The text views inside them are refreshed by refreshDialogView after every
     * price response.
     */
    private View car_price_contentView;
    private View car_insurance_contentView;
    private View car_free_contentView;
    private View car_cash_contentView;
    private View car_free_cash_contentView;
    private View car_check_contentView;
    /**
     * Null until the detail request succeeds. Most actions check it first, and reqNet4Price sends
     * nothing while it is null.
     */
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
    /**
     * The formatters are built in initWidget with the default locale and time zone, so all time
     * text is read and written in device time.
     */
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
    private int activeCountdown;
    /**
     * Picker state shared by the pop-up time pickers and their listeners. ymdStr, hStr and mStr
     * are the chosen pickup date, hour and minute, and ymdStr1, hStr1 and mStr1 the chosen return
     * parts. hourStr and minStr are five minutes after server time, and hourStr1 and minStr1 sixty
     * minutes after it.
     */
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
    /**
     * Numeric forms of minStr and minStr1, used as bounds by initHour and initMinute.
     */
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
    /**
     * Day labels for the return picker. day is what the day column shows. day1 holds the later
     * days that the day listener compares the chosen label with, and dayMin starts with the first
     * offered day, so indexOf gives a day's position.
     */
    private List<String> day;
    private List<String> day1;
    private List<String> dayMin;
    private List<String> yearMonthUpdate;
    private List<String> dayUpdate;
    /**
     * Hour and minute option lists for the return picker, filled by initReturnHourNew. The digit
     * suffix follows the day offset from server time: 1 for today, 2 for the next day and so on up
     * to 5. The tripled names are copies whose first entry the day listener reads, and hour11 with
     * minute111 feed the columns when the picker opens. hour1, hour11, minute1 and minute2 are
     * also reused by the pickup pickers through initHour and initMinute.
     */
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
    private TextView tv_content_tips;//提示内容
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
    /**
     * Running order total as plain decimal text. refreshPriceView resets it from the server total,
     * and the waiver and deposit switches then add or subtract single fees. Each switch change
     * must therefore be applied exactly once.
     */
    private String realTotal;
    private AppManager manager;
    /**
     * Return time parts picked in the manual return picker; the confirm step of update_sure_next
     * joins them as year-month-day hour:minute.
     */
    private String yearReturn = "";
    private String monthReturn = "";
    private String dayReturn = "";
    private String hourReturn = "";
    private String minuteReturn = "";
    /**
     * sysTime is the server time text from reqNet4Date, and sysDate and sysLong are its parsed
     * forms. fiveAfter and sixtyAfter are five and sixty minutes later in milliseconds, the bounds
     * of the pickup window.
     */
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
    private DialogUtils intervalTipsDialog;
    private DialogUtils repeatOrderDialog;
    /**
     * Pickup time parsed by the manual return picker's first step; if parsing fails it keeps its
     * earlier value.
     */
    private Date takeTempDate = null;
    /**
     * Label of the return day last chosen; the return hour listener uses it to pick the minute
     * range when the hour equals the pickup hour.
     */
    private String minuteTag;
    /**
     * Minute of the pickup time plus one minute, set by initReturnHourNew. It is the lower or
     * upper minute bound on a return day that shares the pickup hour.
     */
    private int takeMinute;
    private String takeTemp;

    /*
    操作日历
     */
    private Calendar calendar;
    /**
     * Price items sent as itemIds. refreshPriceView creates or empties it, and the commit handler
     * refills it from the latest price response, skipping the waived deposit and an unchecked
     * waiver.
     */
    private List<DividPriceOption> priceOptions;
    //下面是数据
    private DividPriceDetailBean priceDetailBean;
    private UserDetailBean userDetailBean;
    private String businessType;//业务类型

    /**
     * Copy of the car's activity texts that the handler rotates through; refreshUI replaces its
     * contents.
     */
    List<DividCarDetailBean2.ActiveInfos> activeInfosList;//活动信息列表
    /**
     * Set in initSetView; while it is non-null, the handler schedules the next rotation after each
     * message.
     */
    Runnable runnable;

    // 每隔一秒轮换显示一条活动信息
    Handler autoActiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled. With three entries the text goes from index 2 to 1 to 0.
            // activeCountdown then drops below 1 and is reset to 3, so the cycle repeats. The list
            // must not be empty when a message arrives.
            switch (msg.what) {
                case 0:
                    if (activeCountdown < 1) {
                        activeCountdown = activeInfosList.size();
                    }
                    // It runs from size down to 1, so activeCountdown - 1 is always a valid
                    // index into a non-empty list.
                    tv_active.setText(activeInfosList.get(activeCountdown - 1).activeDescription);
                    activeCountdown--;
                    // The next change comes about two seconds later: the runnable runs after 1000
                    // ms and sends message 0 with another 1000 ms delay.
                    if (runnable != null) {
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
        // Layout resource used for the activity's content view.
        return R.layout.activity_divide_car_detail2;
    }

    @Override
    public void initWidget() {
        // Formatters and option lists are created before findView and the requests, because the
        // pickers and network callbacks write into them.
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
        // Registration lets onEventMainThread receive the station picked on the map; onDestroy
        // removes it.
        EventBus.getDefault().register(this);//注册EventBus
        // Views are found before listeners are set on them, and the intent is read before reqNet
        // needs carId; the commit dialog is built last, and only the commit flow uses it later.
        findView();
        initSetView();
        getBundle();
        reqNet();
        initCommitDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the login or deposit screen, so the price and the
        // deposit-waiver state reflect any change made there.
        if (isRefreshPrice) { //需要刷新价格的时候刷新
            reqNet4Price();
            isRefreshPrice = false;
        }
    }

    /**
     * Called at the end of refreshUI. Nothing happens until both times are set. A package goes
     * straight to the price request because its times are fixed; otherwise the duration tip may be
     * shown first.
     */
    private void checkDate4Price() {
        if (StrUtil.isEmpty(this.takeCarTime) || StrUtil.isEmpty(this.returnCarTime)) {
            return;
        }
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
        // With no extras every field keeps its default. getString with a default returns that
        // default when the key is missing or null, so comboId falls back to empty text and
        // businessType to hourly rental.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("carId");
            comboId = bundle.getString("comboId", "");
            takeCarTime = bundle.getString("takeCarTime");
            returnCarTime = bundle.getString("returnCarTime");
            businessType = bundle.getString("businessType", HOUR_RENT);
        }
    }

    /**
     * 请求车辆数据
     */
    private void reqNet() {
        // Without carId no request is made and the screen stays empty. The comboId is sent only
        // when present, and type carries the business type.
        if (!StrUtil.isEmpty(carId)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("carId", carId);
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
                    loadingCarDetail.stopShowLoading();
                    // An empty body and a body that cannot be parsed end in the same network-error
                    // toast, and refreshUI does not run.
                    if (!StrUtil.isEmpty(data)) {
                        carDetails = GsonUtils.parse2Bean(data, DividCarDetailBean2.class);
                        if (carDetails != null) {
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
                            // These three are copied without an emptiness check, so a value
                            // missing from the response replaces the old one.
                            rentTimeInterval = carDetails.rentTime;
                            convertTime = carDetails.convertTime;
                            fullCut = carDetails.fullCut;

                            // The return station starts as the car's own station until the user
                            // picks another on the map.
                            choosedStationId = carDetails.stationId;
                            returnCarAddress = carDetails.returnCarStationName;
                            // refreshUI ends by calling checkDate4Price, so a successful detail
                            // load leads on to the price request when both times are known.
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
                    // A tip only stops the loading indicator; no message is shown.
                    loadingCarDetail.stopShowLoading();
                }

                @Override
                public void onErr(VolleyError err) {
                    loadingCarDetail.stopShowLoading();
                    ToastUtil.showShort(DivideCarDetailActivity2.this, "网络异常，请重试！");
                    // On a network error the toolbar shows 未知 in place of the car name.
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
        // Nothing is sent while carDetails is null. The times go exactly as stored, in yyyy-MM-dd
        // HH:mm form, and comboId only when there is one.
        Map<String, String> reqParams = new HashMap<>();
        if (carDetails != null) {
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
                    if ("ec00065".equalsIgnoreCase(code)) {
                        ToastUtil.show(getApplicationContext(),
                                msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(String data) {
                    loadingPrice.stopShowLoading();
                    if (!StrUtil.isEmpty(data)) {
                        // The order below matters: allowFreeDeposit must be stored before
                        // refreshPriceView, which uses it to set the deposit switch.
                        // refreshDialogView then reads the fee fields that refreshPriceView filled
                        // from the price items.
                        priceDetailBean = GsonUtils.parse2Bean(data, DividPriceDetailBean.class);
                        if (priceDetailBean != null) {
                            allowFreeDeposit = priceDetailBean.allowFreeDeposit;
                            refreshPriceView();
                            showPriceRelativeLayout(View.VISIBLE);
                            refreshDialogView();
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(),
                                "网络异常，请重试！", Toast.LENGTH_SHORT);
                    }

                }


                @Override
                public void onTips(String msg) {
                    // The message-only variant ignores the server text and shows the generic
                    // network error.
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
            loadingPrice.startShowLoading();
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }

    /**
     * Decides whether to warn that the rental has reached the daily conversion threshold before
     * the price is requested. The hour difference from DateUtils.dateDiff is parsed as an int.
     * With convertTime 6.0, a 7-hour rental gets the tip with xxx replaced by 6, while a 5-hour or
     * a 25-hour rental goes straight to the price request.
     */
    private void checkTimeInterval() {
        String tip = "";

        String timeInterval = DateUtils.dateDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        if (!StrUtil.isEmpty(convertTime)) {
            //添加相关逻辑提醒
            int advanceTime = (int) Double.parseDouble(convertTime);
            if (Integer.parseInt(timeInterval) >= advanceTime && Integer.parseInt(timeInterval) < 24) {
                tip = advancedTips.replace("xxx", advanceTime + "");
            }
        }
        // The left button reopens the pickup and return pickers through reqNet4Date. The right one
        // keeps the chosen times, shows them in the labels and requests the price.
        if (!StrUtil.isEmpty(tip)) {
    		intervalTipsDialog.setDialog("用车提示", tip, "修改时间", "取消", new DialogUtils.CommonDialogClickListenter() {
    			
    			@Override
    			public void confirm() {
    				intervalTipsDialog.closeProgressDilog();
    				reqNet4Date();
    			}
    		}, new DialogUtils.CommonDialogRightClickListenter() {
    			@Override
    			public void rightClick() {
    				intervalTipsDialog.closeProgressDilog();
    				in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
    				in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
    				reqNet4Price();
    			}
    		});
    		intervalTipsDialog.showTipsDialog();
        } else {
            // Without a tip the labels are updated to MM-dd HH:mm and the price is requested at
            // once.
            in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            reqNet4Price();
        }
    }

    /**
     * Fills the help dialog content views from the fee fields; the one-off insurance row is shown
     * only for hourly rental.
     */
    private void refreshDialogView() {

        tv_time_price.setText("￥" + orderRentPrice);
        tv_mile_price.setText("￥" + orderMileage);
        if (businessType.equals(HOUR_RENT)) {
            tv_insurance_price.setText("￥" + insurance_price_once);
            once_price_ll.setVisibility(View.VISIBLE);
        } else {
            once_price_ll.setVisibility(View.GONE);
        }
        tv_insurance_price_day.setText("￥" + insurance_price_day);
        // This row lives in the waiver help view and shows orderSofmp.
        tv_once_price.setText("￥" + orderSofmp);
    }//是否使用免押金
    /**
     * 页面赋值
     */
    private void refreshPriceView() {
        // Nothing changes, not even realTotal, when the response has no price items.
        if (priceDetailBean != null && priceDetailBean.priceItem != null && priceDetailBean.priceItem.size() > 0) {
            // Fields are only overwritten by matching items, so a fee that a later response leaves
            // out keeps its earlier value.
            distributePriceItem(priceDetailBean.priceItem);
            // realTotal starts as the server total. The deposit and waiver toggles then adjust it
            // incrementally.
            realTotal = new BigDecimal(priceDetailBean.totalPrice) + "";
            // Rent and mileage are shown together: with rent 100.00 and mileage 20.00 the row
            // reads ￥120.00. The gift text appears only when both are exactly 0.00.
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
            // In modes 0 and 2 the deposit stays in the total and the switch is forced off.
            if ("0".equals(allowFreeDeposit) || "2".equals(allowFreeDeposit)) {//不允许免押金
                if (ZERO.equals(orderDeposit)) {
                    car_cash_price.setText("免押金");
                } else {
                    car_cash_price.setText("￥" + orderDeposit);
                }
                // If setChecked runs the switch listener, that listener changes realTotal. The
                // assignment below sets the total back to the server total, so the result does not
                // depend on the listener.
                free_cash_swithButton.setChecked(false);
                useBond = false;
                realTotal = new BigDecimal(priceDetailBean.totalPrice) + "";
            } else {//允许免押金
                // In any other mode the deposit starts waived: the switch is turned on and the
                // deposit is taken out of the server total.
                car_cash_price.setText("已免");
                free_cash_swithButton.setChecked(true);
                useBond = true;
                // Recomputed after setChecked for the same reason as above. With a server total of
                // 500.00 and a deposit of 300.00 the total becomes 200.00.
                BigDecimal total = new BigDecimal(priceDetailBean.totalPrice);
                BigDecimal deposit = new BigDecimal(orderDeposit);
                realTotal = total.subtract(deposit) + "";
            }
            // This is set before the waiver and full-cut rows. Later toggles change realTotal,
            // not the server total.
            tv_total_price.setText("￥" + realTotal);
            // Text of the waiver fee row; whether the row is visible is set by
            // mathTotalPriceWithSofmp.
            if (ZERO.equals(orderSofmp)) {
                car_cost_price.setText("赠送");
            } else {
                car_cost_price.setText("￥" + orderSofmp);
            }

            // The full-cut row appears only when there is no package and fullCut has text.
            if(StrUtil.isEmpty(comboId)){//无套餐时
                if(!StrUtil.isEmpty(fullCut)){
                    full_cut_price.setText(fullCut);
                    full_cut_rl.setVisibility(View.VISIBLE);
                }else{
                    full_cut_rl.setVisibility(View.GONE);
                }
            }else{
                full_cut_rl.setVisibility(View.GONE);
            }


            // A non-zero opening fee shows its own row and hides the full-cut row, even if the
            // check above showed it.
            if(ZERO.equals(firstRent)){
                first_rent_rl.setVisibility(View.GONE);
            }else{
                first_rent_price.setText("￥" + firstRent);
                first_rent_rl.setVisibility(View.VISIBLE);
                full_cut_rl.setVisibility(View.GONE);
            }

            // Emptied here so that items from an earlier response are never sent; the commit
            // handler fills it again.
            if (priceOptions == null) {
                priceOptions = new ArrayList<DividPriceOption>();
            } else {

                priceOptions.clear();
            }
        }
    }

    /**
     * 计算不计免赔是否开启导致的金额变化
     */
    private void mathTotalPriceWithSofmp(boolean isCheck) {
        // Adds or removes the waiver fee from the running total. It must be called once per real
        // state change, because calling it twice in the same state adds or removes the fee twice.
        // For example, 200.00 with a 5.00 fee becomes 205.00 when switched on and 200.00 again
        // when switched off.
        BigDecimal total = new BigDecimal(realTotal);
        BigDecimal fee = new BigDecimal(orderSofmp);
        if (isCheck) {
            // The waiver fee row is visible only while the waiver is on.
            car_cost_rl.setVisibility(View.VISIBLE);
            realTotal = total.add(fee) + "";
        } else {
            car_cost_rl.setVisibility(View.GONE);
            realTotal = total.subtract(fee) + "";
        }

        tv_total_price.setText("￥" + realTotal);
    }

    /**
     * 计算免押金开启导致的金额变化
     */
    private void mathTotalPriceWithOrderDeposit(boolean isCheck) {
        // Same contract as the waiver version, applied to the deposit. Waiving subtracts it and
        // restoring adds it back. For example, 200.00 becomes 500.00 again when a 300.00 deposit
        // is restored.
        BigDecimal total = new BigDecimal(realTotal);
        BigDecimal deposit = new BigDecimal(orderDeposit);
        if (isCheck) {
            car_cash_price.setText("已免");
            realTotal = total.subtract(deposit) + "";
        } else {
            // Restoring the deposit shows its amount, or 免押金 when it is exactly 0.00.
            if (ZERO.equals(orderDeposit)) {
                car_cash_price.setText("免押金");
            } else {
                car_cash_price.setText("￥" + orderDeposit);
            }
            realTotal = total.add(deposit) + "";
        }
        tv_total_price.setText("￥" + realTotal);
    }

    /**
     * 分解整合金额相关
     */
    private void distributePriceItem(List<DividPriceOption> item) {
        // Each item is matched by id and its price copied into the field for that fee. Ids that
        // match nothing are skipped, and if an id repeats, the last item wins.
        for (DividPriceOption d :item){
            if(ORDERRENT.equals(d.getItemId())){//租金
                orderRentPrice = d.getPrice();
            }else if(ORDERDEPOSIT.equals(d.getItemId())){//押金
                orderDeposit = d.getPrice();
            }else if(ORDERSOFMP.equals(d.getItemId())){//不计免赔费
                orderSofmp = d.getPrice();
                // "0" turns the waiver off; any other value, null too, switches it on and sets
                // the switch to match.
                if ("0".equals(d.getRequired())) {//不需要
                    isSofmpChecked = false;
                    // setChecked may run the waiver switch listener, which adds or removes the fee
                    // from realTotal and sets the waiver row's visibility. refreshPriceView
                    // assigns realTotal afresh after this loop, so only the visibility change
                    // lasts.
                    swithButton.setChecked(false);
                } else {
                    isSofmpChecked = true;
                    swithButton.setChecked(true);
                }
            }else if(ORDERINSURANCE.equals(d.getItemId())){//保险
                orderInsurance = d.getPrice();
            }else if(ORDERMILEAGE.equals(d.getItemId())){//里程费
                orderMileage = d.getPrice();
            }else if(FIRSTRENT.equals(d.getItemId())){//首月月租
                firstRent = d.getPrice();
            }
        }
    }

    /**
     * 初始化页面变量
     */
    private void findView() {
        // Binds views by id through find. The help content views are inflated separately, because
        // they are not part of the activity layout.
        show_car_info = find(R.id.show_car_info);
        show_car_info_iv = find(R.id.show_car_info_iv);
        car_station_rl = find(R.id.car_station_rl);
        car_station_tv = find(R.id.car_station_tv);
        recyclerview_rl = find(R.id.recyclerview_rl);
        only_day_rent_rl = find(R.id.only_day_rent_rl);
        only_day_rent_price = find(R.id.only_day_rent_price);
        // Inflater from the application context, used later for the picker pop-ups.
        inflater = LayoutInflater.from(getApplicationContext());
        in_take_car_time = find(R.id.in_take_car_time);
        in_return_car_time = find(R.id.in_return_car_time);
        in_take_car_station = find(R.id.in_take_car_station);
        in_return_car_station = find(R.id.in_return_car_station);
        in_take_car_time_gonext = find(R.id.in_take_car_time_gonext);
        in_return_car_time_gonext = find(R.id.in_return_car_time_gonext);

        in_take_car_station_next = find(R.id.in_take_car_station_next);
        in_return_car_station_next = find(R.id.in_return_car_station_next);

        in_take_car_time_click = find(R.id.in_take_car_time_click);
        in_return_car_time_click = find(R.id.in_return_car_time_click);
        in_take_car_station_click = find(R.id.in_take_car_station_click);
        in_return_car_station_click = find(R.id.in_return_car_station_click);
        car_price = find(R.id.car_price);

        car_insurance_price = find(R.id.car_insurance_price);

        car_cash_price = find(R.id.car_cash_price);

        car_cost_price = find(R.id.car_cost_price);
        tv_car_licence = find(R.id.tv_car_licence);
        tv_company_name = find(R.id.tv_company_name);
        tv_telephone_num = find(R.id.tv_telephone_num);
        tv_total_price = find(R.id.tv_total_price);
        commit = find(R.id.commit);
        iv_car_pic = find(R.id.iv_car_pic);

        tv_hour_rent_price = find(R.id.tv_hour_rent_price);
        tv_day_rent_price = find(R.id.tv_day_rent_price);
        tv_night_time = find(R.id.tv_night_time);
        tv_night_price = find(R.id.tv_night_price);
        rl_float_caption_nomal = find(R.id.rl_float_caption_nomal);
        rl_float_caption_night = find(R.id.rl_float_caption_night);

        swithButton = find(R.id.swithButton);
        free_cash_swithButton = find(R.id.free_cash_swithButton);

        car_price_rl = find(R.id.car_price_rl);
        car_insurance_rl = find(R.id.car_insurance_rl);
        car_free_cash_rl = find(R.id.car_free_cash_rl);
        car_cash_rl = find(R.id.car_cash_rl);
        car_free_rl = find(R.id.car_free_rl);
        car_cost_rl = find(R.id.car_cost_rl);

        active_infos = find(R.id.active_infos);
        ad_article = find(R.id.ad_article);
        toolbar = find(R.id.toolbar);

        car_price_help = find(R.id.car_price_help);
        car_insurance_help = find(R.id.car_insurance_help);
        car_free_cash_help = find(R.id.car_free_cash_help);
        car_cash_help = find(R.id.car_cash_help);
        car_free_help = find(R.id.car_free_help);

        // Four separate dialog helpers. helpDialog also hosts showCheckDialog messages, tipsDialog
        // the phone, deposit and refund prompts, intervalTipsDialog the duration tip, and
        // repeatOrderDialog the order errors.
        helpDialog = new DialogUtils(this, false);
        repeatOrderDialog = new DialogUtils(this, false);
        intervalTipsDialog = new DialogUtils(this, false);
        tipsDialog = new DialogUtils(this, false);
        mRecyclerView = find(R.id.recyclerview);

        // Inflated once and reused every time the matching help link is tapped.
        car_price_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);

        tv_time_price = car_price_contentView.findViewById(R.id.tv_time_price);
        tv_mile_price = car_price_contentView.findViewById(R.id.tv_mile_price);

        car_insurance_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        once_price_ll = car_insurance_contentView.findViewById(R.id.once_price_ll);
        tv_insurance_price = car_insurance_contentView.findViewById(R.id.tv_insurance_price);
        tv_insurance_price_day = car_insurance_contentView.findViewById(R.id.tv_insurance_price_day);

        car_cash_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        car_free_cash_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_free_cash, null);

        car_free_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        tv_once_price = car_free_contentView.findViewById(R.id.tv_once_price);

        // Shared body of showCheckDialog; its text view is rewritten before each display.
        car_check_contentView = View.inflate(this, R.layout.dialog_common_tips, null);

        tv_content_tips = car_check_contentView.findViewById(R.id.tv_content_tips);
        tv_active = find(R.id.tv_active);

        full_cut_rl = find(R.id.full_cut_rl);
        full_cut_price = find(R.id.full_cut_price);

        first_rent_rl = find(R.id.first_rent_rl);
        first_rent_price= find(R.id.first_rent_price);

    }

    private void initSetView() {
        // These rows register the activity itself as their click listener.
        show_car_info.setOnClickListener(this);
        car_station_rl.setOnClickListener(this);
        tv_telephone_num.setOnClickListener(this);
        // The list must exist before refreshUI copies activity texts into it.
        activeInfosList = new ArrayList<>();
        manager = AppManager.getAppManager();
        // init loading
        loadingCarDetail = new LoadingUtil(DivideCarDetailActivity2.this, "详情加载中...");
        loadingPrice = new LoadingUtil(DivideCarDetailActivity2.this, "价格查询中...");
        loadingUserInfo = new LoadingUtil(DivideCarDetailActivity2.this, "个人信息验证中...");
        loadingOrderDetail = new LoadingUtil(DivideCarDetailActivity2.this, "订单提交中...");
        loadingTime = new LoadingUtil(DivideCarDetailActivity2.this, "系统时间获取中...");
        loadingStations = new LoadingUtil(DivideCarDetailActivity2.this, "获取还车网点信息...");

        // The title stays empty until the car name arrives.
        ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar, "", -1, null);
        // The waiver switch stores its state before adjusting the total, so isSofmpChecked always
        // matches the switch that the commit filter reads.
        swithButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSofmpChecked = isChecked;
                mathTotalPriceWithSofmp(isChecked);

            }
        });
        free_cash_swithButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // In mode 0 switching the waiver on is refused: the switch is flipped back and the
                // user's verification is checked, which ends in a prompt to top up the deposit.
                if ("0".equals(allowFreeDeposit) && isChecked) {// 当前免保证金模式为0
                    // Turning the switch off from inside its own listener can run this listener
                    // again with false, and that default branch adds the deposit to realTotal. The
                    // total is therefore rebuilt from the server total right after, plus the
                    // waiver fee when that switch is on. A server total of 500.00 with a waiver of
                    // 5.00 gives 505.00.
                    free_cash_swithButton.setChecked(false);
                    if (swithButton.isChecked()) {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice).add(new BigDecimal(orderSofmp));
                    } else {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice);
                    }
                    tv_total_price.setText("￥" + realTotal);

                    // Marks the check as coming from this switch, so userInfoCheck shows the
                    // deposit prompt rather than the commit dialog.
                    commitType = TYPE_CHANGE_FREE_CASH_BUTTON;
                    // 用户信息
                    reqNet4UserInfo();
                } else if ("2".equals(allowFreeDeposit) && isChecked) {// 当前免保证金模式为2
                    // Mode 2 is refused the same way, with the total rebuilt the same way, but a
                    // fixed refund notice is shown instead of a verification check.
                    free_cash_swithButton.setChecked(false);
                    if (swithButton.isChecked()) {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice).add(new BigDecimal(orderSofmp));
                    } else {
                        realTotal = "" + new BigDecimal(priceDetailBean.totalPrice);
                    }
                    tv_total_price.setText("￥" + realTotal);
                    tipsDialog.setDialog("温馨提示", "抱歉，您的保证金正在退款中，无法使用。", "确定", null, new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            tipsDialog.closeProgressDilog();
                        }
                    }, null);
                    tipsDialog.showTipsDialog();

                } else {
                    // Any other mode lets the switch work normally: the state is stored and the
                    // deposit is removed or added back.
                    useBond = isChecked;
                    mathTotalPriceWithOrderDeposit(isChecked);
                }
            }
        });

        // The commit button and help links also go to the shared click handler.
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


        // Filled by refreshUI with the attribute chips; the adapter reads from it by position.
        mDatas = new ArrayList<>();


        // Each run sends message 0 one second later, and the handler posts the runnable again,
        // which keeps the rotation going.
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
        // Called at the end of every refreshUI. A new adapter is attached each time, and the grid
        // has three columns.
        mRecyclerViewAdapter = new MRecyclerViewAdapter();
        mRecyclerView.setHasFixedSize(true);
        // This local manager hides the AppManager field of the same name inside this method.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        // canScrollVertically only returns a value and changes nothing.
        manager.canScrollVertically();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

    }


    /**
     * Empties the lists that the manual pickers append to; callers clear before refilling so
     * entries do not repeat.
     */
    private void clearList() {
        yearMonthUpdate.clear();
        dayUpdate.clear();
        hour1.clear();
        minute1.clear();
        minute2.clear();
    }

    @Override
    public void widgetClick(View v) {
        // Single click handler for the screen, the time picker windows and their buttons,
        // dispatched on view id.
        switch (v.getId()) {
            case R.id.in_take_car_time_click:// 选择取车时间
                // For a package the times are fixed, so a notice is shown in place of the picker.
                if (nightLock) {
                    String content = "\t\t\t夜间套餐为固定租用时长，不可更改，不可续租，提前还车不会退还未使用费用";
                    showCheckDialog("夜间套餐说明", content, Gravity.LEFT, null);
                } else {
                    // Fetches server time first; the pickup picker opens from the response and
                    // leads into the return picker.
                    reqNet4Date();
                }
                break;
            // Opens the map for the car's station with type 1 and the pickup address.
            case R.id.in_take_car_station_click:// 门店地址
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude",
                            carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetails.pickCarAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.in_return_car_time_click:// 选择还车时间
                LogUtil.e(TAG, "点击还车时间");
                if (nightLock) {
                    String content = "\t\t\t夜间套餐为固定租用时长，不可更改，不可续租，提前还车不会退还未使用费用";
                    showCheckDialog("夜间套餐说明", content, Gravity.LEFT, null);
                } else {
                    // The label still showing its placeholder means no pickup time has been
                    // chosen. The placeholder must match the text refreshUI sets.
                    if (!in_take_car_time.getText().toString().equals("选择取车时间")) {
                        showReturnTime();
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "请选取取车时间！");
                    }
                }
                break;
            case R.id.in_return_car_station_click:// 门店地址
                // The station list request needs the car id from the details.
                if (carDetails == null || StrUtil.isEmpty(carDetails.carId)) {
                    return;
                }
                reqNet4StationList();
                break;
            case R.id.car_price_help:// 车辆租金
                // Each help link shows its prebuilt content view in helpDialog; refreshDialogView
                // keeps the fee texts inside them current.
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆租金",
                            car_price_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_insurance_help:// 基本保险
                if (helpDialog != null) {
                    helpDialog.setDialog("基本保险费",
                            car_insurance_contentView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_free_cash_help:// 免押金
                if (helpDialog != null) {
                    helpDialog.setDialog("免押金", car_free_cash_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_cash_help:// 车辆押金
                if (helpDialog != null) {
                    helpDialog.setDialog("车辆押金", car_cash_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_free_help:// 不计免赔险
                if (helpDialog != null) {
                    helpDialog.setDialog("不计免赔险", car_free_contentView,
                            null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.show_car_info:
                // The first tap opens the attribute grid, since carInfoOpen starts false.
                if (carInfoOpen) {
                    showCarinfoItem(false);
                } else {
                    showCarinfoItem(true);
                }
                // This flips only after the call, so carInfoOpen always records the state the item
                // list is now in.
                carInfoOpen = !carInfoOpen;
                break;
            case R.id.car_station_rl:
                // Same map view as the pickup station row.
                if (carDetails != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetails.latitude);
                    bundle.putString("longitude",
                            carDetails.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetails.pickCarAddress);
                    startActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.tv_telephone_num:// 门店电话
                // Offers the shown number with a call button; nothing happens while the number
                // text is empty.
                callPhone();
                break;
            case R.id.commit:// 提交订单
                // Either label still showing its placeholder means that time was never chosen, so
                // commit is refused.
                if (in_take_car_time.getText().toString().equals("选择取车时间") ||
                        in_return_car_time.getText().toString().equals("选择还车时间")) {
                    ToastUtil.showShort(this, "取车、还车时间不能为空！");
                } else {
                    // Both the car details and a price response are needed, since the items sent
                    // with the order come from the price response.
                    if (carDetails != null && priceDetailBean != null) {// 直接从服务器获取当前时间
                        // 进行比较
                        if (priceOptions != null && priceOptions.size() > 0) {
                            priceOptions.clear();
                        }
                        // Rebuilds the items sent as itemIds. For example, with items for rent,
                        // deposit and waiver, the deposit waived and the waiver off, only the rent
                        // item is kept.
                        for (DividPriceOption priceOption : priceDetailBean.priceItem) {
                            if (ORDERDEPOSIT.equals(priceOption.getItemId()) && useBond) {
                                System.out.println("======useBond======" + useBond);
                            } else if (ORDERSOFMP.equals(priceOption.getItemId()) && !isSofmpChecked) {
                                System.out.println("==============isSofmpChecked==========" + isSofmpChecked);
                            } else {
                                priceOptions.add(priceOption);
                            }
                        }
                        // TYPE_COMMIT makes userInfoCheck open the commit dialog once the time
                        // check and verification pass.
                        commitType = TYPE_COMMIT;
                        // COMMIT_NOW routes a successful time check to the verification request
                        // rather than straight to the order.
                        req4SystemTimeCompareTakeCarTime(COMMIT_NOW);
                    } else {
                        ToastUtil.show(getApplicationContext(),
                                "网络异常，请重试！", Toast.LENGTH_SHORT);

                    }

                }
                break;
            case R.id.tv_cancel:// 取消按钮
                // Cancel buttons of the time picker windows just close the window; no time
                // changes.
                pop.dismiss();
                break;
            case R.id.rl_cancle:
                pop.dismiss();
                break;
            case R.id.tv_sure_next://下一步
                // The button is two-step: it reads 下一步 while the pickup time is chosen and 确定 once
                // the return columns are shown.
                if (tv_sure_next.getText().toString().equals("下一步")) {
                    tv_sure_next.setText("确定");
                    tv_title.setText("请选择还车时间");
                    // takeTemp must be set before initReturnHourNew, which parses it to find where
                    // the return ranges start.
                    takeTemp = ymdStr + " " + hStr + ":" + mStr;
                    // Lists are cleared first because initReturnHourNew only appends.
                    clearAll();
                    // Passing 1 also fills the day labels and sets minuteTag to the first day
                    // offered.
                    initReturnHourNew("1");
                    pv_day.setData(day);
                    pv_day.setSelected(0);
                    // Each day label rebuilds every hour and minute list for that day. It also
                    // records the return date with the first hour and minute on offer, so
                    // confirming without touching the other columns still gives a full return
                    // time.
                    pv_day.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            minuteTag = text;
                            if (text.equals("今天")) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour1);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute1);
                                pv_minute.setSelected(0);
                                ymdStr1 = ymd.format(sysDate);
                                hStr1 = hour111.get(0);
                                mStr1 = minute11.get(0);
                            }
                            // day1 holds the days one, two and three after server time, followed
                            // by either the fourth day or an empty entry that never matches a
                            // shown label.
                            if (text.equals(day1.get(0))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour2);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute2);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour222.get(0);
                                mStr1 = minute22.get(0);
                            }
                            if (text.equals(day1.get(1))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour3);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute3);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 2);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour333.get(0);
                                mStr1 = minute33.get(0);
                            }
                            if (text.equals(day1.get(2))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour4);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute4);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 3);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour444.get(0);
                                mStr1 = minute44.get(0);
                            }
                            if (text.equals(day1.get(3))) {
                                clearContent();
                                initReturnHourNew("");
                                pv_hour.setData(hour5);
                                pv_hour.setSelected(0);
                                pv_minute.setData(minute5);
                                pv_minute.setSelected(0);
                                calendar.setTime(sysDate);
                                calendar.add(Calendar.DAY_OF_MONTH, 4);
                                ymdStr1 = ymd.format(calendar.getTime());
                                hStr1 = hour555.get(0);
                                mStr1 = minute55.get(0);
                            }
                        }
                    });


                    pv_hour.setData(hour11);
                    pv_hour.setSelected(0);
                    // When the return hour equals the pickup hour, the minutes depend on the day.
                    // The first day starts at the pickup minute, the dayMin entry at index 3 ends
                    // at it, and the two days between offer all 60. Any other hour offers all 60
                    // minutes.
                    pv_hour.setOnSelectListener(new PickerView.onSelectListener() {

                        @Override
                        public void onSelect(String text) {
                            hStr1 = text;
                            if (hStr1.equals(hStr)) {//与取车时间同一小时
                                clearMinutes();
                                if (minuteTag.equals("今天") || dayMin.indexOf(minuteTag) == 0) {
                                    for (int i = takeMinute; i <= 59; i++) {
                                        if (i < 10) {
                                            minute111.add("0" + i);
                                        } else {
                                            minute111.add("" + i);
                                        }
                                    }
                                    mStr1 = minute111.get(0);
                                    pv_minute.setData(minute111);
                                    pv_minute.setSelected(0);
                                } else if (dayMin.indexOf(minuteTag) == 3) {
                                    for (int i = 0; i <= takeMinute; i++) {
                                        if (i < 10) {
                                            minute111.add("0" + i);
                                        } else {
                                            minute111.add("" + i);
                                        }
                                    }
                                    mStr1 = minute111.get(0);
                                    pv_minute.setData(minute111);
                                    pv_minute.setSelected(0);
                                } else if (dayMin.indexOf(minuteTag) == 1 || dayMin.indexOf(minuteTag) == 2) {
                                    for (int i = 0; i <= 59; i++) {
                                        if (i < 10) {
                                            minute111.add("0" + i);
                                        } else {
                                            minute111.add("" + i);
                                        }
                                    }
                                    mStr1 = minute111.get(0);
                                    pv_minute.setData(minute111);
                                    pv_minute.setSelected(0);
                                }
                            } else {//与取车时间不同小时
                                clearMinutes();
                                for (int i = 0; i <= 59; i++) {
                                    if (i < 10) {
                                        minute111.add("0" + i);
                                    } else {
                                        minute111.add("" + i);
                                    }
                                }
                                mStr1 = minute111.get(0);
                                pv_minute.setData(minute111);
                                pv_minute.setSelected(0);
                            }
                        }
                    });

                    // The first minute is recorded so that confirming at once still yields a
                    // complete return time.
                    mStr1 = minute111.get(0);

                    pv_minute.setData(minute111);
                    pv_minute.setSelected(0);
                    pv_minute.setOnSelectListener(new PickerView.onSelectListener() {

                        @Override
                        public void onSelect(String text) {
                            mStr1 = text;
                        }
                    });


                } else if (tv_sure_next.getText().toString().equals("确定")) {
                    // Both times are rebuilt from the picked parts; the duration check then leads
                    // to the price request.
                    takeCarTime = ymdStr + " " + hStr + ":" + mStr;
                    returnCarTime = ymdStr1 + " " + hStr1 + ":" + mStr1;
                    pop.dismiss();
                    checkTimeInterval();
                }
                break;

                /*************************手动修改租车时间*************************/

            case R.id.update_cancle:
                pop.dismiss();
                break;
            case R.id.update_cancel:
                pop.dismiss();
                break;
            case R.id.update_sure_next:
                // Same two-step button as tv_sure_next, for the column-based picker.
                if (update_sure_next.getText().toString().equals("下一步")) {
                    takeTemp = ymdStr + " " + hStr + ":" + mStr;
                    // If parsing fails, takeTempDate keeps its previous value.
                    try {
                        takeTempDate = formater.parse(takeTemp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    update_sure_next.setText("确定");
                    update_title.setText("请选择还车时间");
                    // Without details there is no rental limit, so the window is closed.
                    if (carDetails == null) {
                        ToastUtil.showShort(getApplicationContext(), "未获取到最小租赁时长！");
                        pop.dismiss();
                    } else {
                        // false reuses the open window and its pickers, so this works only after
                        // showTimePickerUpdate has built them; rentDay is the longest rental in
                        // days.
                        showReturnTimePickerUpdate(takeTempDate, false, carDetails.rentDay);
                    }

                } else if (update_sure_next.getText().toString().equals("确定")) {
                    // takeTemp is the pickup text saved at the first step, and the return parts
                    // come from the return columns. Both end up in yyyy-MM-dd HH:mm form, because
                    // every part is two-digit text.
                    takeCarTime = takeTemp;
                    returnCarTime = yearReturn + "-" + monthReturn + "-" + dayReturn + " "
                            + hourReturn + ":" + minuteReturn;
                    pop.dismiss();
                    checkTimeInterval();
                }
                break;
        }
    }


    /**
     * 还车时间选择器
     *
     * @param takeTempDate 取车时间
     * @param newWindow 是否新建并弹出选择窗口
     * @param rentDay 最长租期（天）
     */
    private void showReturnTimePickerUpdate(Date takeTempDate, boolean newWindow,String rentDay) {
        // Builds the return columns of the manual picker between the shortest and the longest
        // allowed rental. rentDay must be integer text, or parseInt throws.
        int maxDay=Integer.parseInt(rentDay);
        //清除数据
        clearList();
        // When newWindow is false the existing window and picker views are reused, so they must
        // already have been created by an earlier call with newWindow true.
        if (newWindow) {
            View view = inflater.inflate(R.layout.layout_cardetail_timepicker1, null);
            pv_year_month_update = view.findViewById(R.id.pv_year_month_update);
            pv_day_update = view.findViewById(R.id.pv_day_update);
            pv_hour_update = view.findViewById(R.id.pv_hour_update);
            pv_minute_update = view.findViewById(R.id.pv_minute_update);
            update_cancle = view.findViewById(R.id.update_cancle);
            update_cancle.setOnClickListener(this);
            update_cancel = view.findViewById(R.id.update_cancel);
            update_cancel.setOnClickListener(this);
            update_title = view.findViewById(R.id.update_title);
            update_title.setText("请选择还车时间");
            update_sure_next = view.findViewById(R.id.update_sure_next);
            update_sure_next.setText("确定");
            update_sure_next.setOnClickListener(this);
            // When a pop-up is already showing, the method returns here before any column is
            // filled.
            if (pop != null && pop.isShowing()) return;
            pop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(toolbar);
        }
        // The return window runs from pickup plus rentTime hours to pickup plus rentDay days. For
        // pickup at 10:00 with rentTime 4 and rentDay 3, the earliest return is 14:00 the same day
        // and the latest 10:00 three days later.
        if (businessType.equals(HOUR_RENT)) {
            LogUtil.i(">>>>",carDetails.rentTime);
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            long minRentTimeLong = minRentTime * 60L * 60L * 1000L;
            long returnTimeMinLong = takeTempDate.getTime() + minRentTimeLong;
            // The span in milliseconds is computed in double and cast back to long.
            long returnTimeMaxLong =  takeTempDate.getTime() + (long)(maxDay*24.0 * 60.0 * 60.0 * 1000.0);
            String month1 = monthFormaterUpdate.format(returnTimeMinLong);
            String month2 = monthFormaterUpdate.format(returnTimeMaxLong);
            // Only the month numbers are compared; when they match, a single year-month entry is
            // offered.
            if (month1.equals(month2)){
                String year= yearFormaterUpdate.format(returnTimeMinLong);
                String month= monthFormaterUpdate.format(returnTimeMinLong);
                yearReturn=year;
                monthReturn=month;
                yearMonthUpdate.add(year + "年" + month + "月");
                int minReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                // Days run from the earliest to the latest return day as two-digit text; in the
                // example above that is four entries.
                for(int i=minReturnDay;i<=maxReturnDay;i++){
                    if (i < 10) {
                        dayUpdate.add("0"+i);
                    } else {
                        dayUpdate.add("" +i);
                    }
                }
                // On the first day the hours start at the earliest return hour and the minutes at
                // its minute.
                int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                for(int i=minHour;i<=23;i++){
                    if (i < 10) {
                        hour1.add("0"+i);
                    } else {
                        hour1.add("" +i);
                    }
                }
                int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                for(int i=minMinute;i<=59;i++){
                    if (i < 10) {
                        minute1.add("0"+i);
                    } else {
                        minute1.add("" +i);
                    }
                }
                String firstDay = dayUpdate.get(0);
                String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                String firstHour = hour1.get(0);
                String firstMinute = minute1.get(0);
                // The first option of each column is recorded, so confirming at once gives the
                // earliest allowed return.
                dayReturn=firstDay;
                hourReturn=firstHour;
                minuteReturn=firstMinute;
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // With one month there is nothing to change, so this listener does nothing.
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                    }
                });

                // Choosing a day rebuilds the hour and minute columns with that day's bounds and
                // installs an hour listener that knows them. The first day starts at the earliest
                // return, the last day ends at the latest, and days between offer full ranges.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text2) {
                        dayReturn=text2;
                        hour1.clear();
                        minute1.clear();
                        if (text2.equals(firstDay)){
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            String minHour1 = hour1.get(0);
                            String firstMinute  = minute1.get(0);
                            hourReturn=minHour1;
                            minuteReturn=firstMinute;
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(minHour1)){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else if(text2.equals(lastDay)){
                            // On the last day the hours run from 00 to the latest return hour.
                            int maxHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                            for(int i=0;i<=maxHour;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            int maxMin=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                            // The minute cap applies at once only when 00 is the only hour;
                            // otherwise it applies once the last hour is picked.
                            if (maxHour==0){
                                for(int i=0;i<=maxMin;i++){
                                    if (i < 10) {
                                        minute1.add("0"+i);
                                    } else {
                                        minute1.add("" +i);
                                    }
                                }
                            }else{
                                for(int i=0;i<=59;i++){
                                    if (i < 10) {
                                        minute1.add("0"+i);
                                    } else {
                                        minute1.add("" +i);
                                    }
                                }
                            }
                            // Last hour of the day, where the minute cap applies.
                            final String maxHour1 = hour1.get(hour1.size()-1);
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(maxHour1) ){
                                        for(int i=0;i<=maxMin;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else{
                            // A day between the first and the last offers all hours and minutes.
                            for(int i=0;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    for(int i=0;i<=59;i++){
                                        if (i < 10) {
                                            minute1.add("0"+i);
                                        } else {
                                            minute1.add("" +i);
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }
                    }
                });

                // Hour listener for the first day, active until another day is chosen.
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        hourReturn=text;
                        minute1.clear();
                        if (text.equals(firstHour) ){
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }else{
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }
                        minuteReturn=minute1.get(0);
                        pv_minute_update.setData(minute1);
                        pv_minute_update.setSelected(0);
                    }
                });

                // Choosing a minute only records it.
                pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        minuteReturn=text;
                    }
                });
            }else{
                // The window spans two months. The first month offers days from the earliest
                // return day to its end, the second from 01 to the latest return day. With the
                // earliest return on the 30th of a 31-day month and the latest on the 2nd, the
                // first month offers 30 and 31 and the second 01 and 02.
                String yearFirst= yearFormaterUpdate.format(returnTimeMinLong);
                String monthFirst= monthFormaterUpdate.format(returnTimeMinLong);
                String YearSecond = yearFormaterUpdate.format(returnTimeMaxLong);
                String monthSecond = monthFormaterUpdate.format(returnTimeMaxLong);
                yearMonthUpdate.add(yearFirst + "年" + monthFirst + "月");
                yearMonthUpdate.add(YearSecond + "年" + monthSecond + "月");
                yearReturn=yearFirst;
                monthReturn=monthFirst;
                int minReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay=Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                // This local calendar hides the calendar field; getActualMaximum gives the length
                // of the earliest return's month.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(returnTimeMinLong));
                final int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=minReturnDay;i<=dayMax;i++){
                    if (i < 10) {
                        dayUpdate.add("0"+i);
                    } else {
                        dayUpdate.add("" +i);
                    }
                }
                int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                for(int i=minHour;i<=23;i++){
                    if (i < 10) {
                        hour1.add("0"+i);
                    } else {
                        hour1.add("" +i);
                    }
                }
                int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                for(int i=minMinute;i<=59;i++){
                    if (i < 10) {
                        minute1.add("0"+i);
                    } else {
                        minute1.add("" +i);
                    }
                }
                final String yearMonth1 = yearMonthUpdate.get(0);
                final String yearMonth2 = yearMonthUpdate.get(1);
                // This local day1 hides the day1 list field for the rest of this branch.
                final String day1=dayUpdate.get(0);
                final String hour= hour1.get(0);
                dayReturn=dayUpdate.get(0);
                hourReturn=hour1.get(0);
                minuteReturn=minute1.get(0);
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // A day without bounds (a later day of the first month, or a day before the last
                // one of the second) takes this hour listener, which only records the hour, in
                // place of the bounded listener of the day chosen before it.
                final PickerView.onSelectListener freeHourListener = new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        hourReturn = text;
                    }
                };
                // Choosing a month rebuilds days, hours and minutes for it and installs day and
                // hour listeners that fit that month.
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayUpdate.clear();
                        hour1.clear();
                        minute1.clear();
                        if (text.equals(yearMonth1) ){
                            yearReturn=yearFirst;
                            monthReturn=monthFirst;
                            for(int i=minReturnDay;i<=dayMax;i++){
                                if (i < 10) {
                                    dayUpdate.add("0"+i);
                                } else {
                                    dayUpdate.add("" +i);
                                }
                            }
                            int minHour=Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            int minMinute=Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            dayReturn= dayUpdate.get(0);
                            hourReturn= hour1.get(0);
                            minuteReturn= minute1.get(0);
                            final String dayFirst =dayUpdate.get(0);
                            final String hourFirst  = hour1.get(0);
                            final String firstMinute  = minute1.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn=text;
                                    hour1.clear();
                                    minute1.clear();
                                    if (text.equals(dayFirst)){
                                        for(int i=minHour;i<=23;i++){
                                            if (i < 10) {
                                                hour1.add("0"+i);
                                            } else {
                                                hour1.add("" +i);
                                            }
                                        }
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                        hourReturn= hour1.get(0);
                                        minuteReturn= minute1.get(0);
                                        String hourFirst  = hour1.get(0);
                                        pv_hour_update.setData(hour1);
                                        pv_hour_update.setSelected(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                        pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                            @Override
                                            public void onSelect(String text) {
                                                hourReturn=text;
                                                minute1.clear();
                                                if (text.equals(hourFirst)){
                                                    for(int i=minMinute;i<=59;i++){
                                                        if (i < 10) {
                                                            minute1.add("0"+i);
                                                        } else {
                                                            minute1.add("" +i);
                                                        }
                                                    }
                                                }else{
                                                    for(int i=0;i<=59;i++){
                                                        if (i < 10) {
                                                            minute1.add("0"+i);
                                                        } else {
                                                            minute1.add("" +i);
                                                        }
                                                    }
                                                }
                                                minuteReturn= minute1.get(0);
                                                pv_minute_update.setData(minute1);
                                                pv_minute_update.setSelected(0);
                                            }
                                        });
                                    }else{
                                        for(int i=0;i<=23;i++){
                                            if (i < 10) {
                                                hour1.add("0"+i);
                                            } else {
                                                hour1.add("" +i);
                                            }
                                        }
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                        hourReturn=hour1.get(0);
                                        minuteReturn= minute1.get(0);
                                        pv_hour_update.setData(hour1);
                                        pv_hour_update.setSelected(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                        pv_hour_update.setOnSelectListener(freeHourListener);
                                    }
                                }
                            });
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(hourFirst) ){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn= minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else if(text.equals(yearMonth2)){
                            yearReturn=YearSecond;
                            monthReturn=monthSecond;
                            // In the second month the days start at 01 and end at the latest
                            // return day.
                            for(int i=1;i<=maxReturnDay;i++){
                                if (i < 10) {
                                    dayUpdate.add("0"+i);
                                } else {
                                    dayUpdate.add("" +i);
                                }
                            }
                            dayReturn= dayUpdate.get(0);
                            // When the latest return falls on the 1st, that one day is also the
                            // last, so the hour and minute caps apply at once.
                            if (maxReturnDay == 1) {
                                int hourLast = Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                                for (int i = 0; i <= hourLast; i++) {
                                    if (i < 10) {
                                        hour1.add("0" + i);
                                    } else {
                                        hour1.add("" + i);
                                    }
                                }
                                int minuteLast = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                                for (int i = 0; i <= minuteLast; i++) {
                                    if (i < 10) {
                                        minute1.add("0" + i);
                                    } else {
                                        minute1.add("" + i);
                                    }
                                }
                                hourReturn = hour1.get(0);
                                minuteReturn = minute1.get(0);
                                final String hourLastOne = hour1.get(hour1.size() - 1);
                                pv_day_update.setData(dayUpdate);
                                pv_day_update.setSelected(0);
                                pv_hour_update.setData(hour1);
                                pv_hour_update.setSelected(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                    @Override
                                    public void onSelect(String text) {
                                        hourReturn = text;
                                        minute1.clear();
                                        if (text.equals(hourLastOne)) {
                                            for (int i = 0; i <= minuteLast; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i <= 59; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                        }
                                        minuteReturn = minute1.get(0);
                                        pv_minute_update.setData(minute1);
                                        pv_minute_update.setSelected(0);
                                    }
                                });
                            } else {
                                for (int i = 0; i <= 23; i++) {
                                    if (i < 10) {
                                        hour1.add("0" + i);
                                    } else {
                                        hour1.add("" + i);
                                    }
                                }
                                for (int i = 0; i <= 59; i++) {
                                    if (i < 10) {
                                        minute1.add("0" + i);
                                    } else {
                                        minute1.add("" + i);
                                    }
                                }
                                hourReturn = hour1.get(0);
                                minuteReturn = minute1.get(0);
                                // Last day of the second month, where the hour cap applies.
                                final String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                                final String firstHour = hour1.get(0);
                                pv_day_update.setData(dayUpdate);
                                pv_day_update.setSelected(0);
                                pv_hour_update.setData(hour1);
                                pv_hour_update.setSelected(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                                // The first day of the second month has no bounds, so the plain
                                // hour listener takes over.
                                pv_hour_update.setOnSelectListener(freeHourListener);
                                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                    @Override
                                    public void onSelect(String text) {
                                        dayReturn = text;
                                        hour1.clear();
                                        minute1.clear();
                                        if (text.equals(lastDay)) {
                                            int hourLast = Integer.parseInt(hourFormaterUpdate.format(returnTimeMaxLong));
                                            for (int i = 0; i <= hourLast; i++) {
                                                if (i < 10) {
                                                    hour1.add("0" + i);
                                                } else {
                                                    hour1.add("" + i);
                                                }
                                            }
                                            int minuteLast = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMaxLong));
                                            if (hourLast == 0) {
                                                for (int i = 0; i <= minuteLast; i++) {
                                                    if (i < 10) {
                                                        minute1.add("0" + i);
                                                    } else {
                                                        minute1.add("" + i);
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i <= 59; i++) {
                                                    if (i < 10) {
                                                        minute1.add("0" + i);
                                                    } else {
                                                        minute1.add("" + i);
                                                    }
                                                }
                                            }
                                            hourReturn = hour1.get(0);
                                            minuteReturn = minute1.get(0);
                                            final String hourLastOne = hour1.get(hour1.size() - 1);
                                            pv_hour_update.setData(hour1);
                                            pv_hour_update.setSelected(0);
                                            pv_minute_update.setData(minute1);
                                            pv_minute_update.setSelected(0);
                                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                                @Override
                                                public void onSelect(String text) {
                                                    hourReturn = text;
                                                    minute1.clear();
                                                    if (text.equals(hourLastOne)) {
                                                        for (int i = 0; i <= minuteLast; i++) {
                                                            if (i < 10) {
                                                                minute1.add("0" + i);
                                                            } else {
                                                                minute1.add("" + i);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i <= 59; i++) {
                                                            if (i < 10) {
                                                                minute1.add("0" + i);
                                                            } else {
                                                                minute1.add("" + i);
                                                            }
                                                        }
                                                    }
                                                    minuteReturn = minute1.get(0);
                                                    pv_minute_update.setData(minute1);
                                                    pv_minute_update.setSelected(0);
                                                }
                                            });
                                        } else {
                                            for (int i = 0; i <= 23; i++) {
                                                if (i < 10) {
                                                    hour1.add("0" + i);
                                                } else {
                                                    hour1.add("" + i);
                                                }
                                            }
                                            for (int i = 0; i <= 59; i++) {
                                                if (i < 10) {
                                                    minute1.add("0" + i);
                                                } else {
                                                    minute1.add("" + i);
                                                }
                                            }
                                            hourReturn = hour1.get(0);
                                            minuteReturn = minute1.get(0);
                                            pv_hour_update.setData(hour1);
                                            pv_hour_update.setSelected(0);
                                            pv_minute_update.setData(minute1);
                                            pv_minute_update.setSelected(0);
                                            pv_hour_update.setOnSelectListener(freeHourListener);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                // Day listener for the first month, active before the month column is touched.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn=text;
                        hour1.clear();
                        minute1.clear();
                        // day1 here is the local first-day label, not the list field.
                        if (text.equals(day1)){
                            for(int i=minHour;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            String hourFirst  = hour1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    hourReturn=text;
                                    minute1.clear();
                                    if (text.equals(hourFirst)){
                                        for(int i=minMinute;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }else{
                                        for(int i=0;i<=59;i++){
                                            if (i < 10) {
                                                minute1.add("0"+i);
                                            } else {
                                                minute1.add("" +i);
                                            }
                                        }
                                    }
                                    minuteReturn=minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                }
                            });
                        }else{
                            for(int i=0;i<=23;i++){
                                if (i < 10) {
                                    hour1.add("0"+i);
                                } else {
                                    hour1.add("" +i);
                                }
                            }
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                            hourReturn=hour1.get(0);
                            minuteReturn=minute1.get(0);
                            pv_hour_update.setData(hour1);
                            pv_hour_update.setSelected(0);
                            pv_minute_update.setData(minute1);
                            pv_minute_update.setSelected(0);
                            pv_hour_update.setOnSelectListener(freeHourListener);
                        }
                    }
                });

                // Hour listener for the earliest return day.
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        hourReturn=text;
                        minute1.clear();
                        if (text.equals(hour) ){
                            for(int i=minMinute;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }else{
                            for(int i=0;i<=59;i++){
                                if (i < 10) {
                                    minute1.add("0"+i);
                                } else {
                                    minute1.add("" +i);
                                }
                            }
                        }
                        minuteReturn=minute1.get(0);
                        pv_minute_update.setData(minute1);
                        pv_minute_update.setSelected(0);
                    }
                });

                pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        minuteReturn=text;
                    }
                });
            }
        } else if (businessType.equals(DAY_RENT)) {
            // Day rental uses the same window, but the hour and minute columns hold only the
            // earliest return's hour and minute. With pickup at 09:30 and rentTime 24, every
            // offered day returns at 09:30.
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            long minRentTimeLong = minRentTime * 60L * 60L * 1000L;
            long returnTimeMinLong = takeTempDate.getTime() + minRentTimeLong;
            long returnTimeMaxLong =  takeTempDate.getTime() + (long)(maxDay*24.0 * 60.0 * 60.0 * 1000.0);
            String month1 = monthFormaterUpdate.format(returnTimeMinLong);
            String month2 = monthFormaterUpdate.format(returnTimeMaxLong);
            if (month1.equals(month2)) {
                String year = yearFormaterUpdate.format(returnTimeMinLong);
                String month = monthFormaterUpdate.format(returnTimeMinLong);
                yearReturn = year;
                monthReturn = month;
                yearMonthUpdate.add(year + "年" + month + "月");
                int minReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                for (int i = minReturnDay; i <= maxReturnDay; i++) {
                    if (i < 10) {
                        dayUpdate.add("0" + i);
                    } else {
                        dayUpdate.add("" + i);
                    }
                }
                int minHour = Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                if (minHour < 10) {
                    hour1.add("0" + minHour);
                } else {
                    hour1.add("" + minHour);
                }
                int minMinute = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                if (minMinute < 10) {
                    minute1.add("0" + minMinute);
                } else {
                    minute1.add("" + minMinute);
                }
                String firstDay = dayUpdate.get(0);
                String lastDay = dayUpdate.get(dayUpdate.size() - 1);
                String firstHour = hour1.get(0);
                String firstMinute = minute1.get(0);
                dayReturn = firstDay;
                hourReturn = firstHour;
                minuteReturn = firstMinute;
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                // Only the day can change, so the listener records the day alone.
                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn = text;
                    }
                });
            } else {
                // Two months are handled as in hourly rental, except that only the day column is
                // rebuilt when the month changes.
                String yearFirst = yearFormaterUpdate.format(returnTimeMinLong);
                String monthFirst = monthFormaterUpdate.format(returnTimeMinLong);
                String YearSecond = yearFormaterUpdate.format(returnTimeMaxLong);
                String monthSecond = monthFormaterUpdate.format(returnTimeMaxLong);
                yearMonthUpdate.add(yearFirst + "年" + monthFirst + "月");
                yearMonthUpdate.add(YearSecond + "年" + monthSecond + "月");
                yearReturn = yearFirst;
                monthReturn = monthFirst;
                int minReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMinLong));
                int maxReturnDay = Integer.parseInt(dayFormaterUpdate.format(returnTimeMaxLong));
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(returnTimeMinLong));
                int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = minReturnDay; i <= dayMax; i++) {
                    if (i < 10) {
                        dayUpdate.add("0" + i);
                    } else {
                        dayUpdate.add("" + i);
                    }
                }
                int minHour = Integer.parseInt(hourFormaterUpdate.format(returnTimeMinLong));
                if (minHour < 10) {
                    hour1.add("0" + minHour);
                } else {
                    hour1.add("" + minHour);
                }
                int minMinute = Integer.parseInt(minuteFormaterUpdate.format(returnTimeMinLong));
                if (minMinute < 10) {
                    minute1.add("0" + minMinute);
                } else {
                    minute1.add("" + minMinute);
                }
                final String yearMonth1 = yearMonthUpdate.get(0);
                final String yearMonth2 = yearMonthUpdate.get(1);
                final String firstDay = dayUpdate.get(0);
                final String firstHour = hour1.get(0);
                dayReturn = dayUpdate.get(0);
                hourReturn = hour1.get(0);
                minuteReturn = minute1.get(0);
                pv_year_month_update.setData(yearMonthUpdate);
                pv_year_month_update.setSelected(0);
                pv_day_update.setData(dayUpdate);
                pv_day_update.setSelected(0);
                pv_hour_update.setData(hour1);
                pv_hour_update.setSelected(0);
                pv_minute_update.setData(minute1);
                pv_minute_update.setSelected(0);
                pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayUpdate.clear();
                        // The first month offers days from the earliest return day to the month's
                        // end.
                        if (text.equals(yearMonth1)) {
                            yearReturn = yearFirst;
                            monthReturn = monthFirst;
                            for (int i = minReturnDay; i <= dayMax; i++) {
                                if (i < 10) {
                                    dayUpdate.add("0" + i);
                                } else {
                                    dayUpdate.add("" + i);
                                }
                            }
                            dayReturn = dayUpdate.get(0);
                            String firstDay = dayUpdate.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn = text;
                                }
                            });
                        } else if (text.equals(yearMonth2)) {
                            yearReturn = YearSecond;
                            monthReturn = monthSecond;
                            // The second month offers days from 01 to the latest return day.
                            for (int i = 1; i <= maxReturnDay; i++) {
                                if (i < 10) {
                                    dayUpdate.add("0" + i);
                                } else {
                                    dayUpdate.add("" + i);
                                }
                            }
                            dayReturn = dayUpdate.get(0);
                            pv_day_update.setData(dayUpdate);
                            pv_day_update.setSelected(0);
                            pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                                @Override
                                public void onSelect(String text) {
                                    dayReturn = text;
                                }
                            });
                        }
                    }
                });

                pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        dayReturn = text;
                    }
                });
            }
        }
    }

	private void callPhone() {
		// Nothing happens while the number label is empty.
		if (!StrUtil.isEmpty(tv_telephone_num.getText().toString())) {
			final String phoneNum = tv_telephone_num.getText().toString();

			// The left button 取消 closes the dialog; the right button 呼出 closes it and passes the
			// number to start2tel.
			tipsDialog.setDialog("", phoneNum, "取消", "呼出", new DialogUtils.CommonDialogClickListenter() {

				@Override
				public void confirm() {
					tipsDialog.closeProgressDilog();
				}
			}, new DialogUtils.CommonDialogRightClickListenter() {
				@Override
				public void rightClick() {
					tipsDialog.closeProgressDilog();
					start2tel(phoneNum);
				}
			});

			tipsDialog.showTipsDialog();
		}
	}

	/**
	 * Opens the label-based picker straight at the return step, reading takeTemp and sysDate set
	 * earlier. Nothing is built while another pop-up is showing.
	 */
	private void showReturnTimeDialog() {
		// 一个自定义的布局，作为显示的内容
		final View contentView = inflater.inflate(R.layout.layout_cardetail_timepicker, null);

		rl_cancle = contentView.findViewById(R.id.rl_cancle);
		rl_cancle.setOnClickListener(this);
		tv_cancel = contentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_sure_next = contentView.findViewById(R.id.tv_sure_next);
		tv_sure_next.setOnClickListener(this);
		// The button starts at 确定, so a tap confirms the return time at once.
		tv_sure_next.setText("确定");
		tv_title = contentView.findViewById(R.id.tv_title);
		tv_title.setText("请选择还车时间");

		if (pop == null || !pop.isShowing()) {
			pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
					.MATCH_PARENT, true);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.showAsDropDown(toolbar);
			pv_day = contentView.findViewById(R.id.pv_day);
			pv_hour = contentView.findViewById(R.id.pv_hour);
			pv_minute = contentView.findViewById(R.id.pv_minute);

			// Cleared before filling, since initReturnHourNew only appends.
			clearAll();
			//添加时间
			initReturnHourNew("1");
			//初始化天数设置
			pv_day.setData(day);
			pv_day.setSelected(0);

			// Same day handling as in the two-step picker: each label rebuilds the lists for that
			// day and records its date with the first hour and minute.
			pv_day.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					minuteTag = text;
					//添加今天
					if (text.equals("今天")) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour1);
						pv_hour.setSelected(0);
						pv_minute.setData(minute1);
						pv_minute.setSelected(0);
						ymdStr1 = ymd.format(sysDate);
						hStr1 = hour111.get(0);
						mStr1 = minute11.get(0);

					} //添加明天
					if (text.equals(day1.get(0))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour2);
						pv_hour.setSelected(0);
						pv_minute.setData(minute2);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(Calendar.DATE, 1);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour222.get(0);
						mStr1 = minute22.get(0);
					} //添加后天
					if (text.equals(day1.get(1))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour3);
						pv_hour.setSelected(0);
						pv_minute.setData(minute3);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(Calendar.DATE, 2);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour333.get(0);
						mStr1 = minute33.get(0);
					} //添加大后天
					if (text.equals(day1.get(2))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour4);
						pv_hour.setSelected(0);
						pv_minute.setData(minute4);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(Calendar.DATE, 3);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour444.get(0);
						mStr1 = minute44.get(0);
					} //添加大大后天
					if (text.equals(day1.get(3))) {
						clearContent();
						initReturnHourNew("");
						pv_hour.setData(hour5);
						pv_hour.setSelected(0);
						pv_minute.setData(minute5);
						pv_minute.setSelected(0);
						calendar.setTime(sysDate);
						calendar.add(Calendar.DATE, 4);
						ymdStr1 = ymd.format(calendar.getTime());
						hStr1 = hour555.get(0);
						mStr1 = minute55.get(0);
					}

				}
			});
			pv_hour.setData(hour11);
			pv_hour.setSelected(0);
			// Same hour handling as in the two-step picker, with minuteTag telling which day is
			// chosen.
			pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					hStr1 = text;

					if (hStr1.equals(hStr)) {
						clearMinutes();
						if (minuteTag.equals("今天") || (dayMin.indexOf(minuteTag) == 0)) {
							for (int i = takeMinute; i <= 59; i++) {
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						} else if ((dayMin.indexOf(minuteTag) == 3)) {
							for (int i = 0; i <= takeMinute; i++) {
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						} else if ((dayMin.indexOf(minuteTag) == 1) || (dayMin.indexOf(minuteTag) == 2)) {
							for (int i = 0; i <= 59; i++) {
								if (i < 10) {
									minute111.add("0" + i);
								} else {
									minute111.add("" + i);
								}
							}
							mStr1 = minute111.get(0);
							pv_minute.setData(minute111);
							pv_minute.setSelected(0);
						}
					} else {
						clearMinutes();

						for (int i = 0; i <= 59; i++) {
							if (i < 10) {
								minute111.add("0" + i);
							} else {
								minute111.add("" + i);
							}
						}
						mStr1 = minute111.get(0);
						pv_minute.setData(minute111);
						pv_minute.setSelected(0);
					}

				}
			});
			// The first minute is recorded so an untouched minute column still gives a full time.
			mStr1 = minute111.get(0);
			pv_minute.setData(minute111);
			pv_minute.setSelected(0);
			pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					mStr1 = text;
				}
			});
		}
	}


    private void showReturnTime() {
        // Opens the TimeSelector for the return time, bounded by the shortest and the longest
        // rental. For pickup at 10:00 with rentTime 2 and rentDay 1, the range is 12:00 to 10:00
        // the next day.
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        if (!StrUtil.isEmpty(takeCarTime) && carDetails != null) {
            // rentDay and rentTime must be integer text, or parseInt throws.
            int maxDay = Integer.parseInt(carDetails.rentDay);//获取当前时间可租用最大天数
            int minRentTime = Integer.parseInt(carDetails.rentTime);
            startTime.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
            // The pickup instant is saved before hours are added, so the end of the range counts
            // from pickup, not from the earliest return.
            Date startDate = startTime.getTime();
            startTime.add(Calendar.HOUR_OF_DAY, minRentTime);
            endTime.setTime(startDate);
            endTime.add(Calendar.HOUR_OF_DAY, maxDay * 24);

            timeSelectorReturn = new TimeSelector(
                    this,
                    new TimeSelector.ResultHandler() {
                        public void handle(String time) {
                            LogUtil.i(TAG, "timeSelector========================== : " + time);
                            // The chosen return replaces returnCarTime, and the duration check
                            // leads to the price request.
                            returnCarTime = time;
                            checkTimeInterval();
                        }
                    },
                    DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            if (businessType.equals(DAY_RENT)) {
                // Day rental lets the user scroll the date only.
                timeSelectorReturn.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
            }
            timeSelectorReturn.setTitle("请选择还车时间");
            timeSelectorReturn.setNextBtTip("确定");
            // Non-looping columns stop at the ends of the range.
            timeSelectorReturn.setIsLoop(false);
            timeSelectorReturn.show();
        }
    }


    /**
     * Fills the hour and minute option lists that start or end at the pickup time. The lists are
     * only appended to, so they must be cleared first or entries repeat. When fillDays is "1",
     * the day lists are also filled.
     */
    private void initReturnHourNew(String fillDays) {

        // The next midnight after server time decides whether today can be offered; sysDate must
        // be set before this runs.
        calendar.setTime(sysDate);
        calendar.add(Calendar.DATE, 1);
        String keyTime = ymd.format(calendar.getTime()) + " 00:00";
        Date keyDate = null;
        try {
            keyDate = formater.parse(keyTime);
            // If takeTemp cannot be parsed, takeCarTimeDate keeps its previous value.
            takeCarTimeDate = formater.parse(takeTemp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // One minute after pickup is the earliest return. Pickup at 23:59 gives 00:00 the next
        // day, which is at or after midnight, so the first branch runs and today is not offered.
        long takeCarTimeLong = takeCarTimeDate.getTime() + 1 * 60 * 1000;
        ymdStr1 = ymd.format(takeCarTimeLong);//取车的年月日
        hStr1 = hourFormater.format(takeCarTimeLong);//取车的小时
        int takeHour = Integer.parseInt(hourFormater.format(takeCarTimeLong));//取车时间的小时
        takeMinute = Integer.parseInt(minuteFormater.format(takeCarTimeLong));//取车时间的分钟

        // 取车时间（加一分钟）是否已到明天零点之后
        if (takeCarTimeLong >= keyDate.getTime()) {
            // Four day labels, one to four days after server time; the first also becomes
            // minuteTag.
            if (fillDays.equals("1")) {
                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 1);
                int month2 = calendar.get(Calendar.MONTH) + 1;
                int day2 = calendar.get(Calendar.DATE);
                // Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday, which
                // intToString turns into 日, and 1 to 6 for Monday to Saturday.
                String week2 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month2 + "月" + day2 + "日" + " 周" + week2);
                day1.add(month2 + "月" + day2 + "日" + " 周" + week2);
                dayMin.add(month2 + "月" + day2 + "日" + " 周" + week2);
                minuteTag = month2 + "月" + day2 + "日" + " 周" + week2;

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 2);
                int month3 = calendar.get(Calendar.MONTH) + 1;
                int day3 = calendar.get(Calendar.DATE);
                String week3 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month3 + "月" + day3 + "日" + " 周" + week3);
                day1.add(month3 + "月" + day3 + "日" + " 周" + week3);
                dayMin.add(month3 + "月" + day3 + "日" + " 周" + week3);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 3);
                int month4 = calendar.get(Calendar.MONTH) + 1;
                int day4 = calendar.get(Calendar.DATE);
                String week4 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month4 + "月" + day4 + "日" + " 周" + week4);
                day1.add(month4 + "月" + day4 + "日" + " 周" + week4);
                dayMin.add(month4 + "月" + day4 + "日" + " 周" + week4);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 4);
                int month5 = calendar.get(Calendar.MONTH) + 1;
                int day5 = calendar.get(Calendar.DATE);
                String week5 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month5 + "月" + day5 + "日" + " 周" + week5);
                day1.add(month5 + "月" + day5 + "日" + " 周" + week5);
                dayMin.add(month5 + "月" + day5 + "日" + " 周" + week5);
            }

            // Here the first offered day is tomorrow. hour2 starts at the pickup hour, hour3 and
            // hour4 are full, and hour5 ends at the pickup hour, while hour1 and its minutes stay
            // empty.
            for (int i = 0; i <= 23; i++) {
                if (i < 10) {
                    hour3.add("0" + i);
                    hour333.add("0" + i);
                    hour4.add("0" + i);
                    hour444.add("0" + i);
                } else if (i >= 10) {
                    hour3.add("" + i);
                    hour333.add("" + i);
                    hour4.add("" + i);
                    hour444.add("" + i);
                }
            }

            // hour11 is the hour column shown when the picker opens, so it starts at the pickup
            // hour.
            for (int i = takeHour; i <= 23; i++) {
                if (i < 10) {
                    hour2.add("0" + i);
                    hour222.add("0" + i);
                    hour11.add("0" + i);
                } else if (i >= 10) {
                    hour2.add("" + i);
                    hour222.add("" + i);
                    hour11.add("" + i);
                }
            }

            for (int i = 0; i <= takeHour; i++) {
                if (i < 10) {
                    hour5.add("0" + i);
                    hour555.add("0" + i);
                } else if (i >= 10) {
                    hour5.add("" + i);
                    hour555.add("" + i);
                }
            }

            for (int i = 0; i <= 59; i++) {
                if (i < 10) {
                    minute3.add("0" + i);
                    minute33.add("0" + i);
                    minute4.add("0" + i);
                    minute44.add("0" + i);
                } else {
                    minute3.add("" + i);
                    minute33.add("" + i);
                    minute4.add("" + i);
                    minute44.add("" + i);
                }
            }

            // minute111 is the minute column shown when the picker opens.
            for (int i = takeMinute; i <= 59; i++) {
                if (i < 10) {
                    minute2.add("0" + i);
                    minute22.add("0" + i);
                    minute111.add("0" + i);
                } else {
                    minute2.add("" + i);
                    minute22.add("" + i);
                    minute111.add("" + i);
                }
            }

            for (int i = 0; i <= takeMinute; i++) {
                if (i < 10) {
                    minute5.add("0" + i);
                    minute55.add("0" + i);
                } else {
                    minute5.add("" + i);
                    minute55.add("" + i);
                }
            }


        } else if (takeCarTimeLong < keyDate.getTime()) {

            // Today comes first, followed by the next three days.
            if (fillDays.equals("1")) {
                day.add("今天");
                minuteTag = "今天";
                dayMin.add("今天");
                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 1);
                int month2 = calendar.get(Calendar.MONTH) + 1;
                int day2 = calendar.get(Calendar.DATE);
                String week2 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month2 + "月" + day2 + "日" + " 周" + week2);
                day1.add(month2 + "月" + day2 + "日" + " 周" + week2);
                dayMin.add(month2 + "月" + day2 + "日" + " 周" + week2);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 2);
                int month3 = calendar.get(Calendar.MONTH) + 1;
                int day3 = calendar.get(Calendar.DATE);
                String week3 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month3 + "月" + day3 + "日" + " 周" + week3);
                day1.add(month3 + "月" + day3 + "日" + " 周" + week3);
                dayMin.add(month3 + "月" + day3 + "日" + " 周" + week3);

                calendar.setTime(sysDate);
                calendar.add(Calendar.DATE, 3);
                int month4 = calendar.get(Calendar.MONTH) + 1;
                int day4 = calendar.get(Calendar.DATE);
                String week4 = intToString(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                day.add(month4 + "月" + day4 + "日" + " 周" + week4);
                day1.add(month4 + "月" + day4 + "日" + " 周" + week4);
                dayMin.add(month4 + "月" + day4 + "日" + " 周" + week4);
                // The empty entry keeps day1 and dayMin at four items, so the listeners'
                // day1.get(3) stays in range; it never equals a shown label.
                day1.add("");
                dayMin.add("");
            }

            // Here hour1 covers today from the pickup hour, hour2 and hour3 are full, and hour4
            // ends at the pickup hour.
            for (int i = 0; i <= 23; i++) {
                if (i < 10) {
                    hour2.add("0" + i);
                    hour222.add("0" + i);
                    hour3.add("0" + i);
                    hour333.add("0" + i);
                } else if (i >= 10) {
                    hour2.add("" + i);
                    hour222.add("" + i);
                    hour3.add("" + i);
                    hour333.add("" + i);
                }
            }

            for (int i = takeHour; i <= 23; i++) {
                if (i < 10) {
                    hour1.add("0" + i);
                    hour111.add("0" + i);
                    hour11.add("0" + i);
                } else if (i >= 10) {
                    hour1.add("" + i);
                    hour111.add("" + i);
                    hour11.add("" + i);
                }
            }

            for (int i = 0; i <= takeHour; i++) {
                if (i < 10) {
                    hour4.add("0" + i);
                    hour444.add("0" + i);
                } else if (i >= 10) {
                    hour4.add("" + i);
                    hour444.add("" + i);
                }
            }

            for (int i = 0; i <= 59; i++) {
                if (i < 10) {
                    minute2.add("0" + i);
                    minute22.add("0" + i);
                    minute3.add("0" + i);
                    minute33.add("0" + i);
                    minute4.add("0" + i);
                    minute44.add("0" + i);
                } else {
                    minute2.add("" + i);
                    minute22.add("" + i);
                    minute3.add("" + i);
                    minute33.add("" + i);
                    minute4.add("" + i);
                    minute44.add("" + i);
                }
            }

            // Today's minutes start at the pickup minute.
            for (int i = takeMinute; i <= 59; i++) {
                if (i < 10) {
                    minute1.add("0" + i);
                    minute11.add("0" + i);
                    minute111.add("0" + i);
                } else {
                    minute1.add("" + i);
                    minute11.add("" + i);
                    minute111.add("" + i);
                }
            }
        }
    }

    /**
     * Empties every hour and minute list, copies included, before a day's lists are rebuilt.
     */
    private void clearContent() {
        hour1.clear();
        hour11.clear();
        hour111.clear();
        hour2.clear();
        hour222.clear();
        hour3.clear();
        hour333.clear();
        hour4.clear();
        hour444.clear();
        hour5.clear();
        hour555.clear();
        minute1.clear();
        minute11.clear();
        minute111.clear();
        minute2.clear();
        minute22.clear();
        minute3.clear();
        minute33.clear();
        minute4.clear();
        minute44.clear();
        minute5.clear();
        minute55.clear();
    }

    /**
     * Empties every minute list; used when a new hour rebuilds the minute column.
     */
    private void clearMinutes() {
        minute1.clear();
        minute11.clear();
        minute111.clear();
        minute2.clear();
        minute22.clear();
        minute3.clear();
        minute33.clear();
        minute4.clear();
        minute44.clear();
        minute5.clear();
        minute55.clear();
    }

    /**
     * Empties the day labels and the hour and minute lists, but leaves copies such as hour111,
     * hour222 and minute22 as they are.
     */
    private void clearAll() {
        day.clear();
        day1.clear();
        dayMin.clear();
        hour1.clear();
        hour11.clear();
        hour2.clear();
        hour3.clear();
        hour4.clear();
        hour5.clear();
        minute1.clear();
        minute111.clear();
        minute2.clear();
        minute3.clear();
        minute4.clear();
        minute5.clear();
    }

    private String intToString(int num) {
        // Maps 1 to 6 to Chinese numerals; every other value, including 0 for Sunday, gives 日.
        return num == 1 ? "一" : num == 2 ? "二" : num == 3 ? "三" : num == 4 ? "四" : num == 5 ? "五" : num == 6 ? "六" : "日";
    }


    private void reqNet4Date() {
        // Server time sets the pickup window. On success the pickup picker opens; after a coded
        // tip or an error only the indicator stops, so no picker appears.
        String url = UrlValues.URL_SERVER_TIME;
        DefaultNetCallBack2 callback = new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingTime.stopShowLoading();
                sysTime = data;
                showTakeTime();
            }

            @Override
            public void onTips(String code, String msg) {
                loadingTime.stopShowLoading();
            }

            @Override
            public void onErr(VolleyError err) {
                loadingTime.stopShowLoading();
            }
        };
        loadingTime.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, callback);
    }

    private void showTakeTime() {
        // The pickup window runs from five to sixty minutes after server time: for 10:00 it is
        // 10:05 to 11:00. Nothing opens when sysTime is empty.
        Calendar startTime = Calendar.getInstance();
        if (!StrUtil.isEmpty(sysTime)) {
            startTime.setTime(DateUtils.parse(sysTime, "yyyy-MM-dd HH:mm"));
            // The base instant is saved before five minutes are added, so the end is sixty minutes
            // after server time, not sixty-five.
            Date startDate = startTime.getTime();
            startTime.add(Calendar.MINUTE, 5);//加5分钟
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(startDate);
            endTime.add(Calendar.MINUTE, 60);

            timeSelectorTake = new TimeSelector(
                    this,
                    new TimeSelector.ResultHandler() {
                        public void handle(String time) {
                            // The chosen pickup is stored, then the return picker opens for it.
                            takeCarTime = time;
                            showReturnTime();
                        }
                    },
                    DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelectorTake.setTitle("请选择取车时间");
            timeSelectorTake.setNextBtTip("下一步");
            timeSelectorTake.setIsLoop(false);
            timeSelectorTake.show();
        }
    }

    /**
     * 修改用车时间
     */

    private void showTimePickerUpdate(){
        // Builds the column picker for pickup time, offering only the days, hours and minutes that
        // fall five to sixty minutes after server time. Its buttons are handled in the shared
        // click handler under update_sure_next.
        View view=inflater.inflate(R.layout.layout_cardetail_timepicker1,null);
        pv_year_month_update= view.findViewById(R.id.pv_year_month_update);
        pv_day_update= view.findViewById(R.id.pv_day_update);
        pv_hour_update= view.findViewById(R.id.pv_hour_update);
        pv_minute_update= view.findViewById(R.id.pv_minute_update);
        update_cancle= view.findViewById(R.id.update_cancle);
        update_cancle.setOnClickListener(this);
        update_cancel= view.findViewById(R.id.update_cancel);
        update_cancel.setOnClickListener(this);
        update_title= view.findViewById(R.id.update_title);
        update_sure_next= view.findViewById(R.id.update_sure_next);
        update_sure_next.setOnClickListener(this);
        // The window and all lists are set up only when no pop-up is showing.
        if (pop == null || !pop.isShowing()) {
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(toolbar);
            try {
                // sysTime must already hold server time text; if parsing fails, sysDate keeps its
                // old value.
                sysDate=formater.parse(sysTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sysLong=sysDate.getTime();
            // The pickup defaults are five minutes after server time, the earliest allowed.
            fiveAfter=sysDate.getTime()+5*60*1000;
            sixtyAfter=sysDate.getTime()+60*60*1000;

            clearList();
            yearStr=yearFormaterUpdate.format(fiveAfter);
            monthStr=monthFormaterUpdate.format(fiveAfter);
            hStr=hourFormater.format(fiveAfter);
            mStr=minuteFormater.format(fiveAfter);
            fiveAfterDate=new Date(fiveAfter);
            sixtyAfterDate=new Date(sixtyAfter);
            hourStr=hourFormater.format(fiveAfterDate);
            minStr=minuteFormater.format(fiveAfterDate);
            minInt=Integer.parseInt(minStr);
            hourStr1=hourFormater.format(sixtyAfterDate);
            minStr1=minuteFormater.format(sixtyAfterDate);
            minInt1=Integer.parseInt(minStr1);
            // Three cut-offs on the server date choose the days offered: up to 22:59 only today,
            // from 23:00 to 23:54 today and tomorrow, and from 23:55 only tomorrow. Times are
            // whole minutes, so every time falls in one range; at 23:20, for instance, both days
            // are offered.
            String s11=ymd.format(sysDate)+" "+"22:59";
            String s12=ymd.format(sysDate)+" "+"23:00";
            String s13=ymd.format(sysDate)+" "+"23:55";
            Date d11 = null;
            Date d12 = null;
            Date d13 = null;
            try {
                d11=formater.parse(s11);
                d12=formater.parse(s12);
                d13=formater.parse(s13);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long d11Time=d11.getTime();
            long d12Time=d12.getTime();
            long d13Time=d13.getTime();
                //当前时间不晚于22:59
                if(sysLong <= d11Time) {
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day = dayFormaterUpdate.format(sysDate);
                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    dayUpdate.add(day);
                    ymdStr=year+"-"+month+"-"+day;
                    // initHour and initMinute fill hour1, hour11, minute1 and minute2 from the
                    // five- and sixty-minute bounds.
                    initHour();
                    initMinute();

                    /**
                     * 小时选择监听事件
                     */
                    pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // With more than one hour on offer, the minute column follows the
                            // hour: the earlier hour uses minute1 and the later minute2. The
                            // chosen hour is recorded either way.
                            if(hour1.size()!=1) {
                                minute1.clear();
                                minute2.clear();
                                if (text.equals(hourStr)) {
                                    initMinute();
                                    mStr = minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(hourStr1)) {
                                    initMinute();
                                    mStr = minute2.get(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }
                            hStr = text;
                        }
                    });
                }
            //当前时间不早于23:00,早于23:55
            if(sysLong >= d12Time &&  sysLong < d13Time) {
                // This Calendar is fresh, so lastDay is the length of the device clock's current
                // month.
                Calendar calendar= Calendar.getInstance(Locale.CHINA);
                int lastDay=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                String day=dayFormaterUpdate.format(sysDate);
                int cuurentDay=Integer.parseInt(day);
                //当天是本月最后一天,次日跨月
                if(cuurentDay ==lastDay) {
                    // At month end the year-month column gets this month and the next, each with
                    // one day.
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day1 = dayFormaterUpdate.format(sysDate);
                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    calendar.setTime(sysDate);
                    calendar.add(Calendar.DAY_OF_MONTH,1);
                    String year1 = yearFormaterUpdate.format(calendar.getTime());
                    String month1 = monthFormaterUpdate.format(calendar.getTime());
                    String day11 = dayFormaterUpdate.format(calendar.getTime());
                    yearMonthUpdate.add(year1+"\u5e74"+month1+"\u6708");
                    dayUpdate.add(day1);
                    ymdStr=year+"-"+month+"-"+day1;
                    initHour();
                    initMinute();
                    /**
                     * 年月选择监听事件
                     */
                    pv_year_month_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // Changing month rebuilds the day, hour and minute columns: this month
                            // uses hour1 and minute1, the next month hour11 and minute2.
                            if(yearMonthUpdate.size()!=1) {
                                dayUpdate.clear();
                                hour1.clear();
                                minute1.clear();
                                hour11.clear();
                                minute2.clear();
                                if (text.equals(year + "\u5e74" + month + "\u6708")) {
                                    ymdStr = year + "-" + month + "-" + day1;
                                    dayUpdate.add(day1);
                                    pv_day_update.setData(dayUpdate);
                                    pv_day_update.setSelected(0);

                                    initHour();
                                    hStr = hour1.get(0);
                                    initMinute();
                                    mStr = minute1.get(0);

                                    pv_hour_update.setData(hour1);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(year1 + "\u5e74" + month1 + "\u6708")) {
                                    ymdStr = year1 + "-" + month1 + "-" + day11;
                                    dayUpdate.add(day11);
                                    pv_day_update.setData(dayUpdate);
                                    pv_day_update.setSelected(0);

                                    initHour();
                                    hStr = hour11.get(0);
                                    initMinute();
                                    mStr = minute2.get(0);

                                    pv_hour_update.setData(hour11);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }else {
                                ymdStr=year+"-"+month+"-"+day1;
                            }
                        }
                    });
                    /**
                     * 小时选择监听事件
                     */
                    pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            if(hour1.size()!=1) {
                                minute1.clear();
                                minute2.clear();
                                if (text.equals(hourStr)) {
                                    initMinute();
                                    mStr = minute1.get(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(hourStr1)) {
                                    initMinute();
                                    mStr = minute2.get(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }
                            hStr = text;
                        }
                    });
                //次日仍在本月
                }else if(cuurentDay < lastDay){
                    // Within a month the day column gets today and tomorrow as two-digit text.
                    String  year = yearFormaterUpdate.format(sysDate);
                    String month = monthFormaterUpdate.format(sysDate);
                    String day1;

                    yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                    if(cuurentDay < 10){
                         day1="0"+cuurentDay;
                        dayUpdate.add(day1);
                    }else {
                        day1=""+cuurentDay;
                        dayUpdate.add(day1);
                    }
                    String day11;
                    if((cuurentDay+1) < 10){
                        day11="0"+(cuurentDay+1);
                        dayUpdate.add(day11);
                    }else {
                        day11=""+(cuurentDay+1);
                        dayUpdate.add(day11);
                    }
                    ymdStr=year+"-"+month+"-"+day;
                    String s1=day1;
                    String s2=day11;
                    initHour();
                    initMinute();
                    pv_day_update.setOnSelectListener(new PickerView.onSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // Today uses hour1 and minute1 and tomorrow hour11 and minute2,
                            // matching what initHour and initMinute give each day.
                            if(dayUpdate.size()!=1) {
                                hour1.clear();
                                minute1.clear();
                                hour11.clear();
                                minute2.clear();
                                if (text.equals(s1)) {
                                    ymdStr = year + "-" + month + "-" + s1;
                                    initHour();
                                    hStr = hour1.get(0);
                                    initMinute();
                                    mStr = minute1.get(0);

                                    pv_hour_update.setData(hour1);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute1);
                                    pv_minute_update.setSelected(0);
                                } else if (text.equals(s2)) {
                                    ymdStr = year + "-" + month + "-" + s2;
                                    initHour();
                                    hStr = hour11.get(0);
                                    initMinute();
                                    mStr = minute2.get(0);

                                    pv_hour_update.setData(hour11);
                                    pv_hour_update.setSelected(0);
                                    pv_minute_update.setData(minute2);
                                    pv_minute_update.setSelected(0);
                                }
                            }else {
                                ymdStr=year+"-"+month+"-"+cuurentDay;
                            }
                        }
                    });
                }
            }
                //当前时间大于等于23:55:00
            if(sysLong >= d13Time) {
                // From 23:55 the earliest pickup is past midnight, so only tomorrow's date is
                // offered.
                calendar.setTime(sysDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String year = yearFormaterUpdate.format(calendar.getTime());
                String month = monthFormaterUpdate.format(calendar.getTime());
                yearMonthUpdate.add(year+"\u5e74"+month+"\u6708");
                String day = dayFormaterUpdate.format(calendar.getTime());
                dayUpdate.add(day);
                ymdStr=year+"-"+month+"-"+day;
                initHour();
                initMinute();
                pv_hour_update.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        if(hour1.size()!=1) {
                            minute1.clear();
                            minute2.clear();
                            if (text.equals(hourStr)) {
                                initMinute();
                                mStr = minute1.get(0);
                                pv_minute_update.setData(minute1);
                                pv_minute_update.setSelected(0);
                            } else if (text.equals(hourStr1)) {
                                initMinute();
                                mStr = minute2.get(0);
                                pv_minute_update.setData(minute2);
                                pv_minute_update.setSelected(0);
                            }
                        }
                        hStr = text;
                    }
                });
            }

            pv_minute_update.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mStr=text;
                }
            });
            // The columns are filled after all listeners are set; only the minute column gets an
            // explicit first selection.
            pv_year_month_update.setData(yearMonthUpdate);
            pv_day_update.setData(dayUpdate);
            pv_hour_update.setData(hour1);
            pv_minute_update.setData(minute1);
            pv_minute_update.setSelected(0);
        }
    }

    private void showTimePicker() {
        // Label-based pickup picker with 今天 and 明天 in the day column, using the same cut-offs as
        // the column picker.
        View pop_View = inflater.inflate(R.layout.layout_cardetail_timepicker, null);
        rl_cancle = pop_View.findViewById(R.id.rl_cancle);
        rl_cancle.setOnClickListener(this);
        tv_cancel = pop_View.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sure_next = pop_View.findViewById(R.id.tv_sure_next);
        tv_sure_next.setOnClickListener(this);
        tv_title = pop_View.findViewById(R.id.tv_title);
        if (pop == null || !pop.isShowing()) {
            pop = new PopupWindow(pop_View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            /**
             *  * 设置外部可点击
             */
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);

            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.mypopwindow_anim);
            /**
             * 防止虚拟软键盘被弹出菜单遮住
             */
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(toolbar);
            try {
                sysDate = formater.parse(sysTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sysLong = sysDate.getTime();
            // 300000 ms is five minutes and 3600000 ms sixty.
            fiveAfter = sysDate.getTime() + 300000;
            sixtyAfter = sysDate.getTime() + 3600000;
            day.clear();
            hour1.clear();
            minute1.clear();
            minute2.clear();
            ymdStr = ymd.format(fiveAfter);
            hStr = hourFormater.format(fiveAfter);
            mStr = minuteFormater.format(fiveAfter);
            fiveAfterDate = new Date(fiveAfter);
            sixtyAfterDate = new Date(sixtyAfter);
            hourStr = hourFormater.format(fiveAfterDate);
            minStr = minuteFormater.format(fiveAfterDate);
            minInt = Integer.parseInt(minStr);
            hourStr1 = hourFormater.format(sixtyAfterDate);
            minStr1 = minuteFormater.format(sixtyAfterDate);
            minInt1 = Integer.parseInt(minStr1);
            String key1 = ymd.format(sysDate) + " 22:59";
            String key2 = ymd.format(sysDate) + " 23:00";
            String key3 = ymd.format(sysDate) + " 23:55";
            Date date1 = null;
            Date date2 = null;
            Date date3 = null;
            try {
                date1 = formater.parse(key1);
                date2 = formater.parse(key2);
                date3 = formater.parse(key3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Up to 22:59 only today is offered, from 23:00 to 23:54 both days, and from 23:55
            // only tomorrow.
            if (sysLong <= date1.getTime()) {
                day.add("今天");
            }
            if (sysLong >= date2.getTime() && sysLong < date3.getTime()) {
                day.add("今天");
                day.add("明天");
            }
            if (sysLong >= date3.getTime()) {
                day.add("明天");
            }
            initHour();
            initMinute();
            pv_day = pop_View.findViewById(R.id.pv_day);
            pv_hour = pop_View.findViewById(R.id.pv_hour);
            pv_minute = pop_View.findViewById(R.id.pv_minute);

            // With two day labels, each rebuilds the hour and minute columns: 今天 uses hour1 and
            // minute1, and 明天 uses hour11 and minute2. With a single label only the date is set,
            // to the server date.
            pv_day.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    if (day.size() != 1) {
                        hour1.clear();
                        minute1.clear();
                        hour11.clear();
                        minute2.clear();
                        if (text.equals("今天")) {
                            ymdStr = ymd.format(sysDate);
                            initHour();
                            hStr = hour1.get(0);
                            initMinute();
                            mStr = minute1.get(0);
                            pv_hour.setData(hour1);
                            pv_hour.setSelected(0);
                            pv_minute.setData(minute1);
                            pv_minute.setSelected(0);

                        } else if (text.equals("明天")) {
                            calendar.setTime(sysDate);
                            calendar.add(Calendar.DATE, 1);
                            ymdStr = ymd.format(calendar.getTime());
                            initHour();
                            hStr = hour11.get(0);
                            initMinute();
                            mStr = minute2.get(0);
                            pv_hour.setData(hour11);
                            pv_hour.setSelected(0);
                            pv_minute.setData(minute2);
                            pv_minute.setSelected(0);
                        }
                    } else {
                        ymdStr = ymd.format(sysDate);
                    }
                }
            });

            // Same hour-to-minute rule as the column picker.
            pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    if (hour1.size() != 1) {
                        minute1.clear();
                        minute2.clear();
                        if (text.equals(hourStr)) {
                            initMinute();
                            mStr = minute1.get(0);
                            pv_minute.setData(minute1);
                            pv_minute.setSelected(0);
                        } else if (text.equals(hourStr1)) {
                            initMinute();
                            mStr = minute2.get(0);
                            pv_minute.setData(minute2);
                            pv_minute.setSelected(0);

                        }
                    }
                    hStr = text;
                }

            });
            pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    mStr = text;
                }
            });

            /**
             * 添加选择数据
             */
            pv_day.setData(day);
            pv_hour.setData(hour1);
            pv_minute.setData(minute1);
            pv_minute.setSelected(0);
        }
    }

    /**
     * Builds the pickup hour options: hour1 for the first day and hour11 for the second. When the
     * five-minute bound is on the hour, only that hour is offered. Server 10:00 gives bounds 10:05
     * and 11:00, so hour1 is 10 and 11 and hour11 is 11. Server 09:55 gives 10:00, so hour1 is 10
     * alone.
     */
    private void initHour() {
        if (minStr.equals("00")) {
            hour1.add(hourStr);
        } else {
            if (hourStr.equals(hourStr1)) {
                hour1.add(hourStr);
                hour11.add(hourStr);
            } else {
                hour11.add(hourStr1);
                hour1.add(hourStr);
                // hourStr1 joins hour1 unless the earlier hour is 23 with a minute of 5 or more;
                // then it appears only in hour11. Server 23:00 gives bounds 23:05 and 00:00, so
                // hour1 is 23 and hour11 is 00.
                if (!hourStr.equals("23") || minInt < 5) {
                    hour1.add(hourStr1);
                }
            }
        }
    }

    /**
     * Builds the pickup minute options: minute1 for the earlier hour and minute2 for the later
     * one. With the five-minute bound on the hour, minute1 runs 00 to 55 and minute2 stays empty.
     */
    private void initMinute() {
        if (minStr.equals("00")) {
            for (int m = 0; m <= 55; m++) {
                if (m >= 0 && m < 10) {
                    minute1.add("0" + m);
                } else if (m >= 10) {
                    minute1.add("" + m);
                }
            }

        } else {
            // The minute of server time decides the upper end of minute1. Server 10:20 gives
            // minute1 25 to 59 and minute2 00 to 20. Server 10:57 gives bounds 11:02 and 11:57,
            // both in one hour, so minute1 runs 02 to 57.
            String lastMinute = minuteFormater.format(sysLong);
            int lastMinInt = Integer.parseInt(lastMinute);
            if (lastMinInt >= 56) {
                for (int n = minInt; n <= lastMinInt; n++) {
                    if (n >= 0 && n < 10) {
                        minute1.add("0" + n);
                    } else if (n >= 10) {
                        minute1.add("" + n);
                    }
                }
            } else {
                for (int n = minInt; n <= 59; n++) {
                    if (n >= 0 && n < 10) {
                        minute1.add("0" + n);
                    } else if (n >= 10) {
                        minute1.add("" + n);
                    }
                }
            }
            for (int n = 0; n <= minInt1; n++) {
                if (n >= 0 && n < 10) {
                    minute2.add("0" + n);
                } else if (n >= 10) {
                    minute2.add("" + n);
                }
            }
        }

    }

    /**
     * 检测取车时间并返回 选择取车时间距离系统当前时间的分钟数,>=5分钟 返回true, 否则false
     * @param sysTime 网络系统时间，精确到分钟
     * @param takeCarTime 取车时间，精确到分钟
     */
    private boolean checkTakeCarTime(String sysTime, String takeCarTime) {
        // The difference text is parsed as an int, so a result of 10 returns true and 4 returns
        // false.
        String diff = DateUtils.dateDiff(sysTime, takeCarTime, "yyyy-MM-dd HH:mm", "M");
        int interval = Integer.parseInt(diff);
        if (interval >= 5) {
            return true;
        }
        return false;
    }

    private void initCommitDialog() {
        // Built once at startup; its buttons keep working across every showing.
        commitDialog = new Dialog(this, R.style.dialog_background_dimEnabled);
        commitDialogView = View.inflate(this, R.layout.dialog_commit_reserve, null);
        pay_balance_rl = commitDialogView.findViewById(R.id.pay_balance_rl);
        pay_balance_rl.setVisibility(View.GONE);
        commit_car_name = commitDialogView.findViewById(R.id.commit_car_name);
        tag_tv = commitDialogView.findViewById(R.id.tag_tv);
        commit_total_time = commitDialogView.findViewById(R.id.commit_total_time);
        commit_take_car_name = commitDialogView.findViewById(R.id.commit_take_car_name);
        commit_return_car_name = commitDialogView.findViewById(R.id.commit_return_car_name);
        commit_take_car_address = commitDialogView.findViewById(R.id.commit_take_car_address);
        commit_return_car_address = commitDialogView.findViewById(R.id.commit_return_car_address);
        balance_price = commitDialogView.findViewById(R.id.balance_price);
        commit_swithButton = commitDialogView.findViewById(R.id.commit_swithButton);
        really_balance_price = commitDialogView.findViewById(R.id.really_balance_price);
        bt_cancle = commitDialogView.findViewById(R.id.bt_cancle);
        bt_ok = commitDialogView.findViewById(R.id.bt_ok);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog and switches commit_swithButton on.
                closeCommitDialog();
                commit_swithButton.setChecked(true);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming checks server time again, with COMMIT_OK, so that success places the
                // order.
                req4SystemTimeCompareTakeCarTime(COMMIT_OK);
            }
        });

    }

    /**
     * Fetches server time and checks that the booking is still valid before going on. With a
     * package, server time must not be after the return time; otherwise it must not be after the
     * pickup time.
     */
    private void req4SystemTimeCompareTakeCarTime(final int flag) {
        String url = UrlValues.URL_SERVER_TIME;
        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                loadingTime.stopShowLoading();
                Date now_date;
                // An empty response falls back to device time, formatted with seconds and read
                // back with the minute pattern.
                if (!StrUtil.isEmpty(response)) {
                    now_date = DateUtils.parse(response, "yyyy-MM-dd HH:mm");//当前时间date
                } else {
                    String sysTime_ss = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                    now_date = DateUtils.parse(sysTime_ss, "yyyy-MM-dd HH:mm");
                }
                Date start_date = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");//取车时间date
                Date end_date = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");//还车时间date
                String takeTime = DateUtils.format(start_date, "HH:mm");
                // A package is checked against its return time, so booking stays open after its
                // pickup time has passed.
                if (!StrUtil.isEmpty(comboId)){
                    if (now_date.getTime() <= end_date.getTime()) {
                        if (COMMIT_NOW == flag) {
                            reqNet4UserInfo();
                        } else {
                            reqNet4Order();
                        }
                    } else {
                        // The notice quotes the pickup time of day and carDetails.advTimeMax;
                        // confirming closes the commit and help dialogs.
                        showCheckDialog("温馨提示", "亲爱的用户，今日夜间服务开启时间为" + takeTime + ",您可提前" + carDetails.advTimeMax + "分钟预订。感谢您选择" + DivideCarDetailActivity2.this.getApplicationContext().getResources().getString(R.string.app_name) + "，给您带来的不便敬请谅解。", Gravity.LEFT, new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                closeCommitDialog();
                                helpDialog.closeProgressDilog();
                            }
                        });
                    }
                }else {
                    if (now_date.getTime() <= start_date.getTime()) {
                        if (COMMIT_NOW == flag) {
                            reqNet4UserInfo();
                        } else {
                            reqNet4Order();
                        }
                    } else {
                        // Past the pickup time the user must choose again; confirming closes both
                        // dialogs.
                        showCheckDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT, new DialogUtils.CommonDialogClickListenter() {
                            @Override
                            public void confirm() {
                                closeCommitDialog();
                                helpDialog.closeProgressDilog();
                            }
                        });
                    }
                }
            }

            @Override
            public void onTips(String tips) {
                // Tips and errors only stop the indicator, so the flow stops without a message.
                loadingTime.stopShowLoading();

            }

            @Override
            public void onErr(VolleyError error) {
                loadingTime.stopShowLoading();

            }
        };
        loadingTime.startShowLoading();
        NetHelper.reqNet4Data(this, url, null, netCallBack);
    }

    private void reqNet4Order() {
        Map<String, String> reqParams = new HashMap<String, String>();
        // The return station is the chosen one, which starts as the car's own; carDetails must be
        // loaded, which the commit path checks.
        reqParams.put("carId", carId);
        reqParams.put("pickCarDate", takeCarTime);
        reqParams.put("returnCarDate", returnCarTime);
        reqParams.put("pickStationId", carDetails.stationId);
        reqParams.put("returnStationId", choosedStationId);
        reqParams.put("pickCarAddress", carDetails.pickCarStationName);
        reqParams.put("returnCarAddress", returnCarAddress);
        reqParams.put("payWay", "2");
        // useBond is sent as the text true or false.
        reqParams.put("useBond", useBond + "");
        if (!StrUtil.isEmpty(comboId)) {
            reqParams.put("comboId", comboId);
        }

        StringBuilder builder = new StringBuilder();
        // itemIds is the comma-joined item ids: ORDERRENT,ORDERINSURANCE for those two items, or
        // empty text for none.
        for (int i = 0; i < priceOptions.size(); i++) {
            String itemId = priceOptions.get(i).itemId;
            if (i == priceOptions.size() - 1) {
                builder.append(itemId);
                break;
            }
            builder.append(itemId + ",");
        }
        reqParams.put("itemIds", builder.toString());

        reqParams.put("businessType", businessType);
        reqParams.put("orderSource", "1");
        reqParams.put("useRemainingPay", "false");
        String url = UrlValues.URL_ORDER;
        NetCallBack2 callback = new NetCallBack2() {
            @Override
            public void onSuccess(String data) {
                loadingOrderDetail.stopShowLoading();
                if (!StrUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    DividOrderBean order = gson.fromJson(data, new TypeToken<DividOrderBean>() {
                    }.getType());
                    // needPay must be numeric. 0 opens the order details, and more than 0 opens
                    // the payment screen with the order as JSON; a negative or non-numeric value
                    // does nothing.
                    if (order != null && StrUtil.getNumber(order.needPay) != null) {
                        if (StrUtil.getNumber(order.needPay) == 0) {
                            Bundle bundler = new Bundle();
                            bundler.putString("orderId", order.orderId);
                            bundler.putBoolean("isClear", true);
                            // Earlier order screens are closed before the new one opens.
                            manager.finishOrderActivities();
                            startActivity(OrderDetailActivity.class, bundler);
                        } else if (StrUtil.getNumber(order.needPay) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("newOrder", true);
                            // orderType 1 is set on the order before it is serialised for the
                            // payment screen.
                            order.orderType = 1;
                            bundle.putString("order", GsonUtils.getString(order));
                            manager.finishOrderActivities();
                            startActivityClearTop(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle);
                        }
                    }
                } else {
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
            }

            @Override
            public void onTips(String code, String msg) {
                loadingOrderDetail.stopShowLoading();
                // Code ec00040 offers to open the order list. Any other coded tip with text is
                // shown in a dialog whose confirm finishes this screen.
                if ("ec00040".equalsIgnoreCase(code)) {
                    View tipsView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView cancel_content_tips = tipsView.findViewById(R.id.tv_content_tips);
                    cancel_content_tips.setText("您有尚未完结的订单,是否立即查看");
                    cancel_content_tips.setGravity(Gravity.CENTER);
                    // Button texts are set before the dialog is built.
                    repeatOrderDialog.setButtonText("确认", "取消");
                    repeatOrderDialog.setDialog("温馨提示", cancel_content_tips, new DialogUtils.CommonDialogClickListenter() {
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
                } else if (!StrUtil.isEmpty(msg)) {
                    View tipsView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView already_content_tips = tipsView.findViewById(R.id.tv_content_tips);
                    already_content_tips.setText("\t\t" + msg);
                    already_content_tips.setGravity(Gravity.LEFT);
                    repeatOrderDialog.setDialog("请重新选择", already_content_tips, new DialogUtils.CommonDialogClickListenter() {
                        @Override
                        public void confirm() {
                            repeatOrderDialog.closeProgressDilog();
                            finish();
                        }
                    });
                    closeCommitDialog();
                    // The error dialog is shown only when activityState is ACTIVITY_RESUME. In any other state
                    // the message is dropped, although the commit dialog is still closed.
                    if (activityState == ACTIVITY_RESUME) {
                        repeatOrderDialog.showTipsDialog();
                    }
                }
            }
        };
        loadingOrderDetail.startShowLoading();
        NetHelper.reqNet4Data(this, url, reqParams, callback);

    }

    /**
     * Stores the available funds as userBlancePrice; tips and errors reset it to 0.00, and no
     * loading indicator is shown.
     */
    private void reqNet4UserAccountInfo() {
        String url = UrlValues.URL_ACCOUNT_INFO;
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                if (!StrUtil.isEmpty(data)) {
                    if (!StrUtil.isEmpty(data)) {
                        userAccountInfoBean = GsonUtils.parse2Bean(data, UserAccountInfoBean.class);
                        if (userAccountInfoBean != null) {
                            userBlancePrice = userAccountInfoBean.availableFunds;
                        }
                    } else {
                        userBlancePrice = ZERO;
                    }
                }
            }

            @Override
            public void onTips(String msg) {
                userBlancePrice = ZERO;
            }

            @Override
            public void onErr(VolleyError err) {
                userBlancePrice = ZERO;
            }
        };
        NetHelper.reqNet4Data(this, url, null, callBack);
    }

    /**
     * 请求用户详情
     */
    private void reqNet4UserInfo() {
        //判断用户是否登录		如果未登录之间跳转登录
        if (StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            // Set before going to login so that onResume requests the price again on return.
            isRefreshPrice = true;
            startActivity(LoginActivity.class);
            return;
        }

        String url = UrlValues.URL_USER_INFO;
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                loadingUserInfo.stopShowLoading();
                // Only a parsed bean goes on to the status check; an empty body, a tip or an error
                // just stops the indicator.
                if (!StrUtil.isEmpty(data)) {
                    userDetailBean = GsonUtils.parse2Bean(data, UserDetailBean.class);
                    //判断用户的各项权限，之后分别跳转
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
    }

    /**
     * 用户信息检验：身份证 驾驶证状态进行判断
     *
     * @param bean 判断用户实体
     */
    private void userInfoCheck(UserDetailBean bean) {
        //审核通过 0:待审核 1:审核通过 2:审核拒绝 3:证件不全
        //审核通过
        if ("1".equals(bean.idStatus) && "1".equals(bean.driverStatus)) {
            //判断是提交订单还是用车
            if (TYPE_COMMIT.equals(commitType)) {
                //刷新提交页面数据
                refreshCommitDialogView();
                // 直接弹出提交页面
                showCommitDialog();

            } else {
                //提示用户充值保证金
                tipsDialog.setDialog("温馨提示", "您的账户尚未充值保证金，请先充值保证金，充值保证金后可免押金。", "取消", "充值", new DialogUtils.CommonDialogClickListenter() {
                    @Override
                    public void confirm() {
                        tipsDialog.closeProgressDilog();
                    }
                }, new DialogUtils.CommonDialogRightClickListenter() {
                    @Override
                    public void rightClick() {
                        tipsDialog.closeProgressDilog();
                        // Going to the deposit screen marks the price for refresh, so onResume
                        // picks up a change to the deposit-waiver mode.
                        isRefreshPrice = true;
                        startActivity(BailActivity.class);
                    }
                });
                tipsDialog.showTipsDialog();
            }
        }
        //审核拒绝
        else if ("2".equals(bean.idStatus) || "2".equals(bean.driverStatus)) {
            // Rejection is checked before pending and incomplete, so idStatus 0 with driverStatus
            // 2 shows the rejection text. A combination that matches none of these checks shows
            // nothing.
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("0".equals(bean.idStatus) || "0".equals(bean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("3".equals(bean.idStatus) || "3".equals(bean.driverStatus)) {
            showCheckDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        }
    }

    private void refreshCommitDialogView() {
        // Fills the commit dialog from the car, the chosen times, the station labels and the
        // current realTotal.
        if (carDetails != null) {
            commit_car_name.setText(carDetails.carName + "    " + MyApplication.hiddenLicense(carDetails.license));
        } else {
            commit_car_name.setText("未知");
        }
        if (!StrUtil.isEmpty(comboId)) {
            tag_tv.setText("注:不可续租，提前还车不退换未使用费用");
        } else {
            tag_tv.setText("注:订单结束时将根据实际使用时长进行结算");
        }
        // The D result of dateDiff is shown as returned, as the total duration text.
        String diff = DateUtils.dateDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "D");//计算两个日期相差天数
        commit_total_time.setText(diff);
        commit_take_car_name.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        commit_return_car_name.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        commit_take_car_address.setText(in_take_car_station.getText().toString());
        commit_return_car_address.setText(in_return_car_station.getText().toString());
        // The amount shown is realTotal, so it includes the waiver and deposit choices.
        really_balance_price.setText("￥" + realTotal);
    }

    private void showCheckDialog(String title, String content, int gravity, DialogUtils.CommonDialogClickListenter commonClickListenter) {

        // All check messages share one content view, so its gravity and text are rewritten on
        // every call.
        if (helpDialog != null) {
            tv_content_tips.setGravity(gravity);
            tv_content_tips.setText(content);
            helpDialog.setDialog(title, car_check_contentView, commonClickListenter);
            helpDialog.showTipsDialog();
        }
    }

    /**
     * 展示commit Dialog
     */
    private void showCommitDialog() {
        if (commitDialog != null) {
            // The dialog cannot be closed with back or an outside tap; only its buttons close it.
            commitDialog.setCancelable(false);
            commitDialog.setContentView(commitDialogView);
            commitDialog.show();
        }
    }

    /**
     * 取消commit Dialog
     */
    private void closeCommitDialog() {

        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    private void initActiveInfosCount() {
        // The countdown starts at the list size, so the first rotation shows the last entry.
        activeCountdown = activeInfosList.size();
    }

	private void refreshUI(DividCarDetailBean2 carDetails) {
		if (carDetails != null) {
			DividCarDetailBean2.CarInfo carInfo = carDetails.carInfo;

			DividCarDetailBean2.ComboInfo comboInfo = carDetails.comboInfo;
			List<DividCarDetailBean2.ActiveInfos> activeInfos = carDetails.activeInfos;
			// An empty list hides the ticker like a missing one, since the rotation needs at
			// least one entry.
			if (activeInfos != null && activeInfos.size() > 0) {
				ad_article.setVisibility(View.VISIBLE);
				// Old texts are dropped before the new ones are added.
				if (activeInfosList != null) {
					activeInfosList.clear();
				}
				activeInfosList.addAll(activeInfos);
				initActiveInfosCount();
				// A single text is shown without rotation; two or more start the rotation one
				// second later.
				if (activeInfosList.size() == 1) {
					tv_active.setText(activeInfosList.get(0).activeDescription);
				} else {
					autoActiveHandler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {

				ad_article.setVisibility(View.GONE);
			}
			// A package switches to the night layout and fixes both times from the details.
			if (comboInfo != null) {
				rl_float_caption_nomal.setVisibility(View.GONE);
				only_day_rent_rl.setVisibility(View.GONE);
				rl_float_caption_night.setVisibility(View.VISIBLE);
				if (!StrUtil.isEmpty(comboInfo.price)) {
					tv_night_price.setText("￥" + comboInfo.price);
				} else {
					tv_night_price.setText("未知");
				}

				// The pickup and midnight times are built on the device date.
				Date date = new Date();// 取时间
				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat minuteFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Calendar calendar = Calendar.getInstance();

				String todayPickTime = dayFormat.format(date) + " "
						+ carDetails.comboInfo.pickTime;
				Date pickDate = null;
				calendar.setTime(date);
				calendar.add(Calendar.DATE, 1);// 把日期往后增加一天,正数往后推,负数往前移动
				String midnightTime = dayFormat.format(calendar.getTime())
						+ " 00:00";
				Date midnightDate = null;
				try {
					pickDate = minuteFormat.parse(todayPickTime);
					midnightDate = minuteFormat.parse(midnightTime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// Example: pickTime "20:00" gives 20:00 today to 00:00 tomorrow, so diff is 4
				// hours.
				long diff = midnightDate.getTime() - pickDate.getTime();// 毫秒

				// hireTime must be integer text, or parseInt throws.
				int hireHours = Integer.parseInt(carDetails.comboInfo.hireTime);
				// The package ends hireTime hours after the pick time, shown as H:mm, so a pick
				// time such as "20:30" keeps its minutes.
				String backToTime = new SimpleDateFormat("H:mm").format(pickDate.getTime() + hireHours * 60 * 60 * 1000L);

				// Example: diff 4 hours and hireTime 2 means the package ends the same day, so
				// the label shows "(20:00-22:00)".
				if (diff > hireHours * 60 * 60 * 1000L) {
					tv_night_time.setText("(" + carDetails.comboInfo.pickTime
							+ "-" + backToTime + ")");
				} else {

					// Example: diff 4 hours and hireTime 10 means the package runs 6 hours past
					// midnight, so the label shows "(20:00-次日6:00)"; hireTime 4 ends it at
					// midnight, "(20:00-次日0:00)".
					tv_night_time.setText("(" + carDetails.comboInfo.pickTime
							+ "-次日" + backToTime + ")");
				}

				// Lock icons replace the arrows while the times are fixed.
				in_take_car_time_gonext.setBackgroundResource(R.drawable.locker);
				in_return_car_time_gonext
						.setBackgroundResource(R.drawable.locker);
				in_take_car_time.setText(TimeUtils.changeDateFormat(
						carDetails.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				in_return_car_time.setText(TimeUtils.changeDateFormat(
						carDetails.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				// These replace any times that came from the intent.
				takeCarTime = carDetails.pickCarDate;
				returnCarTime = carDetails.returnCarDate;
				nightLock = true;
			} else {

				// Without a package the arrows come back and the times stay editable.
				rl_float_caption_night.setVisibility(View.GONE);

				in_take_car_time_gonext
						.setBackgroundResource(R.drawable.gonext_of_car_detail);
				in_return_car_time_gonext
						.setBackgroundResource(R.drawable.gonext_of_car_detail);
				nightLock = false;
				// Hourly rental shows the hour and day price box; day rental shows the day-only
				// row.
				if (HOUR_RENT.equals(businessType)) {
					rl_float_caption_nomal.setVisibility(View.VISIBLE);
					only_day_rent_rl.setVisibility(View.GONE);
				} else {
					rl_float_caption_nomal.setVisibility(View.GONE);
					only_day_rent_rl.setVisibility(View.VISIBLE);
				}

				if (!StrUtil.isEmpty(carDetails.hourPrice)) {
					tv_hour_rent_price.setText("￥" + carDetails.hourPrice);
				} else {
					tv_hour_rent_price.setText("未知");
				}
				if (!StrUtil.isEmpty(carDetails.dayPrice)) {
					tv_day_rent_price.setText("￥" + carDetails.dayPrice);
					only_day_rent_price.setText("￥" + carDetails.dayPrice);
				} else {
					tv_day_rent_price.setText("未知");
					only_day_rent_price.setText("未知");
				}
				// The placeholder texts are what the click handlers compare against to tell
				// whether a time is set.
				if (!StrUtil.isEmpty(takeCarTime)) {
					in_take_car_time.setText(TimeUtils.changeDateFormat(
							takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
				} else {
					in_take_car_time.setText("选择取车时间");
				}
				if (!StrUtil.isEmpty(returnCarTime)) {
					in_return_car_time.setText(TimeUtils.changeDateFormat(
							returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));

				} else {
					in_return_car_time.setText("选择还车时间");
				}

			}
			if (!StrUtil.isEmpty(carDetails.pickCarAddress)) {
				car_station_tv.setText(carDetails.pickCarAddress);
			} else {
				car_station_tv.setText("未知");
			}
			if (!StrUtil.isEmpty(carDetails.carBigPic)) {
				ImageLoader.getInstance(getApplicationContext())
				.displayImage(carDetails.carBigPic, iv_car_pic,
						R.drawable.car_default);
			}
			if (!StrUtil.isEmpty(carDetails.pickCarStationName)) {
				// Both station labels start with the pickup station name, cut to 8 characters
				// followed by two dots.
				String pickCarStationName = convertPickCarAddress(carDetails.pickCarStationName);
				in_take_car_station.setText(pickCarStationName);
				in_return_car_station.setText(pickCarStationName);
			} else {
				in_take_car_station.setText("未知");
				in_return_car_station.setText("未知");
			}
			if (!StrUtil.isEmpty(carDetails.carName)) {
				ToolbarHelper.setCommonTitleAndBackAndRight(this, toolbar,
						carDetails.carName, -1, null);
			} else {
				ToolbarHelper
				.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);
			}
			if (carInfo != null) {
				if (!StrUtil.isEmpty(carInfo.license)) {
					tv_car_licence.setText("牌照号:"
							+ MyApplication.hiddenLicense(carInfo.license));
				} else {
					tv_car_licence.setText("牌照号:未知");
				}
				// power 0 adds fuel chips, 1 adds electric chips, and any other value adds none.
				if (!StrUtil.isEmpty(carInfo.power)) {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue
					.setPicId(R.drawable.car_type_icon);
					if (carInfo.power.equals("0")) {
						carInfoKeyValue.setName("燃油车");
						mDatas.add(carInfoKeyValue);
						if (!StrUtil.isEmpty(carInfo.fuel)) {
							CarInfoKeyValue carOilType = new CarInfoKeyValue();
							carOilType.setName(carInfo.fuel);
							carOilType
							.setPicId(R.drawable.car_oil_type_icon);
							mDatas.add(carOilType);
						}

						if (!StrUtil.isEmpty(carInfo.sweptVolume)) {
							CarInfoKeyValue carDisplacementKeyValue = new CarInfoKeyValue();
							carDisplacementKeyValue.setName("排量" + carInfo.sweptVolume);
							carDisplacementKeyValue
							.setPicId(R.drawable.car_displacement_icon);
							mDatas.add(carDisplacementKeyValue);

						}

					} else if (carInfo.power.equals("1")) {
						carInfoKeyValue.setName("电动车");
						mDatas.add(carInfoKeyValue);
						if (!StrUtil.isEmpty(carInfo.electricVolume)) {
							CarInfoKeyValue carInfoKeyValue2 = new CarInfoKeyValue();
							carInfoKeyValue2.setName("续航" + carInfo.electricVolume);
							carInfoKeyValue2
							.setPicId(R.drawable.car_electric_icon);
							mDatas.add(carInfoKeyValue2);
						}

					}
				}
				if (!StrUtil.isEmpty(carInfo.capacity)) {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName(carInfo.capacity + "座");
					carInfoKeyValue.setPicId(R.drawable.car_seats_icon);
					mDatas.add(carInfoKeyValue);
				}
				// A missing age still adds a chip, reading 不限驾龄.
				if (!StrUtil.isEmpty(carInfo.age)) {

					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName(carInfo.age + "驾龄");
					carInfoKeyValue.setPicId(R.drawable.car_driving_icon);
					mDatas.add(carInfoKeyValue);
				} else {
					CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
					carInfoKeyValue.setName("不限驾龄");
					carInfoKeyValue.setPicId(R.drawable.car_driving_icon);
					mDatas.add(carInfoKeyValue);
				}
			} else {
				tv_car_licence.setText("牌照号:未知");
			}

			// The chips stay hidden until the toggle opens them.
			recyclerview_rl.setVisibility(View.GONE);
			if (!StrUtil.isEmpty(carDetails.companyName)) {
				tv_company_name.setText(carDetails.companyName);
			} else {
				tv_company_name.setText("未知");
			}
			// A missing contact shows a fixed fallback number.
			if (!StrUtil.isEmpty(carDetails.companyContact)) {
				tv_telephone_num.setText(carDetails.companyContact);
			} else {
				tv_telephone_num.setText("400-000-0000");
			}

		} else {
			ToastUtil.showShort(DivideCarDetailActivity2.this,
					"获取到的车辆详情Bean为空");
			ToolbarHelper
			.setCommonTitleAndBackAndRight(this, toolbar, "未知", -1, null);

		}
		// Runs even when the bean is null; the price request itself is skipped without details.
		setmRecyclerViewStyle();
		checkDate4Price();
	}

	/** 站点名超过8个字时截断并以".."结尾 */
	private String convertPickCarAddress(String orgStr) {
		// Names longer than 8 characters keep the first 8 and gain two dots once, so a
		// 10-character name becomes its first 8 characters followed by two dots. Shorter or empty
		// names come back unchanged, and if the first 8 characters already contain two dots, no
		// suffix is added.
		StringBuilder retStr = new StringBuilder();
		if (!StrUtil.isEmpty(orgStr)) {
			if (orgStr.length() > 7 + 1) {
				for (int i = 0; i < orgStr.length(); i++) {
					if (i <= 7) {
						retStr.append(orgStr.charAt(i));
					} else {
						if (retStr.toString().contains("..")) {
							continue;
						} else {
							retStr.append("..");
						}
					}
				}
				orgStr = retStr.toString();
			}
		}
		return orgStr;
	}

	/**
	 * 单日出行，显示或者隐藏 车辆详细信息的处理
	 */
	private void showCarinfoItem(boolean isShow) {
		// Closing turns the arrow back from 180 to 0 degrees over 300 ms and hides the grid when
		// the animation ends.
		if (!isShow) {
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator rotation = ObjectAnimator.ofFloat(show_car_info_iv,
					"rotation", 180, 0);
			rotation.setDuration(300);
			rotation.setInterpolator(new AccelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					recyclerview_rl.setVisibility(View.GONE);
				}
			});
			set.play(rotation);
			set.start();
		} else {

			// Opening turns the arrow from 0 to 180 degrees over 300 ms and shows the grid when
			// the animation ends.
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator rotation = ObjectAnimator.ofFloat(show_car_info_iv,
					"rotation", 0, 180);
			rotation.setDuration(300);
			rotation.setInterpolator(new AccelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					recyclerview_rl.setVisibility(View.VISIBLE);
				}
			});
			set.play(rotation);
			set.start();
		}
	}

	/**
	 * 隐藏显示 车费收取的联动
	 */
	private void showPriceRelativeLayout(int visibitily) {
		LogUtil.e(TAG, "布局展开");
		// car_cost_rl is only hidden here; its visible state is set by the waiver switch.
		if (View.GONE == visibitily) {
			car_cost_rl.setVisibility(visibitily);
		}

		car_price_rl.setVisibility(visibitily);
		car_insurance_rl.setVisibility(visibitily);
		car_free_cash_rl.setVisibility(visibitily);
		car_cash_rl.setVisibility(visibitily);
		car_free_rl.setVisibility(visibitily);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initWidget.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 请求站点列表接口
	 */
	private void reqNet4StationList() {
		Map<String, String> reqParams = new HashMap<String, String>();
		// carDetails must be loaded; the click handler checks it before calling.
		reqParams.put("carId", carDetails.carId);

		String url = UrlValues.URL_RETURN_STATIONS;
		loadingStations.startShowLoading();
		// The row stays disabled until a response arrives, so repeated taps send no more requests.
		in_return_car_station_click.setEnabled(false);
		NetHelper.reqNet4Data(this, url, reqParams, new DefaultNetCallBack2() {

			@Override
			public void onSuccess(String data) {
				loadingStations.stopShowLoading();
				in_return_car_station_click.setEnabled(true);
				if (!StrUtil.isEmpty(data)) {
					List<StationListBean> stations = GsonUtils.parse2List(
							data, StationListBean[].class);
					// Only a non-empty list opens the map, which gets the raw response, type 0 and
					// the current return station. The pick comes back as a ReturnCarEvent.
					if (stations != null && stations.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "0");
						bundle.putString("data", data);
						bundle.putString(
								"stationId",
								StrUtil.isEmpty(choosedStationId) ? carDetails.stationId
										: choosedStationId);
						startActivity(CarOrStationLocActivity2.class, bundle);
					}
				}
			}

			@Override
			public void onTips(String code, String msg) {
				// A coded tip re-enables the row and shows the message when there is one.
				in_return_car_station_click.setEnabled(true);
				loadingStations.stopShowLoading();
				if (!StrUtil.isEmpty(msg)) {
					ToastUtil.showShort(DivideCarDetailActivity2.this, msg);
				}
			}
		});
	}

	/**
	 * EventBus 的回调，接收用户在地图上选择的还车站点
	 */
	public void onEventMainThread(ReturnCarEvent retrunCarEvent) {

		// greenrobot EventBus calls methods named onEventMainThread on the main thread, so the
		// labels can be updated directly.
		String msg = "onEventMainThread收到了消息：" + retrunCarEvent.returnCarStationId
				+ ", " + retrunCarEvent.returnCarStationAddress;
		LogUtil.d(TAG, msg);

		// The picked station replaces the return station that the order sends, and the label shows
		// its shortened name.
		choosedStationId = retrunCarEvent.returnCarStationId;
		returnCarAddress = retrunCarEvent.returnCarStationAddress;
		in_return_car_station.setText(convertPickCarAddress(retrunCarEvent.returnCarStationAddress));

	}

	/**
	 * RecyclerView的适配器
	 */
	private class MRecyclerViewAdapter extends
	RecyclerView.Adapter<MRecyclerViewAdapter.MViewHolder> {

		/**
		 * One chip per mDatas entry, built from divide_car_detail_recycleview_item.
		 */
		@Override
		public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MViewHolder(
					LayoutInflater
					.from(DivideCarDetailActivity2.this)
					.inflate(
							R.layout.divide_car_detail_recycleview_item,
							parent, false));
		}

		@Override
		public void onBindViewHolder(MViewHolder holder, int position) {

			// Each chip shows a name, with an icon resource set as background.
			CarInfoKeyValue carInfoKeyValue = mDatas.get(position);
			holder.tv_type.setText(carInfoKeyValue.getName());
			holder.type_icon.setBackgroundResource(carInfoKeyValue.getPicId());

		}

		@Override
		public int getItemCount() {

			// A null list counts as empty.
			return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
		}

		public class MViewHolder extends RecyclerView.ViewHolder {
			ImageView type_icon;
			TextView tv_type;

			/**
			 * Looks up the icon and text views of one chip.
			 */
			public MViewHolder(View itemView) {
				super(itemView);
				type_icon = itemView.findViewById(R.id.type_icon);
				tv_type = itemView.findViewById(R.id.tv_type);
			}
		}

	}
}
