package cn.zaldarix.app.activity.divid;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.SwitchButton;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选车详情页
 */
public class DivideCarDetailActivity2 extends BaseActivity {

    private ImageButton show_car_info;// 查看车辆详情
    private ImageView show_car_info_iv;// SHOW信息遮罩
    private RecyclerView mRecyclerView;

    private TextView car_station_tv;//图片以下用车站点
    private RelativeLayout car_station_rl;//图片下方的站点
    private RelativeLayout recyclerview_rl;//推荐租借
    private RelativeLayout only_day_rent_rl;//日租租借
    private TextView only_day_rent_price;//日租格式化后的价格
    private LayoutInflater inflater;

    private TextView in_take_car_time;// 取车时间
    private TextView in_return_car_time;// 还车时间
    private TextView in_take_car_station;// 取车地点
    private TextView in_return_car_station;// 还车地点
    private TextView car_price;
    private TextView car_insurance_price;//保险
    private TextView car_cash_price;//押金
    private TextView car_cost_price;//短信费
    private TextView tv_telephone_num;
    private TextView tv_car_licence;
    private TextView tv_company_name;
    private TextView tv_total_price;
    private ImageView iv_car_pic;

    private RelativeLayout commit;// 下单

    private TextView in_take_car_time_gonext;// 取车时间右边箭头
    private TextView in_return_car_time_gonext;// 还车时间右边箭头
    private TextView in_take_car_station_next;// 取车地点右边箭头
    private TextView in_return_car_station_next;// 还车地点右边箭头

    private RelativeLayout in_take_car_time_click;// 取车时间点击
    private RelativeLayout in_return_car_time_click;// 还车时间点击
    private RelativeLayout in_take_car_station_click;// 取车地点点击
    private RelativeLayout in_return_car_station_click;// 还车地点点击

    private TextView tv_hour_rent_price;//时租价格
    private TextView tv_day_rent_price;//日租价格
    private TextView tv_night_time;//夜租计价规则
    private TextView tv_night_price;//夜租价格
    private RelativeLayout rl_float_caption_night;//夜租浮动标题
    private RelativeLayout rl_float_caption_nomal;//非夜租浮动标题

    private TextView tv_time_price;
    private TextView tv_mile_price;
    private TextView tv_insurance_price;
    private TextView tv_once_price;
    private TextView tv_insurance_price_day;
    private TextView tv_content_tips;

    private SwitchButton swithButton;//短信开关
    private SwitchButton free_cash_swithButton;//免押金开关

    private String takeCarTime = "";//用车时间
    private String returnCarTime = "";//还车时间

    private String comboId;
    private String insurance_price_once = "0.00";//套餐首次险
    private String insurance_price_day = "0.00";//套餐每日险
    private String allowFreeDeposit = "0";
    private View car_price_contentView;//租金明细布局
    private View car_insurance_contentView;//保险费明细布局
    private View car_cash_contentView;//押金明细布局
    private View car_free_contentView;//免押金明细布局
    private View car_free_cash_contentView;//免押金按钮明细布局
    private View car_check_contentView;//信用逾期扣款明细布局

    private RelativeLayout car_price_rl;//租金明细
    private RelativeLayout car_insurance_rl;//保险费明细
    private RelativeLayout car_cash_rl;//押金明细
    private RelativeLayout car_free_rl;//免押金明细
    private RelativeLayout car_free_cash_rl;//免押金按钮明细
    private RelativeLayout car_cost_rl;//短信费明细

    private TextView car_price_help;//租金详情
    private TextView car_insurance_help;//保险费
    private TextView car_free_cash_help;//押金免押金金额提示
    private TextView car_cash_help;//押金免押金金额提示
    private TextView car_free_help;//免押金提示

    private DialogUtils helpDialog;//提示对话框
    private DialogUtils repeatOrderDialog;//提示对话框
    private DialogUtils DoubleButtonDialog;//双按钮对话框
    private DialogUtils tipsDialog;//提示对话框

