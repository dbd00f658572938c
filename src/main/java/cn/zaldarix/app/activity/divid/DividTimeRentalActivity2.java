/*
 * Lists rental cars in one of two modes picked by the book extra: a time-share list loaded by
 * reqNetForDivid into DividTimeRecyclerAdapter, or a reserve list loaded by reqNetForReserve into
 * ReserveRecyclerAdapter. initWidget reads the extras, builds the views and then attaches
 * listeners. onResume binds LocService when no location is known, and otherwise clears the list
 * and loads page 0. The tabs and three popups edit filter fields shared by both request methods,
 * each change reloads page 0, and setBean copies the filter into bean for the toolbar map button.
 * The callback field allows one request at a time, and pageNum with lastVisibleItem drives loading
 * more pages on scroll.
 */
package cn.zaldarix.app.activity.divid;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DividTimeRecyclerAdapter;
import cn.zaldarix.app.adapter.MyItemClickListener;
import cn.zaldarix.app.adapter.ReserveRecyclerAdapter;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.service.LocService;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：分时租赁车辆列表页（切换地图）
 * *
 */
public class DividTimeRentalActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LocService.LocListener, CompoundButton.OnCheckedChangeListener {
    private View line;
    private TextView tv_title1, tv_title2, tv_orderby;
    private PercentLinearLayout mrl_title1, mrl_title2;
    private LinearLayout mrl_colligate, mrl_filter;
    /**
     * Collects the comma-terminated car class codes when the filter is confirmed. It is emptied
     * right after each use, so codes never carry over to the next confirmation.
     */
    private StringBuilder stringBuilder;
    private CheckBox cb_title1, cb_title2, cb_colligate, cb_filter, cb_rent;
    /**
     * Coordinates sent with every list request as strings. findView fills them from bean, the
     * device location or the current city's centre. onGetLocListener overwrites them with a fresh
     * fix. They stay empty if none of these is available.
     */
    private String longitude = "", latitude = "";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refresh;
    private TextView tv_warning_title;
    private ImageView iv_warning_pic;
    private Button btn_warning_sure;
    private MaterialRippleLayout mrl_sure;
    private PopupWindow pop;
    private ReserveRecyclerAdapter adapterReserve;
    private DividTimeRecyclerAdapter adapterDivid;
    /**
     * Holds the callback of the request in flight and is null otherwise. Both request methods
     * return without sending while it is set, and each of onSuccess, onErr and onTips resets it. A
     * second refresh or scroll during a load is therefore dropped, not queued.
     */
    private DefaultNetCallBack2 callback;
    private String tag = "0";
    /**
     * Page index sent as pageNum. A page-0 request resets it to 0 and each non-empty response adds
     * one. After two loads of 20 cars, the next scroll asks for page 2. An empty page leaves it
     * unchanged.
     */
    private int pageNum = 0;
    private LayoutInflater inflater;
    private Toolbar toolBar;
    /**
     * Rent type sent as the type parameter and stored in bean. The title checkboxes set "3" or "2"
     * in the time-share mode and "2" in the reserve mode. The rent popup rows set "3" to "6".
     */
    private String type = "3";
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll and compared with
     * the item count when scrolling stops, to decide whether to load the next page.
     */
    private Integer lastVisibleItem = 0;
    /**
     * A page with fewer rows than this ends paging with the no-more footer. It has to match the
     * literal "20" sent as rows, or a full page would be taken as the last one.
     */
    private int pageItem = 20;
    /**
     * Package id. When non-empty it greys the second tab and, in the time-share mode, blocks
     * switching to it with a toast. It is also sent with time-share requests and passed to the
     * detail screen.
     */
    private String comboId = "";
    /**
     * Time-share cars accumulated across all loaded pages. The adapter's own list is rebuilt from
     * it after every page, so both hold the same items in the same order.
     */
    private List<DivideCarBean> carListDivid;
    /**
     * Reserve car types accumulated across pages and mirrored into the reserve adapter's list the
     * same way. Item clicks read from this list by position.
     */
    private List<ReserveCarBean> carListReserve;
    private LinearLayoutManager layoutManager;
    private LocService locService;
    /** Whether conn is bound to LocService; it is bound once and unbound at destroy. */
    private boolean bound;
    /**
     * Set from the isShowDialog extra. Together with isShowAlready it lets the package explanation
     * dialog appear at most once, after the first non-empty time-share page.
     */
    private boolean isShowDialog;
    private DialogUtils dialogDiscountCaption;
    private boolean isShowAlready = false;
    /**
     * Sort key sent as orderBy: "0" for 综合, "2" for 价格 and "1" for 距离, as set by the sort popup
     * rows.
     */
    private String orderBy = "0";
    /**
     * Price bounds as sent to the server. They differ from minStr and maxStr only in that the "不限"
     * upper bound becomes an empty maxPrice.
     */
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Gear code sent to the server: "01" for cb_auto, "02" for cb_auto_e, "00" for cb_hand, and
     * empty when none is chosen.
     */
    private String transmission = "";
    /**
     * Comma-separated car class codes such as "1,5". Empty means no class filter. reCall splits it
     * to re-check the popup boxes.
     */
    private String carType = "";
    private String takeCarTime = "";
    private String returnCarTime = "";
    /**
     * Picks the reserve mode over the time-share mode. It decides the adapter, the request method,
     * the tab labels and whether the rent tab is shown, and it is assigned only while the extras
     * are read.
     */
    private boolean book = false;
    private TextView tv_price1, tv_colligate1, tv_distance1;

    /**
     * Car class checkboxes of the filter popup, in a fixed order. The confirm handler maps each
     * index to its server code, so the order here and the mapping there must change together.
     */
    private List<CheckBox> checkBoxes;
    private CheckBox cb_month, cb_quarter, cb_half_year, cb_year;

    private EditText et_min_price, et_max_price;
    private CheckBox cb_price1, cb_price11, cb_price22, cb_price33, cb_price44;
    private CheckBox cb_auto, cb_auto_e, cb_hand;

    private CheckBox cb_economic, cb_comfortable, cb_business, cb_suv, cb_luxury, cb_mpv;
    private TextView tv_month, tv_quarter, tv_half_year, tv_year;
    /**
     * Price text exactly as shown in the filter fields, "不限" included. It is kept so that
     * reopening the filter popup and the map screen show what the user last confirmed.
     */
    private String minStr = "";
    private String maxStr = "";
    private CheckBox cb_colligate1, cb_distance1;
    /**
     * Filter snapshot handed to the toolbar map button. It arrives as the returnFilter extra when
     * coming back from the map. Otherwise it is created here and kept in step through setBean and
     * the type setters.
     */
    private CarListToMap bean = null;
    /**
     * Name of the calling screen, read from the extras. In the reserve mode findView uses it to
     * choose the tab labels.
     */
    private String activityName = "";