    private String ORDERRENT = "ORDERRENT";//租金
    private String ORDERINSURANCE = "ORDERINSURANCE";//保险
    private String ORDERDEPOSIT = "ORDERDEPOSIT";//押金
    private String ORDERSOFMP = "ORDERSOFMP";//短信费
    private String ORDERMILEAGE = "ORDERMILEAGE";//里程费
    private String FIRSTRENT = "FIIRSTRENT";//首月月租

    private String orderRentPrice = "0.00";//租金
    private String orderMileage = "0.00";//里程费
    private String orderDeposit = "0.00";//押金
    private String orderSofmp = "0.00";//短信费
    private boolean isSofmpChecked = false;//短信是否开启
    private String orderInsurance = "0.00";//保险
    private String firstRent="0.00";//首月月租

    private AutoTextView tv_active;//活动信息滚动区域
    private TextView active_infos;//活动信息展开区域

    private RelativeLayout ad_article;//活动信息富文本
    private String businessType;
    private List<DividPriceOption> priceOptions;
    private String realTotal;//计算总价的基准值信用扣款使用后会更改
    private LinearLayout once_price_ll;

    private DividPriceDetailBean priceDetailBean;
    private String convertTime="";//保险转免押时间最大限制
    private Toolbar toolbar;
    private String fullCut = "";
    private RelativeLayout full_cut_rl;
    private TextView full_cut_price;
    private RelativeLayout first_rent_rl;
    private TextView first_rent_price;

    /**
     * Checks the rental length against convertTime before pricing. If the length falls in the
     * warning range, the user must choose between changing the times and keeping them. Otherwise
     * the times are shown and the price is requested right away.
     */
    private void checkTimeInterval() {
        String tip = "";

        // Whole hours between pickup and return, in the "yyyy-MM-dd HH:mm" format.
        // Integer.parseInt below needs this to be an integer string, or it throws
        // NumberFormatException.
        String timeInterval = DateUtils.dateDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        if (!StrUtil.isEmpty(convertTime)) {
            //添加相关逻辑提醒
            int advanceTime = (int) Double.parseDouble(convertTime);
            // The warning applies only from advanceTime hours up to, but not including, 24 hours.
            // With convertTime "4", a rental of 4 to 23 hours gets the tip, while 3 hours or 24
            // hours does not.
            if (Integer.parseInt(timeInterval) >= advanceTime && Integer.parseInt(timeInterval) < 24) {
                // The "xxx" placeholder in the tip text is replaced with the whole-hour limit.
                tip = advancedTips.replace("xxx", advanceTime + "");
            }
        }
        if (!StrUtil.isEmpty(tip)) {
    		// The left button ("修改时间") sends the user back to pick dates again. The right button
    		// accepts the current times and carries on exactly like the no-tip branch.
    		DoubleButtonDialog.setDialog("用车提示", tip, "修改时间", "取消", new DialogUtils.CommonDialogClickListenter() {
    			
    			@Override
    			public void confirm() {
    				DoubleButtonDialog.closeProgressDilog();
    				// No price request happens on this path; pricing waits until new dates are
    				// chosen.
    				reqNet4Date();
    			}
    		}, new DialogUtils.CommonDialogRightClickListenter() {
    			@Override
    			public void rightClick() {
    				DoubleButtonDialog.closeProgressDilog();
    				in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
    				in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
    				// The time labels are set before the price request, so the screen shows the
    				// times that are being priced.
    				reqNet4Price();
    			}
    		});
    		DoubleButtonDialog.showTipsDialog();
        } else {
            in_take_car_time.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            in_return_car_time.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            reqNet4Price();
        }
    }

    /**
     * Fills the reused help-dialog content views with the current amounts. Call it after
     * distributePriceItem so the fields hold the latest prices.
     */
    private void refreshDialogView() {

        tv_time_price.setText("￥" + orderRentPrice);
        tv_mile_price.setText("￥" + orderMileage);
        // businessType must be non-null here, or equals throws. Only type "3" shows the one-time
        // insurance row.
        if (businessType.equals("3")) {
            tv_insurance_price.setText("￥" + insurance_price_once);
            once_price_ll.setVisibility(View.VISIBLE);
        } else {
            once_price_ll.setVisibility(View.GONE);
        }
        tv_insurance_price_day.setText("￥" + insurance_price_day);
        tv_once_price.setText("￥" + orderSofmp);
    }
    