    @Override
    protected int initContentView() {
        return R.layout.activity_divid_time_rental_activity2;
    }

    /**
     * The order matters. findView sets the initial checkbox states before click attaches
     * onCheckedChanged, so those setChecked calls start no request; the first load comes from
     * onResume.
     */
    @Override
    public void initWidget() {
        getBundleArgs();
        findView();
        click();
    }

    /**
     * Runs on every return to the screen, so coming back from a detail page reloads page 0.
     * Without a known location it only binds LocService, and the first load then starts from
     * onGetLocListener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null == MyApplication.location) {
            startLocService();
        } else {
            // The adapter is emptied before the page-0 request so stale rows do not show while it
            // loads.
            setRecyclerView();
            if (book) {
                reqNetForReserve("0");
            } else {
                reqNetForDivid("0");
            }
        }
    }

    /**
     * Maps type onto the two tab checkboxes. In the time-share mode "3" checks the first tab and
     * "2" the second. In the reserve mode "2" checks the first tab and any other type checks the
     * second.
     */
    private void refreshFilter() {
        if (!book) {
            if (type.equals("3")) {
                cb_title1.setChecked(true);
                cb_title2.setChecked(false);
            } else if (type.equals("2")) {
                cb_title2.setChecked(true);
                cb_title1.setChecked(false);
            }
        } else {
            if (type.equals("2")) {
                cb_title1.setChecked(true);
                cb_title2.setChecked(false);
            } else {
                cb_title1.setChecked(false);
                cb_title2.setChecked(true);
            }
        }
    }

    /**
     * Shows the package explanation at most once per screen, and only when the caller asked for
     * it. isShowAlready is set before showing, so a later page load cannot open it again.
     */
    private void showDiscountDialog() {
        if (isShowDialog && !isShowAlready) {
            isShowAlready = true;
            dialogDiscountCaption.setDialog("夜间套餐说明", "       " + getResources().getString(R.string.discountCaption), "确定");
            dialogDiscountCaption.showDiscountDialog();
        }
    }