    private boolean useBond;//是否使用免押金
    /**
     * 页面赋值
     */
    private void refreshPriceView() {
        // Nothing is updated when there is no price data or the list is empty, so the previous
        // values and labels stay on screen.
        if (priceDetailBean != null && priceDetailBean.priceItem != null && priceDetailBean.priceItem.size() > 0) {
            distributePriceItem(priceDetailBean.priceItem);
            // realTotal starts as the server total. The deposit and SMS toggles then adjust it
            // incrementally.
            realTotal = new BigDecimal(priceDetailBean.totalPrice) + "";
            // Only the exact text "0.00" counts as free. Values like "0" or "0.0" are shown as a
            // price.
            if ("0.00".equals(orderRentPrice) && "0.00".equals(orderMileage)) {
                car_price.setText("赠送");
            } else {
                BigDecimal bd1 = new BigDecimal(orderRentPrice);
                BigDecimal bd2 = new BigDecimal(orderMileage);
                // Rent and mileage are added as BigDecimal to avoid float rounding. For example,
                // 120.00 + 15.50 shows "￥135.50".
                car_price.setText("￥" + bd1.add(bd2));
            }
            if ("0.00".equals(orderInsurance)) {
                car_insurance_price.setText("赠送");
            } else {
                car_insurance_price.setText("￥" + orderInsurance);
            }
            // "0" and "2" both mean the deposit cannot be waived. Any other value, including null,
            // takes the waived branch.
            if ("0".equals(allowFreeDeposit) || "2".equals(allowFreeDeposit)) {//不允许免押金
                if ("0.00".equals(orderDeposit)) {
                    car_cash_price.setText("免押金");
                } else {
                    car_cash_price.setText("￥" + orderDeposit);
                }
                free_cash_swithButton.setChecked(false);
                useBond = false;
                realTotal = new BigDecimal(priceDetailBean.totalPrice) + "";
            } else {//允许免押金
                car_cash_price.setText("已免");
                free_cash_swithButton.setChecked(true);
                useBond = true;
                // With the deposit waived, it is removed from the total. For example, a total of
                // 500.00 with a deposit of 300.00 gives 200.00.
                BigDecimal bd1 = new BigDecimal(priceDetailBean.totalPrice);
                BigDecimal bd2 = new BigDecimal(orderDeposit);
                realTotal = bd1.subtract(bd2) + "";
            }
            // This label is set before the SMS and full-cut rows. Later toggles change realTotal,
            // not the server total.
            tv_total_price.setText("￥" + realTotal);
            if ("0.00".equals(orderSofmp)) {
                car_cost_price.setText("赠送");
            } else {
                car_cost_price.setText("￥" + orderSofmp);
            }

            // A full-cut discount is shown only when there is no combo and fullCut is non-empty.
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


            // This check must stay after the full-cut block. A non-zero first-month rent hides the
            // full-cut row even if it was just made visible above.
            if("0.00".equals(firstRent)){
                first_rent_rl.setVisibility(View.GONE);
            }else{
                first_rent_price.setText("￥" + firstRent);
                first_rent_rl.setVisibility(View.VISIBLE);
                full_cut_rl.setVisibility(View.GONE);
            }

            // priceOptions is either created or emptied here, so it never keeps options from a
            // previous price.
            if (priceOptions == null) {
                priceOptions = new ArrayList<DividPriceOption>();
            } else {

                priceOptions.clear();
            }
        }
    }

    /**
     * 计算短信是否开启导致的金额变化
     */
    private void mathTotalPriceWithSofmp(boolean isCheck) {
        // Adds or removes the SMS fee from the running total. It must be called once per real
        // state change, because calling it twice in the same state adds or removes the fee twice.
        // For example, 200.00 with a 5.00 fee becomes 205.00 when switched on and 200.00 again
        // when switched off.
        BigDecimal bd1 = new BigDecimal(realTotal);
        BigDecimal bd2 = new BigDecimal(orderSofmp);
        if (isCheck) {
            car_cost_rl.setVisibility(View.VISIBLE);
            realTotal = bd1.add(bd2) + "";
        } else {
            car_cost_rl.setVisibility(View.GONE);
            realTotal = bd1.subtract(bd2) + "";
        }

        tv_total_price.setText("￥" + realTotal);
    }

    /**
     * 计算免押金开启导致的金额变化
     */
    private void mathTotalPriceWithOrderDeposit(boolean isCheck) {
        // Same contract as the SMS version, applied to the deposit. Waiving subtracts it and
        // restoring adds it back. For example, 200.00 becomes 500.00 again when a 300.00 deposit
        // is restored.
        BigDecimal bd1 = new BigDecimal(realTotal);
        BigDecimal bd2 = new BigDecimal(orderDeposit);
        if (isCheck) {
            car_cash_price.setText("已免");
            realTotal = bd1.subtract(bd2) + "";
        } else {
            if ("0.00".equals(orderDeposit)) {
                car_cash_price.setText("免押金");
            } else {
                car_cash_price.setText("￥" + orderDeposit);
            }
            realTotal = bd1.add(bd2) + "";
        }
        tv_total_price.setText("￥" + realTotal);
    }

    /**
     * 分解整合金额相关
     */
    private void distributePriceItem(List<DividPriceOption> item) {
        // Item ids are matched by exact string. Unknown ids are ignored, and if an id repeats, the
        // last item wins. Fields for items missing from this list keep whatever value they had
        // before.
        for (DividPriceOption d :item){
            if(ORDERRENT.equals(d.getItemId())){//租金
                orderRentPrice = d.getPrice();
            }else if(ORDERDEPOSIT.equals(d.getItemId())){//押金
                orderDeposit = d.getPrice();
            }else if(ORDERSOFMP.equals(d.getItemId())){//短信费
                orderSofmp = d.getPrice();
                String required = d.getRequired();
                // Only "0" turns SMS off. Any other value, including null, switches it on and sets
                // the switch to match.
                if ("0".equals(required)) {//不需要
                    isSofmpChecked = false;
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
        show_car_info = (ImageButton) find(R.id.show_car_info);
        show_car_info_iv = (ImageView) find(R.id.show_car_info_iv);
        car_station_rl = (RelativeLayout) find(R.id.car_station_rl);
        car_station_tv = (TextView) find(R.id.car_station_tv);
        recyclerview_rl = (RelativeLayout) find(R.id.recyclerview_rl);
        only_day_rent_rl = (RelativeLayout) find(R.id.only_day_rent_rl);
        only_day_rent_price = (TextView) find(R.id.only_day_rent_price);
        // The application context is used, so this inflater does not hold on to the activity.
        inflater = LayoutInflater.from(getApplicationContext());
        in_take_car_time = (TextView) find(R.id.in_take_car_time);
        in_return_car_time = (TextView) find(R.id.in_return_car_time);
        in_take_car_station = (TextView) find(R.id.in_take_car_station);
        in_return_car_station = (TextView) find(R.id.in_return_car_station);
        in_take_car_time_gonext = (TextView) find(R.id.in_take_car_time_gonext);
        in_return_car_time_gonext = (TextView) find(R.id.in_return_car_time_gonext);

        in_take_car_station_next = (TextView) find(R.id.in_take_car_station_next);
        in_return_car_station_next = (TextView) find(R.id.in_return_car_station_next);

        in_take_car_time_click = (RelativeLayout) find(R.id.in_take_car_time_click);
        in_return_car_time_click = (RelativeLayout) find(R.id.in_return_car_time_click);
        in_take_car_station_click = (RelativeLayout) find(R.id.in_take_car_station_click);
        in_return_car_station_click = (RelativeLayout) find(R.id.in_return_car_station_click);
        car_price = (TextView) find(R.id.car_price);

        car_insurance_price = (TextView) find(R.id.car_insurance_price);

        car_cash_price = (TextView) find(R.id.car_cash_price);

        car_cost_price = (TextView) find(R.id.car_cost_price);
        tv_car_licence = (TextView) find(R.id.tv_car_licence);
        tv_company_name = (TextView) find(R.id.tv_company_name);
        tv_telephone_num = (TextView) find(R.id.tv_telephone_num);
        tv_total_price = (TextView) find(R.id.tv_total_price);
        commit = (RelativeLayout) find(R.id.commit);
        iv_car_pic = (ImageView) find(R.id.iv_car_pic);

        tv_hour_rent_price = (TextView) find(R.id.tv_hour_rent_price);
        tv_day_rent_price = (TextView) find(R.id.tv_day_rent_price);
        tv_night_time = (TextView) find(R.id.tv_night_time);
        tv_night_price = (TextView) find(R.id.tv_night_price);
        rl_float_caption_nomal = (RelativeLayout) find(R.id.rl_float_caption_nomal);
        rl_float_caption_night = (RelativeLayout) find(R.id.rl_float_caption_night);

        swithButton = (SwitchButton) find(R.id.swithButton);
        free_cash_swithButton = (SwitchButton) find(R.id.free_cash_swithButton);

        car_price_rl = (RelativeLayout) find(R.id.car_price_rl);
        car_insurance_rl = (RelativeLayout) find(R.id.car_insurance_rl);
        car_free_cash_rl = (RelativeLayout) find(R.id.car_free_cash_rl);
        car_cash_rl = (RelativeLayout) find(R.id.car_cash_rl);
        car_free_rl = (RelativeLayout) find(R.id.car_free_rl);
        car_cost_rl = (RelativeLayout) find(R.id.car_cost_rl);

        active_infos = (TextView) find(R.id.active_infos);
        ad_article = (RelativeLayout) find(R.id.ad_article);
        toolbar = (Toolbar) find(R.id.toolbar);

        car_price_help = (TextView) find(R.id.car_price_help);
        car_insurance_help = (TextView) find(R.id.car_insurance_help);
        car_free_cash_help = (TextView) find(R.id.car_free_cash_help);
        car_cash_help = (TextView) find(R.id.car_cash_help);
        car_free_help = (TextView) find(R.id.car_free_help);

        // Each dialog is a separate instance, so one dialog does not replace another's content or
        // callbacks.
        helpDialog = new DialogUtils(this, false);
        repeatOrderDialog = new DialogUtils(this, false);
        DoubleButtonDialog = new DialogUtils(this, false);
        tipsDialog = new DialogUtils(this, false);
        mRecyclerView = (RecyclerView) find(R.id.recyclerview);

        // The help-dialog content views are inflated once with no parent and reused.
        // refreshDialogView writes into these same instances, so keep the field lookups bound to
        // them.
        car_price_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);

        tv_time_price = (TextView) car_price_contentView.findViewById(R.id.tv_time_price);
        tv_mile_price = (TextView) car_price_contentView.findViewById(R.id.tv_mile_price);

        car_insurance_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        once_price_ll = (LinearLayout) car_insurance_contentView.findViewById(R.id.once_price_ll);
        tv_insurance_price = (TextView) car_insurance_contentView.findViewById(R.id.tv_insurance_price);
        tv_insurance_price_day = (TextView) car_insurance_contentView.findViewById(R.id.tv_insurance_price_day);

        car_cash_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        car_free_cash_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_free_cash, null);

        car_free_contentView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        tv_once_price = (TextView) car_free_contentView.findViewById(R.id.tv_once_price);

        // Shared layout for generic tips; tv_content_tips is the text slot that gets filled.
        car_check_contentView = View.inflate(this, R.layout.dialog_common_tips, null);

        tv_content_tips = (TextView) car_check_contentView.findViewById(R.id.tv_content_tips);
        tv_active = (AutoTextView) find(R.id.tv_active);

        full_cut_rl = (RelativeLayout) find(R.id.full_cut_rl);
        full_cut_price = (TextView) find(R.id.full_cut_price);

        first_rent_rl = (RelativeLayout)find(R.id.first_rent_rl);
        first_rent_price=(TextView)find(R.id.first_rent_price);

    }
}