    /**
     * Binds only while not bound, so repeated onResume calls before a fix arrives do not bind
     * twice. bindService returns false when binding fails, which leaves bound false and later
     * skips unbindService.
     */
    private void startLocService() {
        if (null != conn && !bound) {
            Intent intent = new Intent();
            intent.setClass(DividTimeRentalActivity2.this, LocService.class);
            bound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the check.
        if (bound) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    /**
     * On connection it registers this screen as the location listener and asks for a fix. The
     * answer comes back in onGetLocListener.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocService.MsgBinder to reach the service instance; any other
            // binder type would fail this cast.
            locService = ((LocService.MsgBinder) service).getService();
            locService.setLocListener(DividTimeRentalActivity2.this);
            locService.locYours();
        }
    };

    /**
     * Reads the caller's options. With no intent or no extras, every field keeps its default and
     * dialogDiscountCaption stays null. showDiscountDialog never reaches it in that case, because
     * isShowDialog also stays false.
     */
    private void getBundleArgs() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        } else {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }
            isShowDialog = bundle.getBoolean("isShowDialog", false);
            comboId = bundle.getString("comboId", "");
            activityName = bundle.getString("activityName", "");
            book = bundle.getBoolean("book", false);
            // A returnFilter bean sent back from the map screen overrides type, prices, gear,
            // classes, book and comboId, including the values read just above.
            bean = (CarListToMap) bundle.getSerializable("returnFilter");
            if (null != bean) {
                type = bean.getType();
                minStr = bean.getMinPrice();
                minPrice = minStr;
                maxStr = bean.getMaxPrice();
                // "不限" is the open upper bound. The request needs it as an empty maxPrice, while
                // maxStr keeps the text for the popup.
                maxPrice = maxStr.equals("不限") ? "" : maxStr;
                transmission = bean.getTransmission();
                carType = bean.getCarType();
                book = bean.getBook();
                comboId = bean.getComboId();
            } else {
                // Without a returned filter a fresh bean is made, so later setters and the map
                // button always have one to write to.
                bean = new CarListToMap();
                if (book) {
                    bean.setBook(true);
                }
            }
            dialogDiscountCaption = new DialogUtils(DividTimeRentalActivity2.this, true, new DialogUtils.DialogClickListener() {
                @Override
                public void leftEvent() {

                }

                @Override
                public void rightEvent() {

                }
            });
        }
    }

    /**
     * Must run after findView, which creates every view used here. Row clicks use this screen as
     * listener and are handled by id in widgetClick; checkbox changes go to onCheckedChanged.
     */
    private void click() {
        mrl_title1.setOnClickListener(this);
        mrl_title2.setOnClickListener(this);
        mrl_colligate.setOnClickListener(this);
        mrl_filter.setOnClickListener(this);
        cb_title1.setOnCheckedChangeListener(this);
        cb_title2.setOnCheckedChangeListener(this);
        cb_colligate.setOnCheckedChangeListener(this);
        cb_filter.setOnCheckedChangeListener(this);
        cb_rent.setOnCheckedChangeListener(this);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last adapter position in view. For
                // example, with 20 items, lastVisibleItem 19 gives 19 + 1 == 20 and requests the
                // next page with tag "1".
                if (book) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapterReserve.getItemCount()) {
                        reqNetForReserve("1");
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapterDivid.getItemCount()) {
                        reqNetForDivid("1");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position is tracked on every scroll because the idle callback does not carry
                // it.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Opens one of three popups: popupKind 1 is the rent period, 2 is the sort order and 3 is the
     * filter. A new window is built only if none is showing. The layout is inflated on every call,
     * but it is used only in that case. Dismissing always unchecks the owning checkbox, so
     * checking it again reopens the popup. The view references are reassigned each time, so the
     * fields always point at the current popup.
     */
    private void showPop(int layoutId, final CheckBox box, int popupKind, boolean focusable) {
        // Inflated before the showing check. When a popup is already up, this view is dropped and
        // the call changes nothing.
        View popView = inflater.inflate(layoutId, null);
        if (pop == null || !pop.isShowing()) {
            // The full-screen size lets the popup cover the list. Taps on ll_touch2, ll_touch3 or
            // ll_disappear, handled in widgetClick, dismiss it.
            pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Focusable only for the filter popup, whose price fields need keyboard input. The
            // sort and rent popups pass false.
            pop.setFocusable(focusable);
            pop.setOutsideTouchable(true);
            pop.setTouchable(true);
            // A non-null background lets outside touches and the back key dismiss the popup on
            // older platform versions.
            pop.setBackgroundDrawable(new BitmapDrawable());
            // Resize mode keeps the filter fields above the soft keyboard instead of letting it
            // cover them.
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The popup is anchored below the view held in line.
            pop.showAsDropDown(line);
            // Dismissal unchecks the owning tab checkbox. onCheckedChanged ignores unchecking for
            // these boxes, so this only resets the tab.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    box.setChecked(false);
                }
            });
            if (popupKind == 2) {
                LinearLayout ll_touch2 = popView.findViewById(R.id.ll_touch2);
                ll_touch2.setOnClickListener(this);
                PercentRelativeLayout prl_price = popView.findViewById(R.id.prl_price);
                prl_price.setOnClickListener(this);
                tv_price1 = popView.findViewById(R.id.tv_price1);
                cb_price1 = popView.findViewById(R.id.cb_price1);
                cb_price1.setOnCheckedChangeListener(this);
                PercentRelativeLayout prl_colligate = popView.findViewById(R.id.prl_colligate);
                prl_colligate.setOnClickListener(this);
                tv_colligate1 = popView.findViewById(R.id.tv_colligate1);
                cb_colligate1 = popView.findViewById(R.id.cb_colligate1);
                cb_colligate1.setOnCheckedChangeListener(this);
                PercentRelativeLayout prl_distance = popView.findViewById(R.id.prl_distance);
                prl_distance.setOnClickListener(this);
                tv_distance1 = popView.findViewById(R.id.tv_distance1);
                cb_distance1 = popView.findViewById(R.id.cb_distance1);
                cb_distance1.setOnCheckedChangeListener(this);
                // Shows the current sort key in the three rows. Each setChecked recolours its
                // label through onCheckedChanged.
                if (orderBy.equals("0")) {
                    setOrderBy(false, true, false);
                } else if (orderBy.equals("2")) {
                    setOrderBy(true, false, false);
                } else if (orderBy.equals("1")) {
                    setOrderBy(false, false, true);
                }
            } else if (popupKind == 3) {
                LinearLayout ll_touch = popView.findViewById(R.id.ll_touch3);
                ll_touch.setOnClickListener(this);
                TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(this);

                cb_auto = popView.findViewById(R.id.cb_auto);
                cb_auto.setOnCheckedChangeListener(this);
                cb_hand = popView.findViewById(R.id.cb_hand);
                cb_hand.setOnCheckedChangeListener(this);
                cb_auto_e = popView.findViewById(R.id.cb_auto_e);
                cb_auto_e.setOnCheckedChangeListener(this);

                cb_price11 = popView.findViewById(R.id.cb_price11);
                cb_price22 = popView.findViewById(R.id.cb_price22);
                cb_price33 = popView.findViewById(R.id.cb_price33);
                cb_price44 = popView.findViewById(R.id.cb_price44);
                cb_price11.setOnCheckedChangeListener(this);
                cb_price22.setOnCheckedChangeListener(this);
                cb_price33.setOnCheckedChangeListener(this);
                cb_price44.setOnCheckedChangeListener(this);
                et_min_price = popView.findViewById(R.id.et_min_price);
                et_max_price = popView.findViewById(R.id.et_max_price);

                cb_economic = popView.findViewById(R.id.cb_economic);
                cb_economic.setOnCheckedChangeListener(this);
                cb_comfortable = popView.findViewById(R.id.cb_comfortable);
                cb_comfortable.setOnCheckedChangeListener(this);
                cb_business = popView.findViewById(R.id.cb_business);
                cb_business.setOnCheckedChangeListener(this);
                cb_suv = popView.findViewById(R.id.cb_suv);
                cb_suv.setOnCheckedChangeListener(this);
                cb_luxury = popView.findViewById(R.id.cb_luxury);
                cb_luxury.setOnCheckedChangeListener(this);
                cb_mpv = popView.findViewById(R.id.cb_mpv);
                cb_mpv.setOnCheckedChangeListener(this);
                // A new list is built per popup, so the confirm handler reads the checkboxes of
                // the popup now showing.
                checkBoxes = new ArrayList<>();
                checkBoxes.add(cb_economic);
                checkBoxes.add(cb_comfortable);
                checkBoxes.add(cb_business);
                checkBoxes.add(cb_suv);
                checkBoxes.add(cb_luxury);
                checkBoxes.add(cb_mpv);
                TextView tv_reload = popView.findViewById(R.id.tv_reload);
                tv_reload.setOnClickListener(this);
                TextView tv_sure = popView.findViewById(R.id.tv_sure);
                tv_sure.setOnClickListener(this);
                // Runs after all listeners are attached, so restored checks also recolour their
                // labels and the price presets rewrite the price fields.
                reCall();
            } else if (popupKind == 1) {
                LinearLayout ll_disappear = popView.findViewById(R.id.ll_disappear);
                ll_disappear.setOnClickListener(this);
                PercentRelativeLayout prl_month_rent = popView.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout prl_quarter_rent = popView.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout prl_half_year_rent = popView.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout prl_year_rent = popView.findViewById(R.id.prl_year_rent);
                prl_month_rent.setOnClickListener(this);
                prl_quarter_rent.setOnClickListener(this);
                prl_half_year_rent.setOnClickListener(this);
                prl_year_rent.setOnClickListener(this);
                cb_month = popView.findViewById(R.id.cb_month);
                cb_quarter = popView.findViewById(R.id.cb_quarter);
                cb_half_year = popView.findViewById(R.id.cb_half_year);
                cb_year = popView.findViewById(R.id.cb_year);
                cb_month.setOnCheckedChangeListener(this);
                cb_quarter.setOnCheckedChangeListener(this);
                cb_half_year.setOnCheckedChangeListener(this);
                cb_year.setOnCheckedChangeListener(this);
                tv_month = popView.findViewById(R.id.tv_month);
                tv_quarter = popView.findViewById(R.id.tv_quarter);
                tv_half_year = popView.findViewById(R.id.tv_half_year);
                tv_year = popView.findViewById(R.id.tv_year);
                // Type "2" (长租) matches no row, so none is checked.
                if (this.type.equals("3")) {
                    setRentType(true, false, false, false);
                } else if (this.type.equals("4")) {
                    setRentType(false, true, false, false);
                } else if (this.type.equals("5")) {
                    setRentType(false, false, true, false);
                } else if (this.type.equals("6")) {
                    setRentType(false, false, false, true);
                }

            }
        }
    }

    /**
     * Each call fires onCheckedChanged for every box whose state changes, which recolours the
     * matching label. The sort popup must be bound first, or these fields are null.
     */
    private void setOrderBy(boolean price, boolean colligate, boolean distance) {
        cb_price1.setChecked(price);
        cb_colligate1.setChecked(colligate);
        cb_distance1.setChecked(distance);
    }

    /**
     * Same pattern for the rent period rows. The checks drive label colours only; the chosen
     * period itself lives in type.
     */
    private void setRentType(boolean month, boolean quarter, boolean halfyear, boolean year) {
        cb_month.setChecked(month);
        cb_quarter.setChecked(quarter);
        cb_half_year.setChecked(halfyear);
        cb_year.setChecked(year);
    }

    /**
     * Restores the last confirmed filter into a freshly inflated filter popup. The edit texts get
     * the raw strings first. A preset checkbox is then checked only for an exact preset pair, and
     * its listener writes the same strings back.
     */
    private void reCall() {
        et_min_price.setText(minStr);
        et_max_price.setText(maxStr);
        // A custom range such as 150 to 250 matches no preset. Every price box stays unchecked,
        // and only the edit texts are filled.
        if ((!minStr.equals("") || !maxStr.equals(""))) {
            if (minStr.equals("0") && maxStr.equals("100")) {
                cb_price11.setChecked(true);
            } else if (minStr.equals("100") && maxStr.equals("300")) {
                cb_price22.setChecked(true);
            } else if (minStr.equals("300") && maxStr.equals("500")) {
                cb_price33.setChecked(true);
            } else if (minStr.equals("500") && maxStr.equals("不限")) {
                cb_price44.setChecked(true);
            }
        }
        // Gear codes map to gearCase(auto, hand, auto_e): "01" is auto, "00" is hand and "02" is
        // auto_e. An unknown code changes nothing.
        if (transmission.equals("")) {
            gearCase(false, false, false);
        } else if (transmission.equals("01")) {
            gearCase(true, false, false);
        } else if (transmission.equals("02")) {
            gearCase(false, false, true);
        } else if (transmission.equals("00")) {
            gearCase(false, true, false);
        }
        // An empty carType splits into one empty element, which matches no code and checks
        // nothing. Codes map as 1 economic, 2 business, 3 comfortable, 4 luxury, 5 suv and 6 mpv,
        // the inverse of the confirm handler's mapping.
        String[] carTypes = carType.split(",");
        for (int i = 0; i < carTypes.length; i++) {
            if (carTypes[i].equals("1")) {
                cb_economic.setChecked(true);
            } else if (carTypes[i].equals("2")) {
                cb_business.setChecked(true);
            } else if (carTypes[i].equals("3")) {
                cb_comfortable.setChecked(true);
            } else if (carTypes[i].equals("4")) {
                cb_luxury.setChecked(true);
            } else if (carTypes[i].equals("5")) {
                cb_suv.setChecked(true);
            } else if (carTypes[i].equals("6")) {
                cb_mpv.setChecked(true);
            }
        }
    }

    /**
     * Checking one gear box also unchecks the other two through onCheckedChanged, so the three
     * calls end with at most one box checked.
     */
    private void gearCase(boolean auto, boolean hand, boolean auto_e) {
        cb_auto.setChecked(auto);
        cb_hand.setChecked(hand);
        cb_auto_e.setChecked(auto_e);
    }

    /**
     * Builds the list and tab state from the options read by getBundleArgs, so it must run after
     * that method. It also fixes the initial coordinates.
     */
    private void findView() {
        stringBuilder = new StringBuilder();
        tv_orderby = find(R.id.tv_orderby);
        toolBar = find(R.id.toolbar);
        // Application-context inflater used for every popup layout.
        inflater = LayoutInflater.from(getApplicationContext());
        mRecyclerView = find(R.id.my_recycler);
        // The adapter is chosen once here. setRecyclerView and the scroll listener use the one
        // matching book, so the other adapter is never created.
        if (book) {
            initRecyclerViewReserve();
        } else {
            initRecyclerViewDivid();
        }
        refresh = find(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        tv_title2 = find(R.id.tv_title2);
        if (!this.comboId.equals("")) {
            tv_title2.setTextColor(Color.parseColor("#999999"));
        }
        tv_title1 = find(R.id.tv_title1);
        mrl_title1 = find(R.id.mrl_title1);
        mrl_title2 = find(R.id.mrl_title2);
        mrl_colligate = find(R.id.mrl_colligate);
        mrl_filter = find(R.id.mrl_filter);
        cb_title1 = find(R.id.cb_title1);
        // Checked before click attaches listeners, so this does not trigger a load.
        cb_title1.setChecked(true);
        cb_title2 = find(R.id.cb_title2);
        cb_colligate = find(R.id.cb_colligate);
        cb_filter = find(R.id.cb_filter);
        cb_rent = find(R.id.cb_rent);
        // In the reserve mode the first tab is long rent and the second tab shows the chosen
        // period. Coming from HomeActivity always starts on "2". Coming back from
        // DividTimeMapActivity2 restores the label and tab from the returned type; for example,
        // "4" shows 季租 with the second tab checked.
        if (book) {
            cb_rent.setVisibility(View.VISIBLE);
            if (activityName.equals("HomeActivity")) {
                tv_title1.setText("日租");
                tv_title2.setText("长租");
                type = "2";
            } else if (activityName.equals("DividTimeMapActivity2")) {
                tv_title1.setText("日租");
                if (type.equals("2")) {
                    setView("长租", true, false);
                } else if (type.equals("3")) {
                    setView("月租", false, true);
                } else if (type.equals("4")) {
                    setView("季租", false, true);
                } else if (type.equals("5")) {
                    setView("半年", false, true);
                } else if (type.equals("6")) {
                    setView("年租", false, true);
                }
            }
        } else {
            // In the time-share mode "3" selects the first tab and "2" the second. Any other type
            // keeps the first tab, checked above.
            if (type.equals("3")) {
                cb_title1.setChecked(true);
                cb_title2.setChecked(false);
            } else if (type.equals("2")) {
                cb_title1.setChecked(false);
                cb_title2.setChecked(true);
            }
        }
        // getBundleArgs sets bean whenever extras exist; this line covers a start without extras.
        if (bean == null) bean = new CarListToMap();
        bean.setType(type);
        bean.setComboId(comboId);
        int titleRes = R.string.cars;
        if (book) titleRes = R.string.carsType;
        ToolbarHelper.setTitleAndBackAndMap(this, toolBar, titleRes, R.string.mapTitle, bean);
        line = find(R.id.line);
        // Coordinates come, in order, from those carried back in bean, then the device fix when it
        // lies in the selected city, then that city's stored centre. A fix in one city while
        // another city is selected therefore sends the selected city's centre.
        if (!bean.aLatitude.equals("") && !bean.aLongitude.equals("")) {
            latitude = bean.aLatitude;
            longitude = bean.aLongitude;
        } else if (MyApplication.location != null) {
            if (MyApplication.location.getCity().equals(MyApplication.currentCity.cityName)) {
                longitude = String.valueOf(MyApplication.location.getLongitude());
                latitude = String.valueOf(MyApplication.location.getLatitude());
            } else {
                double lat = MyApplication.currentCity.latitude;
                double lon = MyApplication.currentCity.longitude;
                latitude = lat + "";
                longitude = lon + "";
            }
        }
        /*以下控件为加载无数据时展示的UI样式*/
        tv_warning_title = find(R.id.tv_warning_title);
        iv_warning_pic = find(R.id.iv_warning_pic);
        mrl_sure = find(R.id.mrl_sure);
        btn_warning_sure = find(R.id.btn_warning_sure);
    }

    /**
     * Used only while building views, before listeners exist, so these checks set state without
     * loading.
     */
    private void setView(String title2Text, boolean title1Checked, boolean title2Checked) {
        tv_title2.setText(title2Text);
        cb_title1.setChecked(title1Checked);
        cb_title2.setChecked(title2Checked);
    }

    /**
     * Time-share list. A click opens DivideCarDetailActivity2 with the car id, the package id and
     * a businessType derived from the car's priceType.
     */
    private void initRecyclerViewDivid() {
        layoutManager = new LinearLayoutManager(this) {
            //预留额外的布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapterDivid = new DividTimeRecyclerAdapter(this, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                if (null != carListDivid && carListDivid.size() > 0)
                    if (postion >= 0) {
                        intentDividTime.putExtra("carId", carListDivid.get(postion).carId);
                    }
                intentDividTime.putExtra("comboId", comboId);
                String priceType = carListDivid.get(postion).priceType;
                // priceType "0" becomes businessType "3" and "1" becomes "2". Any other value
                // sends no businessType.
                if (priceType.equals("0")) {
                    intentDividTime.putExtra("businessType", "3");
                } else if (priceType.equals("1")) {
                    intentDividTime.putExtra("businessType", "2");
                }
                startActivity(intentDividTime);
            }
        });
        mRecyclerView.setAdapter(adapterDivid);
    }

    /**
     * Reserve list. A click opens ReserveCarDetailActivity with the car type id under the carId
     * key and the current rent type. Nothing opens when the list is empty or the position is
     * negative.
     */
    private void initRecyclerViewReserve() {
        layoutManager = new LinearLayoutManager(this) {
            //预留额外的布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapterReserve = new ReserveRecyclerAdapter(this, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intentRentLong = new Intent(getApplicationContext(), ReserveCarDetailActivity.class);
                if (null != carListReserve && carListReserve.size() > 0)
                    if (postion >= 0) {
                        intentRentLong.putExtra("carId", carListReserve.get(postion).carTypeId);
                        intentRentLong.putExtra("type", type);
                        startActivity(intentRentLong);
                    }
            }
        });
        mRecyclerView.setAdapter(adapterReserve);
    }

    /**
     * Disables the four tab rows while a request is pending so filters cannot change mid-load.
     * Each callback path turns them back on.
     */
    private void setEnable(boolean enable) {
        mrl_title1.setEnabled(enable);
        mrl_title2.setEnabled(enable);
        mrl_colligate.setEnabled(enable);
        mrl_filter.setEnabled(enable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void widgetClick(View v) {
        // Handles clicks on the tab rows and on views inside the popups, by id. The tab rows
        // mostly flip checkboxes and leave the real work to onCheckedChanged.
        switch (v.getId()) {
            case R.id.mrl_title1:
                // setChecked(true) on an already checked box fires no change, so tapping the
                // active tab does not reload.
                if (!cb_title1.isChecked()) {
                    cb_title1.setChecked(true);
                }
                cb_title2.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In the reserve mode the second tab opens the rent period popup through cb_rent
                // instead of switching tabs.
                if (book) {
                    if (!cb_rent.isChecked()) {
                        cb_rent.setChecked(true);
                    }
                } else if (!comboId.equals("")) {
                    ToastUtil.showShort(getApplicationContext(), "特惠套餐无日租！");
                } else {
                    if (!cb_title2.isChecked()) {
                        cb_title2.setChecked(true);
                    }
                    cb_title1.setChecked(false);
                }

                break;
            case R.id.mrl_colligate:
                // Toggles the sort popup. Checking cb_colligate opens it; unchecking only resets
                // the box, because the listener ignores unchecking.
                if (cb_colligate.isChecked()) {
                    cb_colligate.setChecked(false);
                    cb_filter.setChecked(false);
                } else {
                    cb_colligate.setChecked(true);
                    cb_filter.setChecked(false);
                }
                break;
            case R.id.mrl_filter:
                // Toggles the filter popup the same way, always leaving the sort box unchecked.
                if (cb_filter.isChecked()) {
                    cb_colligate.setChecked(false);
                    cb_filter.setChecked(false);
                } else {
                    cb_colligate.setChecked(false);
                    cb_filter.setChecked(true);
                }
                break;
            case R.id.tv_cancel1:
                pop.dismiss();
                break;
            case R.id.tv_sure:
                // Confirming the filter popup validates the price pair, reads gear and classes,
                // stores them in bean and reloads page 0. A failed check breaks out with the popup
                // still open.
                minStr = et_min_price.getText().toString();
                maxStr = et_max_price.getText().toString();
                int min = 0;
                int max = 0;
                // Both fields empty clears the price filter. Exactly one empty field is rejected
                // with a toast.
                if (StrUtil.isEmpty(minStr) && StrUtil.isEmpty(maxStr)) {
                    minPrice = "";
                    maxPrice = "";
                }
                if (StrUtil.isEmpty(minStr) && !StrUtil.isEmpty(maxStr)) {
                    ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                    break;
                } else if (!StrUtil.isEmpty(minStr) && StrUtil.isEmpty(maxStr)) {
                    ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                    break;
                } else if (!StrUtil.isEmpty(minStr) && !StrUtil.isEmpty(maxStr)) {
                    min = Integer.parseInt(minStr);
                    minPrice = minStr;
                    // The open bound sets max to min + 1 only so the min > max check passes. For
                    // example, 500 to 不限 gives 500 and 501 and sends an empty maxPrice.
                    if (maxStr.equals("不限")) {
                        max = min + 1;
                        maxPrice = "";
                    } else {
                        max = Integer.parseInt(maxStr);
                        maxPrice = maxStr;
                    }
                    // For example, 300 to 100 fails here. minPrice has already become 300 and
                    // maxPrice 100, but nothing is sent and the max field turns red.
                    if (min > max) {
                        ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                        et_max_price.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        break;
                    }
                }

                // Gear precedence is auto, then auto_e, then hand, although the listeners already
                // keep at most one checked.
                if (!cb_auto.isChecked() && !cb_hand.isChecked() && !cb_auto_e.isChecked()) {
                    transmission = "";
                }
                if (cb_auto.isChecked()) {
                    transmission = "01";
                } else if (cb_auto_e.isChecked()) {
                    transmission = "02";
                } else if (cb_hand.isChecked()) {
                    transmission = "00";
                }
                carType = "";
                // Index to code: 0 economic→1, 1 comfortable→3, 2 business→2, 3 suv→5, 4 luxury→4,
                // 5 mpv→6. For example, economic and suv give "1,5,", trimmed below to "1,5"; none
                // checked leaves carType empty.
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        if (i == 0) stringBuilder.append("1,");
                        if (i == 1) stringBuilder.append("3,");
                        if (i == 2) stringBuilder.append("2,");
                        if (i == 3) stringBuilder.append("5,");
                        if (i == 4) stringBuilder.append("4,");
                        if (i == 5) stringBuilder.append("6,");
                    } else {
                        stringBuilder.append("");
                    }
                }
                String carTypeStr = stringBuilder.toString();
                if (carTypeStr.endsWith(",")) {
                    carType = carTypeStr.substring(0, carTypeStr.lastIndexOf(","));
                }
                setBean();

                // Emptied so the next confirmation starts from no codes.
                stringBuilder.delete(0, stringBuilder.length());
                pop.dismiss();
                setRecyclerView();
                if (book) {
                    reqNetForReserve("0");
                } else {
                    reqNetForDivid("0");
                }
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.prl_month_rent:
                // Each period row applies at once through typeBy, which sets type, relabels the
                // second tab and reloads.
                typeBy("3", "月租");
                break;

            case R.id.prl_quarter_rent:
                typeBy("4", "季租");
                break;

            case R.id.prl_half_year_rent:
                typeBy("5", "半年");
                break;

            case R.id.prl_year_rent:
                typeBy("6", "年租");
                break;
            case R.id.ll_disappear:
                pop.dismiss();
                break;
            case R.id.prl_colligate:
                // Each sort row applies at once, without the confirm step the filter popup needs.
                orderBy("0", "综合");
                break;

            case R.id.prl_price:
                orderBy("2", "价格");
                break;

            case R.id.prl_distance:
                orderBy("1", "距离");
                break;
            case R.id.ll_touch2:
                pop.dismiss();
                break;
            case R.id.tv_reload:
                reLoadFilter();
                break;
            case R.id.ll_touch3:
                pop.dismiss();
                break;
        }
    }

    /**
     * Copies the confirmed filter into bean so the map button carries it. Prices go in raw form
     * with "不限" kept, and getBundleArgs turns that back into an empty maxPrice.
     */
    private void setBean() {
        bean.setType(type);
        bean.setMinPrice(minStr);
        bean.setMaxPrice(maxStr);
        bean.setTransmission(transmission);
        bean.setCarType(carType);
        bean.setComboId(comboId);
    }

    /**
     * Empties the active adapter and hides its footer before a page-0 load. carListDivid and
     * carListReserve are left as they are; a successful page-0 response clears them.
     */
    private void setRecyclerView() {
        if (book) {
            List<ReserveCarBean> list = adapterReserve.getList();
            if (null != list && !list.isEmpty()) {
                list.clear();
                adapterReserve.hideFooter();
                adapterReserve.notifyDataSetChanged();
            }
        } else {
            List<DivideCarBean> list = adapterDivid.getList();
            if (null != list && !list.isEmpty()) {
                list.clear();
                adapterDivid.hideFooter();
                adapterDivid.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears only the filter popup's widgets. The fields and bean keep the last confirmed filter
     * until tv_sure is tapped. Unchecking a price preset also clears both price fields through its
     * listener.
     */
    private void reLoadFilter() {
        et_min_price.setText("");
        et_max_price.setText("");
        cb_price44.setChecked(false);
        cb_price33.setChecked(false);
        cb_price22.setChecked(false);
        cb_price11.setChecked(false);
        cb_auto.setChecked(false);
        cb_hand.setChecked(false);
        cb_auto_e.setChecked(false);
        cb_economic.setChecked(false);
        cb_comfortable.setChecked(false);
        cb_business.setChecked(false);
        cb_suv.setChecked(false);
        cb_luxury.setChecked(false);
        cb_mpv.setChecked(false);
    }

    /**
     * Fills both price fields. The presets call it with their pair when checked and with two empty
     * strings when unchecked.
     */
    private void priceRange(String min, String max) {
        et_min_price.setText(min);
        et_max_price.setText(max);
    }

    /**
     * Stores the sort key, shows its label on the tab, closes the sort popup and reloads page 0 in
     * the current mode.
     */
    private void orderBy(String key, String text) {
        if (book) {
            orderBy = key;
            tv_orderby.setText(text);
            pop.dismiss();
            setRecyclerView();
            reqNetForReserve("0");
        } else {
            orderBy = key;
            tv_orderby.setText(text);
            pop.dismiss();
            setRecyclerView();
            reqNetForDivid("0");
        }
    }

    /**
     * Called from the rent period rows and always reloads through reqNetForReserve. In the reserve
     * mode the cb_title2 check and the cb_title1 uncheck below start no request, so exactly one
     * request is sent.
     */
    private void typeBy(String rentType, String text) {
        type = rentType;
        bean.setType(type);
        tv_title2.setText(text);
        cb_title2.setChecked(true);
        cb_title1.setChecked(false);
        pop.dismiss();
        setRecyclerView();
        reqNetForReserve("0");
    }

    /**
     * Swipe-to-refresh empties the list and reloads page 0 in the current mode.
     */
    @Override
    public void onRefresh() {
        setRecyclerView();
        if (book) {
            reqNetForReserve("0");
        } else {
            reqNetForDivid("0");
        }
    }

    /**
     * Accepts a fix only with positive latitude and longitude. Anything else, null included,
     * counts as failure: it clears the stored city name and shows a toast without loading. A good
     * fix is stored app-wide as the location and current city, then page 0 loads.
     */
    @Override
    public void onGetLocListener(BDLocation bdLocation) {
        if (null != bdLocation && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
            MyApplication.location = bdLocation;
            MyApplication.currentCity.cityName = bdLocation.getCity();
            MyApplication.currentCity.latitude = bdLocation.getLatitude();
            MyApplication.currentCity.longitude = bdLocation.getLongitude();
            latitude = String.valueOf(bdLocation.getLatitude());
            longitude = String.valueOf(bdLocation.getLongitude());
            if (book) {
                reqNetForReserve("0");
            } else {
                reqNetForDivid("0");
            }
        } else {
            MyApplication.currentCity.cityName = "";
            ToastUtil.show(this, "定位失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 分时租赁车辆列表请求
     *
     * @param tag 0-刷新，1-加载更多
     */
    private void reqNetForDivid(final String tag) {
        // The tabs are disabled first. If a request is already pending they are enabled again at
        // once, and this call sends nothing.
        setEnable(false);
        if (null != callback) {
            setEnable(true);
        } else {
            // Any earlier warning is hidden so the list area shows during the new load.
            refresh.setVisibility(View.VISIBLE);
            tv_warning_title.setVisibility(View.GONE);
            iv_warning_pic.setVisibility(View.GONE);
            mrl_sure.setVisibility(View.GONE);
            String url = UrlValues.URL_CARS_DIVIDE_TIME;
            Map<String, String> reqParams = new HashMap<String, String>();
            // Pick and return dates and comboId go only with time-share requests.
            if (!book) {
                reqParams.put("pickCarDate", takeCarTime);
                reqParams.put("returnCarDate", returnCarTime);
                reqParams.put("comboId", comboId);
            }
            reqParams.put("carType", carType);
            reqParams.put("transmission", transmission);
            reqParams.put("minPrice", minPrice);
            reqParams.put("maxPrice", maxPrice);
            reqParams.put("orderBy", orderBy);
            // An empty city id is sent as "" rather than left out.
            reqParams.put("cityId", StrUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
            reqParams.put("longitude", longitude);
            reqParams.put("latitude", latitude);
            // A refresh restarts at page 0; a scroll load keeps the page reached so far.
            if (tag.equals("0")) pageNum = 0;
            reqParams.put("pageNum", pageNum + "");
            reqParams.put("rows", "20");
            reqParams.put("type", type);
            LogUtil.i(">>>>>>", reqParams.toString());
            callback = new DefaultNetCallBack2() {
                @Override
                public void onSuccess(String data) {
                    setEnable(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Cleared so the next refresh or scroll can send.
                    callback = null;
                    if (data != null) {
                        Gson gson = new Gson();
                        List<DivideCarBean> carList = gson.fromJson(data, new TypeToken<ArrayList<DivideCarBean>>() {
                        }.getType());
                        // An empty page changes nothing. The list stays as it was, pageNum does
                        // not advance and the footer keeps its state.
                        if (carList.size() != 0) {
                            if (carListDivid == null) {
                                carListDivid = new ArrayList<DivideCarBean>();
                            }
                            pageNum++;
                            // Page 0 replaces both lists and shows the loading footer. A later
                            // page appends to carListDivid and copies all of it into the adapter.
                            if (tag.equals("0")) {
                                carListDivid.clear();
                                adapterDivid.getList().clear();
                                carListDivid.addAll(carList);
                                adapterDivid.getList().addAll(carListDivid);
                                adapterDivid.notifyDataSetChanged();
                                adapterDivid.showLoading();
                            } else if (tag.equals("1")) {
                                carListDivid.addAll(carList);
                                adapterDivid.getList().clear();
                                adapterDivid.getList().addAll(carListDivid);
                                adapterDivid.notifyDataSetChanged();
                            }
                            // For example, a page of 12 cars gives 12 < 20 and switches the footer
                            // to no more.
                            if (carList.size() < pageItem) adapterDivid.showNoMore();
                            // Only the time-share list can show the package explanation.
                            showDiscountDialog();
                        }
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "data is null !");
                    }
                    refresh.setRefreshing(false);
                }

                @Override
                public void onErr(final VolleyError err) {
                    setEnable(true);
                    refresh.setRefreshing(false);
                    callback = null;
                }

                @Override
                public void onTips(final String code, String msg) {
                    setEnable(true);
                    refresh.setRefreshing(false);
                    callback = null;
                    // Each known code replaces the list with a message and an image. Unknown codes
                    // only stop the spinner and enable the tabs again.
                    if (code.equals("ec00012")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("艾玛，未能定位您当前所在位置...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_gps_info);
                    } else if (code.equals("ec00042")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("您所在的城市上尚不支持此业务...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_city_info);
                    } else if (code.equals("ec00043")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        String warningMsg = "亲，对不起，未能找到可租车辆...";
                        if (book) {
                            warningMsg = "亲，对不起，未能找到可租车型...";
                        }
                        tv_warning_title.setText(warningMsg);
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_car_info);
                    }
                    // The codes "-1" to "-5" show the no-network page with a retry button that
                    // reloads page 0 in the current mode.
                    if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code)
                            || "-4".equals(code)) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("艾玛，信号不好，上不了网了...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_net_info);
                        mrl_sure.setVisibility(View.VISIBLE);
                        btn_warning_sure.setText("重试");
                        btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (book) {
                                    reqNetForReserve("0");
                                } else {
                                    reqNetForDivid("0");
                                }
                            }
                        });
                    }
                }
            };
            // Only a refresh shows the spinner. It is posted to the view's queue so it takes
            // effect even before the view is laid out.
            if (tag.equals("0")) {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            // The callback field is already set at this point, which marks the request as pending.
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }

    /**
     * 预约车辆请求
     *
     * @param tag 0-刷新，1-加载更多
     */
    private void reqNetForReserve(final String tag) {
        // Same guard as reqNetForDivid. Both methods use the one callback field, so only one
        // request of either kind can be pending.
        setEnable(false);
        if (null != callback) {
            setEnable(true);
        } else {
            refresh.setVisibility(View.VISIBLE);
            tv_warning_title.setVisibility(View.GONE);
            iv_warning_pic.setVisibility(View.GONE);
            mrl_sure.setVisibility(View.GONE);
            String url = UrlValues.URL_CARS_RESERVE_RENT;
            // Unlike the time-share request, no dates and no comboId are sent.
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("carType", carType);
            reqParams.put("transmission", transmission);
            reqParams.put("minPrice", minPrice);
            reqParams.put("maxPrice", maxPrice);
            reqParams.put("orderBy", orderBy);
            reqParams.put("cityId", StrUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
            reqParams.put("longitude", longitude);
            reqParams.put("latitude", latitude);
            if (tag.equals("0")) pageNum = 0;
            reqParams.put("pageNum", pageNum + "");
            reqParams.put("rows", "20");
            reqParams.put("type", type);
            LogUtil.i(">>>>>>", reqParams.toString());
            callback = new DefaultNetCallBack2() {
                @Override
                public void onSuccess(String data) {
                    setEnable(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    callback = null;
                    if (data != null) {
                        Gson gson = new Gson();
                        List<ReserveCarBean> reserveCarBeans = gson.fromJson(data, new TypeToken<ArrayList<ReserveCarBean>>() {
                        }.getType());
                        if (reserveCarBeans.size() != 0) {
                            if (carListReserve == null) {
                                carListReserve = new ArrayList<ReserveCarBean>();
                            }
                            // Same paging as the time-share list. An empty page changes nothing,
                            // and no package dialog is shown here.
                            pageNum++;
                            if (tag.equals("0")) {
                                carListReserve.clear();
                                adapterReserve.getList().clear();
                                carListReserve.addAll(reserveCarBeans);
                                adapterReserve.getList().addAll(carListReserve);
                                adapterReserve.notifyDataSetChanged();
                                adapterReserve.showLoading();
                            } else if (tag.equals("1")) {
                                carListReserve.addAll(reserveCarBeans);
                                adapterReserve.getList().clear();
                                adapterReserve.getList().addAll(carListReserve);
                                adapterReserve.notifyDataSetChanged();
                            }
                            // Fewer than 20 rows marks the last page.
                            if (reserveCarBeans.size() < pageItem) adapterReserve.showNoMore();
                        }
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "data is null !");
                    }
                    refresh.setRefreshing(false);
                }

                @Override
                public void onErr(final VolleyError err) {
                    setEnable(true);
                    refresh.setRefreshing(false);
                    callback = null;
                }

                @Override
                public void onTips(final String code, String msg) {
                    setEnable(true);
                    refresh.setRefreshing(false);
                    callback = null;
                    if (code.equals("ec00012")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("艾玛，未能定位您当前所在位置...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_gps_info);
                    } else if (code.equals("ec00042")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("您所在的城市上尚不支持此业务...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_city_info);
                    } else if (code.equals("ec00043")) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        // The default text here is the car-type message, switched to the car
                        // message outside the reserve mode; the time-share handler picks its
                        // default the other way round.
                        String warningMsg = "亲，对不起，未能找到可租车型...";
                        if (!book) {
                            warningMsg = "亲，对不起，未能找到可租车辆...";
                        }
                        tv_warning_title.setText(warningMsg);
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_car_info);
                    }
                    if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code)
                            || "-4".equals(code)) {
                        refresh.setVisibility(View.GONE);
                        tv_warning_title.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("艾玛，信号不好，上不了网了...");
                        iv_warning_pic.setVisibility(View.VISIBLE);
                        iv_warning_pic.setImageResource(R.drawable.no_net_info);
                        mrl_sure.setVisibility(View.VISIBLE);
                        btn_warning_sure.setText("重试");
                        btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (book) {
                                    reqNetForReserve("0");
                                } else {
                                    reqNetForDivid("0");
                                }
                            }
                        });
                    }
                }
            };
            // The spinner shows only for page 0, as in the time-share request.
            if (tag.equals("0")) {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            NetHelper.reqNet4Data(this, url, reqParams, callback);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Most boxes react only to checking. Unchecking a tab or popup box only recolours or does
        // nothing, which is why dismissing a popup can uncheck its tab without a reload.
        switch (buttonView.getId()) {
            case R.id.cb_title1:
                if (isChecked) {
                    // In the reserve mode the first tab is long rent "2" and resets the second
                    // tab's label. In the time-share mode the first tab is "3".
                    if (book) {
                        type = "2";
                        tv_title2.setText("长租");
                        bean.setType(type);
                        setRecyclerView();
                        reqNetForReserve("0");
                    } else {
                        type = "3";
                        bean.setType(type);
                        setRecyclerView();
                        reqNetForDivid("0");
                    }
                }
                break;
            case R.id.cb_title2:
                if (isChecked) {
                    // In the reserve mode the second tab's type comes from the rent popup, so
                    // checking it here loads nothing.
                    if (!book) {
                        type = "2";
                        bean.setType(type);
                        setRecyclerView();
                        reqNetForDivid("0");
                    }
                }
                break;
            case R.id.cb_rent:
                // Each popup opens only when its tab box becomes checked, and showPop ignores the
                // call while another popup is still showing.
                if (isChecked) {
                    showPop(R.layout.layout_book, cb_rent, 1, false);
                }
                break;
            case R.id.cb_colligate:
                if (isChecked) {
                    showPop(R.layout.layout_colligate, cb_colligate, 2, false);
                }
                break;
            case R.id.cb_filter:
                if (isChecked) {
                    showPop(R.layout.layout_filter, cb_filter, 3, true);
                }
                break;
            case R.id.cb_auto:
                // The gear boxes act as a radio group. Checking one unchecks the other two, whose
                // own events turn their text grey.
                if (isChecked) {
                    cb_auto.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_hand.setChecked(false);
                    cb_auto_e.setChecked(false);
                } else {
                    cb_auto.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    cb_hand.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_auto.setChecked(false);
                    cb_auto_e.setChecked(false);
                } else {
                    cb_hand.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_month:
                // Rent and sort rows only recolour their labels here. The choice itself is applied
                // by the row click in widgetClick.
                if (isChecked) {
                    tv_month.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_month.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    tv_quarter.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_quarter.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    tv_half_year.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_half_year.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    tv_year.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_year.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_colligate1:
                if (isChecked) {
                    tv_colligate1.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_colligate1.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_price1:
                if (isChecked) {
                    tv_price1.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_price1.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_distance1:
                if (isChecked) {
                    tv_distance1.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_distance1.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_price11:
                // The price presets also act as a radio group. Unchecking the other presets first
                // clears the fields through their listeners, and priceRange then writes this
                // preset's pair, so the fill must stay last. For example, switching from 0-100 to
                // 100-300 ends with 100 and 300.
                if (isChecked) {
                    cb_price11.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_price22.setChecked(false);
                    cb_price33.setChecked(false);
                    cb_price44.setChecked(false);
                    priceRange("0", "100");
                } else {
                    cb_price11.setTextColor(Color.parseColor("#999999"));
                    priceRange("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    cb_price22.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_price11.setChecked(false);
                    cb_price33.setChecked(false);
                    cb_price44.setChecked(false);
                    priceRange("100", "300");
                } else {
                    cb_price22.setTextColor(Color.parseColor("#999999"));
                    priceRange("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    cb_price33.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_price11.setChecked(false);
                    cb_price22.setChecked(false);
                    cb_price44.setChecked(false);
                    priceRange("300", "500");
                } else {
                    cb_price33.setTextColor(Color.parseColor("#999999"));
                    priceRange("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    cb_price44.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_price11.setChecked(false);
                    cb_price22.setChecked(false);
                    cb_price33.setChecked(false);
                    priceRange("500", "不限");
                } else {
                    cb_price44.setTextColor(Color.parseColor("#999999"));
                    priceRange("", "");
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    cb_auto_e.setTextColor(Color.parseColor("#FFFFFF"));
                    cb_auto.setChecked(false);
                    cb_hand.setChecked(false);
                } else {
                    cb_auto_e.setTextColor(Color.parseColor("#999999"));
                }
                break;
        }
    }

    /**
     * Only defers to the base class; no result is read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
