/*
 * Map screen that loads rentable cars around a map point and draws them as markers. It runs in one
 * of two modes, picked by the book flag in the incoming filter bean: single cars with random
 * coloured icons that also feed a cluster manager, or stores whose bubble pages through car types.
 * A request starts in reqNet4List, and its response fills beans or stores. refreshView then queues
 * one handler message per marker, and a marker tap opens a bubble that leads to a detail screen.
 * The centre pin is projected to coordinates and reverse-geocoded into a static address panel,
 * while the search box and district list re-centre the map through delayed handler messages.
 * Filter and rental-period popups edit shared price, transmission, car-type and type fields that
 * are written back into the filter bean and sent with the next request.
 */
package cn.zaldarix.app.activity.divid;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.WhereU;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;
import cn.zaldarix.app.views.expandablelayout.ExpandableLayoutListener;
import cn.zaldarix.app.views.expandablelayout.ExpandableLayoutListenerAdapter;
import cn.zaldarix.app.views.expandablelayout.ExpandableRelativeLayout;
import cn.zaldarix.app.views.expandablelayout.ExpandableWeightLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.net.imgload.ImageLoader;
import feezu.wcz_lib.tools.AnimationController;
import feezu.wcz_lib.tools.FileCache;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时租赁 车辆在地图上显示
 */
public class DividTimeMapActivity2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener,BaiduMap.OnMapLoadedCallback {

    /**
     * Log tag passed to every LogUtil call in this class; it is typed as Object, and the logging
     * helper accepts it in that form.
     */
    private static final Object    TAG                = DividTimeMapActivity2.class.getSimpleName();
    private Toolbar                toolbar;
    /** 区域的布局 */
    private ExpandableWeightLayout rl_zone;
    /**
     * Static so that the static reverse-geocode callback can write the district name into it.
     * findViews assigns it, and every static address method assumes that has already happened.
     */
    public static TextView         tv_zone;
    private TextView               tv_current_district;
    private TextView               tv_current_city;

    private EditText               et_search;
    /**
     * True from afterShowSearchMode until afterQuitSearchMode. onBackPressed tests it first, so
     * Back leaves the address search before it leaves the district list or the screen.
     */
    private boolean                isInputMode        = false;                                   // 地址搜索框是否输入状态

    /**
     * Gate for the text watcher. It is cleared just before a picked address name is written into
     * et_search, so that programmatic text does not start another city search, and set again each
     * time search mode opens.
     */
    private boolean                isCanSearchAboveText = true;                                  // 是否可以搜索上面的输入框文字

    /**
     * Backing list of addrAdapter, shared by city-search results and nearby POI results. It is
     * cleared and refilled in place, so the adapter keeps pointing at the same list object.
     */
    private List<PoiInfo>          addrPoiInfos;                                                 // 输入框搜索到的结果
    private AddressAdapter         addrAdapter;
    private ListView               listview;
    /** 地址以列表形式展现的布局 */
    private ExpandableRelativeLayout rl_addr_list;

    /**
     * Cars from the last non-book response. refreshView redraws from this list, so a map tap or
     * leaving search mode puts the same cars back without a new request.
     */
    private List<DivideCarBean>    beans;
    /**
     * Stores from the last book-mode response; refreshView turns each one with coordinates into a
     * store marker through handler message 3.
     */
    private List<StoreInMapBean>   stores;
    /**
     * Copied from the filter bean. It picks the request URL, the marker kind, the bubble layout,
     * whether a cluster manager exists and what the two title tabs mean. findViews and initMap
     * read it, so getBundleArgs must run first.
     */
    private boolean                book;
    /** 是否以用户自己的位置为地图中心 */
    private static boolean         yourLoc            = false;

    /**
     * Fixed pin over the map centre. The middle of its on-screen bounds is the point projected to
     * coordinates for the address lookup, and it is hidden while a bubble is open.
     */
    private static ImageView       iv_center_loc;
    private ImageButton            ibn_your_loc;
    /**
     * Map coordinate under the centre pin from the last getAddrFromLatLng. It stays null until the
     * pin has been measured, and most list requests centre on it; reqNet4List falls back to the
     * map target while it is null.
     */
    public static LatLng           latLng;
    public static RelativeLayout   rl_current_loc_info;
    public static TextView         tv_loc;
    public static TextView         tv_distance;
    public static TextView         tv_loc_nearby;
    /**
     * Flips only when the district list's expand or collapse animation ends, so back handling
     * during the animation still sees the previous state.
     */
    private boolean                isShowDistrictMode = false;                                   // 是否处于显示区域列表状态
    // 可选择的辖区列表
    private List<District>         chooseDistrictList;
    /** 区域列表布局 */
    private ExpandableRelativeLayout rl_choose_district;
    private ListView               listview_district;
    private DistrictAdapter        districtAdapter;
    private LinearLayout           ll_search_bar;
    /**
     * Centre titles for the toolbar. Index 0 is shown on the car map and index 2 while the
     * district list is open.
     */
    private static final String[]  titles             = new String[] { "地图找车",
            "选择地址",
            "选择辖区" };
    /**
     * Stores district lists under the districts URL plus "?city=" and the city name.
     * reqNet4Districts writes them and getDistrictsData reads them back.
     */
    private FileCache              fileCache;
    /** 左上角返回按钮下方的标题 -- 中心文本 */
    private TextView               centerTitleTextView;
    /**
     * Taken from ToolbarHelper once the toolbar title is built. It is hidden while the district
     * list is open and shown again on every way back to the map.
     */
    private TextView               carListTitle;
    public static ImageView        iv_black_daisy;                                               // 黑色雏菊
    /**
     * Linear-interpolated rotation started on iv_black_daisy each time the reverse geocode yields
     * no address.
     */
    public static Animation        animationRotate;

    /** 最近的地址 */
    public static String           nearbyAddr;
    /** 当前所在地址 */
    public static String           nowAddress;
    /**
     * Location returned by the last reverse geocode of the map centre. reqNet4Districts refuses to
     * run unless both this and nowLongitude are positive, and searchNearBy centres on this pair.
     */
    public static double           nowLatitude;
    public static double           nowLongitude;
    /** 您的位置 */
    public static double           yourLatitude       = 0;
    /**
     * Device location from the last WhereU fix. It holds 0 until a fix arrives, and
     * getCurrentLocAddr measures the map centre's distance against this pair.
     */
    public static double           yourLongitude      = 0;
    /**
     * District name from the last reverse geocode. tv_zone shows it and so does the header of the
     * district list.
     */
    public static String           district;
    private RelativeLayout         rl_nearby;
    public static RelativeLayout   rl_no_loc_info;                                               // 没有取得位置的各式
    private RelativeLayout         rl_map;                                                       // 地图主页面
    /**
     * Static so that the static getCenterLatLng can project through it. initMap sets it from
     * mMapView, and that must happen before any handler message or address lookup touches the map.
     */
    private static BaiduMap        mBaiduMap;
    private MapView                mMapView;
    private MapStatus              mapStatus;
    private View                   line;
    private LayoutInflater         inflater;
    private ExpandableRelativeLayout erl_card_bar;
    /**
     * Lets only the first focus gain of et_search open search mode; later openings come from its
     * click listener.
     */
    private boolean                isFirstEditTextGetFocus = true;

    private ArrayAdapter<String>   arrayAdapter;
    private List<String>           poiNames;
    /**
     * Filter passed in as the "filter" intent extra. Handlers write the chosen type, prices,
     * transmission, car types and centre coordinates back into it, and it is also handed to
     * ToolbarHelper.
     */
    public static CarListToMap     bean;
    /**
     * Dialog offered when no location fix is available. Its right button opens the system location
     * settings.
     */
    private DialogUtils            dialogUtilsOpenGPS;
    /**
     * Created only when book is false. refreshView and the map's status-change listener use it
     * only in that mode.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Cluster entries rebuilt on each non-book refreshView. The list is cleared first, so entries
     * from the previous response are dropped.
     */
    List<MyItem>                   items              = new ArrayList<MyItem>();
    MapStatus                      ms                 = null;

    private List<PoiInfo>          poisInput          = new ArrayList<PoiInfo>();
    private int                    hasResult          = 0;
    /**
     * Gathers city-search results before upgradeSpinner copies them into addrPoiInfos. A new list
     * is created at the start of every searchInCity.
     */
    private List<PoiInfo>          searchPois         = new ArrayList<PoiInfo>();

    /**
     * Queue on which markers are added and the map is re-centred after a delay. Codes: 2 adds a
     * car marker, 3 a store marker, 10 ends a car bubble, 11 reverse-geocodes the centre pin, 51
     * centres on a chosen district, 120 on a chosen address, and 321 on a tapped store. onDestroy
     * removes every pending message.
     */
    private Handler                handler            = new Handler() {
                                                          public void handleMessage(android.os.Message msg) {
                                                              super.handleMessage(msg);
                                                              switch (msg.what) {
                                                                  case 2:
                                                                      // activityState <= ACTIVITY_RESUME is the same "still active" test
                                                                      // used throughout the class. Delayed markers are
                                                                      // dropped once the activity has moved past that
                                                                      // state.
                                                                      if (DividTimeMapActivity2.this != null
                                                                              && DividTimeMapActivity2.this.activityState <= ACTIVITY_RESUME) {
                                                                          // 分时
                                                                          Bundle bundle = msg
                                                                                  .getData();
                                                                          // The coordinates come from the bundle that
                                                                          // refreshView built. The same bundle becomes the
                                                                          // marker's extra info, which onMarkerClick reads
                                                                          // back.
                                                                          Double mLatitude = bundle
                                                                                  .getDouble("latitude");
                                                                          Double mLongitude = bundle
                                                                                  .getDouble("longitude");
                                                                          // A new icon index from 0 to 7 is drawn for each
                                                                          // marker. For example, a random value of 0.53 gives
                                                                          // 0.53 × 8 = 4.24, which truncates to 4, the fifth
                                                                          // icon pair. The index is saved as draw_index so
                                                                          // that a tap can switch to the non-green variant and
                                                                          // the timeout can switch back.
                                                                          int index = (int) (Math
                                                                                  .random() * 8);// 0~7
                                                                          int drawable_car = getDrawable(
                                                                                  index, true);
                                                                          // getDrawable returns -1 for an index outside 0 to
                                                                          // 7; only a real resource id is used.
                                                                          if (drawable_car > 0) {
                                                                              bundle.putInt(
                                                                                      "draw_index",
                                                                                      index);
                                                                              Marker marker = BaiduMapHelper
                                                                                      .setMarker(
                                                                                              mBaiduMap,
                                                                                              mLatitude,
                                                                                              mLongitude,
                                                                                              drawable_car,
                                                                                              bundle);
                                                                              // Each added marker is recorded so that
                                                                              // clearMapWhenRefresh can remove it on the next
                                                                              // refresh.
                                                                              if (marker != null) {
                                                                                  markerCarList
                                                                                          .add(
                                                                                              marker);
                                                                              }
                                                                          }
                                                                      }

                                                                      break;
                                                                  case 3:
                                                                      if (DividTimeMapActivity2.this != null
                                                                              && DividTimeMapActivity2.this.activityState <= ACTIVITY_RESUME) {
                                                                          // 网点
                                                                          Bundle bundle2 = msg
                                                                                  .getData();
                                                                          Double mLatitude2 = bundle2
                                                                                  .getDouble("latitude");
                                                                          Double mLongitude2 = bundle2
                                                                                  .getDouble("longitude");
                                                                          // Store markers take their position from the bundle,
                                                                          // while the label count comes from the
                                                                          // StoreInMapBean carried in msg.obj.
                                                                          LatLng point = new LatLng(
                                                                                  mLatitude2,
                                                                                  mLongitude2);
                                                                          // The store icon is a layout rendered to a bitmap,
                                                                          // showing the store's car-type count; for example, a
                                                                          // count of 3 reads "3种车型".
                                                                          View markerView = View
                                                                                  .inflate(
                                                                                          DividTimeMapActivity2.this,
                                                                                          R.layout.item_marker,
                                                                                          null);
                                                                          TextView tv = find(
                                                                                  markerView,
                                                                                  R.id.tv);
                                                                          StoreInMapBean store = (StoreInMapBean) msg.obj;
                                                                          tv.setText(
                                                                                  store.carTypeCount
                                                                                          + "种车型");
                                                                          BitmapDescriptor bitmap = BitmapDescriptorFactory
                                                                                  .fromView(
                                                                                          markerView);
                                                                          MarkerOptions option = new MarkerOptions();
                                                                          option.position(
                                                                                  point);
                                                                          option.icon(
                                                                                  bitmap);
                                                                          option.isPerspective();
                                                                          // The anchor at (0.5, 1.0) puts the bottom centre of
                                                                          // the icon on the store's point, so the label sits
                                                                          // above it.
                                                                          option.anchor(0.5f,
                                                                                  1.0f);
                                                                          option.flat(true);
                                                                          option.visible(true);
                                                                          option.zIndex(9);
                                                                          Marker marker2 = (Marker) mBaiduMap
                                                                                  .addOverlay(
                                                                                          option);
                                                                          // The "store" bundle attached here is what
                                                                          // onMarkerClick uses to pick the store branch and
                                                                          // build the paged bubble.
                                                                          marker2.setExtraInfo(
                                                                                  bundle2);
                                                                          if (marker2 != null) {
                                                                              markerCarList
                                                                                      .add(
                                                                                          marker2);
                                                                          }
                                                                      }

                                                                      break;
                                                                  case 10:
                                                                      // Arrives 15 s after a car tap unless a later car
                                                                      // tap removed it first. It clears the bubble flag,
                                                                      // restores the green icon for the stored draw_index,
                                                                      // shows the centre pin again and closes the bubble.
                                                                      isShowInfoWindow = false;
                                                                      int draw_index = msg.arg1;
                                                                      Marker marker = (Marker) msg.obj;
                                                                      if (marker != null
                                                                              && mBaiduMap != null) {
                                                                          int drawable = getDrawable(
                                                                                  draw_index,
                                                                                  true);
                                                                          if (drawable > 0) {
                                                                              marker.setIcon(
                                                                                      BitmapDescriptorFactory
                                                                                              .fromResource(
                                                                                                      drawable));
                                                                          }
                                                                          iv_center_loc
                                                                                  .setVisibility(
                                                                                          VISIBLE);
                                                                          mBaiduMap
                                                                                  .hideInfoWindow();
                                                                      }
                                                                      break;

                                                                  case 11:
                                                                      // Runs after a delay so that the map has finished
                                                                      // moving before the centre pin is projected and
                                                                      // reverse-geocoded.
                                                                      DividTimeMapActivity2
                                                                              .getAddrFromLatLng();
                                                                      break;

                                                                  case 51:
                                                                      // Sent 500 ms after a district row tap, carrying the
                                                                      // district's coordinates. The name goes into tv_zone
                                                                      // at once, and the address lookup follows 500 ms
                                                                      // after re-centring.
                                                                      LatLng districtLatLng = (LatLng) msg.obj;
                                                                      Bundle data = msg.getData();
                                                                      if (data != null) {
                                                                          String districtName = data
                                                                                  .getString(
                                                                                          "districtName");
                                                                          if (!StrUtil.isEmpty(
                                                                                  districtName)) {
                                                                              tv_zone.setText(
                                                                                      districtName);
                                                                          }
                                                                      }

                                                                      if (districtLatLng != null) {
                                                                          BaiduMapHelper.centerPoint(
                                                                                  mBaiduMap,
                                                                                  districtLatLng.latitude,
                                                                                  districtLatLng.longitude);
                                                                          handler.sendEmptyMessageDelayed(
                                                                                  11, 500);
                                                                      }
                                                                      break;

                                                                  case 120:
                                                                      // 根据名字而得到的地址坐标
                                                                      PoiInfo poi = (PoiInfo) msg.obj;
                                                                      // Centres on the picked POI, then waits the same 500
                                                                      // ms as for a district before the address lookup.
                                                                      if (poi != null) {
                                                                          BaiduMapHelper.centerPoint(
                                                                                  mBaiduMap,
                                                                                  poi.location.latitude,
                                                                                  poi.location.longitude);
                                                                          handler.sendEmptyMessageDelayed(
                                                                                  11, 500);
                                                                      }
                                                                      break;
                                                                  // Only acts while activityState is exactly ACTIVITY_RESUME, which
                                                                  // is stricter than the <= ACTIVITY_RESUME test used for adding
                                                                  // markers.
                                                                  case 321:
                                                                      // 显示网点车辆中心点移动动画
                                                                      LatLng lnglat = (LatLng) msg.obj;
                                                                      if (lnglat != null && DividTimeMapActivity2.this != null
                                                                              && DividTimeMapActivity2.this.activityState == ACTIVITY_RESUME) {
                                                                          BaiduMapHelper.centerPoint(
                                                                                  mBaiduMap,
                                                                                  lnglat.latitude,
                                                                                  lnglat.longitude);
                                                                      }
                                                                      break;
                                                                  default:
                                                                      break;
                                                              }

                                                          };
                                                      };

    @Override
    protected int initContentView() {// 加载布局前先初始化百度地图SDK
        // The map SDK is initialised here because this runs before the layout holding the MapView
        // is inflated.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    @Override
    public void initWidget() {
        // The order is required: getBundleArgs sets book, type and comboId, which findViews reads,
        // and initSetView uses the views that findViews binds.
        fileCache = new FileCache(this);
        getBundleArgs();
        findViews();
        initSetView();
    }

    private void getBundleArgs() {
        // All filter fields start from the bean. minStr and maxStr keep the text as the filter
        // popup shows it, while minPrice and maxPrice hold what is sent; the two pairs differ only
        // when the maximum is "不限".
        Intent intent = getIntent();
        if (intent != null) {
            bean = (CarListToMap) intent.getSerializableExtra("filter");// 根据筛选条件向后台请求数据
            ToolbarHelper.bean = bean;// 作用域传递
            type = bean.getType();
            minStr = bean.getMinPrice();// 赋初值同时不用走为空判断
            maxStr = bean.getMaxPrice();
            minPrice = bean.getMinPrice();
            maxPrice = bean.getMaxPrice();
            // "不限" as the maximum is sent as an empty maxPrice, meaning no upper bound.
            if (maxStr.equals("不限")) {
                maxPrice = "";
            }
            transmission = bean.getTransmission();
            carType = bean.getCarType();
            comboId = bean.getComboId();
            // book and yourLoc come from the bean as well; yourLoc decides whether a location fix
            // moves the map to the device or to the bean's saved point.
            book = bean.getBook();
            yourLoc = bean.getYourLoc();
        }
    }

    /** 展示车辆,用户位置信息 */
    private static void showLocInfo(View view) {
        // Starts the view at zero scale and grows it to full size over 300 ms, slowing near the
        // end. It is used each time the address panel or the no-address panel appears.
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300)
                .setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    private void initSetView() {
        // Created before the window can gain focus, because onWindowFocusChanged writes the focus
        // time under key 1.
        timeStates = new SparseArray<Long>();

        isFirstEditTextGetFocus = true;
        // initMap reads book and uses mMapView, so it needs both getBundleArgs and findViews to
        // have run.
        initMap();

        // 未取得位置时的旋转动画
        animationRotate = AnimationUtils.loadAnimation(this, R.anim.tip);
        animationRotate.setInterpolator(new LinearInterpolator());

        // Built once and shown by locWhereU whenever a fix is missing. The right button opens the
        // system location settings; the left button runs no action of its own.
        dialogUtilsOpenGPS = new DialogUtils(this, false,
                new DialogUtils.DialogClickListener() {

                    @Override
                    public void rightEvent() {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void leftEvent() {

                    }
                });
        String content = getResources().getString(
                R.string.no_gps_dialog_content);
        dialogUtilsOpenGPS.setDialog("打开定位开关", content, "取消", "设置");
        loadingUtil = new LoadingUtil(this);

        // The no-result hint starts hidden and is shown only by upgradeSpinner or
        // handleNearbySearchResult when a search returns nothing.
        tv_no_addr.setVisibility(GONE);// 没有结果提示

        rl_zone.setOnClickListener(this);

        // 地址列表
        addrPoiInfos = new ArrayList<PoiInfo>();
        // The adapter is bound to addrPoiInfos, so any code that refills that list must call
        // notifyDataSetChanged afterwards.
        addrAdapter = new AddressAdapter(addrPoiInfos, this,
                AddrViewHolder.class, R.layout.layout_choose_addr_item);
        listview.setAdapter(addrAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Leaves search mode first, which also redraws the markers. It then writes the POI
                // name with the watcher gate closed, and 500 ms later message 120 centres the map
                // on the POI.
                quitSearchMode(); // 退出搜索状态
                PoiInfo poiInfo = addrPoiInfos.get(position);
                isCanSearchAboveText = false;
                et_search.setText(poiInfo.name);
                Message msg = Message.obtain();
                msg.obj = poiInfo;
                msg.what = 120;

                // 延时效果刷新地图
                handler.sendMessageDelayed(msg, 500);
            }
        });

        // 选择辖区
        chooseDistrictList = new ArrayList<District>();
        // The district adapter shares chooseDistrictList, which refreshViewAfterGotDistrictsData
        // replaces in place.
        districtAdapter = new DistrictAdapter(chooseDistrictList, this,
                DistrictViewHolder.class, R.layout.layout_item_district);
        listview_district.setAdapter(districtAdapter);
        listview_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                    // Any row tap, the header included, returns to the car map title and starts
                    // collapsing the district list.
                    centerTitleTextView.setText(titles[0]);
                    carListTitle.setVisibility(VISIBLE);
                    hiddenChooseDistricMode();// 隐藏地址列表
                    if (chooseDistrictList != null
                            && chooseDistrictList.size() > 0) {
                        // The list has a header view, so adapter positions are one higher than
                        // list indexes. Tapping the first district gives position 1 and index 0,
                        // while tapping the header gives position 0 and is ignored.
                        if ((position - 1) >= 0
                                && (position - 1) < chooseDistrictList.size()) {// listview添加了头,所以position多1
                            District district = chooseDistrictList.get(position - 1);
                            Double aLatitude = StrUtil.getNumber(district.latitude);
                            Double aLongitude = StrUtil.getNumber(district.longitude);
                            // 辖区经纬度
                            bean.setaLatitude(aLatitude + "");
                            bean.setaLongitude(aLongitude + "");
                            yourLoc = false;
                            bean.setYourLoc(false);
                            toolbar.setNavigationIcon(R.drawable.backtohome);
                            // The map moves only when both coordinates parsed to numbers.
                            if (aLatitude != null && aLongitude != null) {
                                Message msg = Message.obtain();
                                msg.obj = new LatLng(aLatitude, aLongitude);
                                msg.what = 51;
                                Bundle data = new Bundle();
                                data.putString("districtName",
                                        district.districtName);
                                msg.setData(data);
                                // 延时效果刷新地图
                                handler.sendMessageDelayed(msg, 500);
                            }

                        }
                    }
                }
        });

        // 初始化获取addrPoiInfos的比较器
        sortChinese = new Comparator<PoiInfo>() {
            // Collator for the Chinese locale, so addresses sort by that locale's collation rules
            // rather than by raw character codes.
            Collator cmp = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(PoiInfo lhs, PoiInfo rhs) {
                // Only the address field is compared; POIs with equal addresses keep the relative
                // order in which Collections.sort finds them.
                return cmp.compare(lhs.address, rhs.address);
            }
        };

        // 设置左上角返回按钮下方的标题
        centerTitleTextView = ToolbarHelper.setNormalTitleAndBack(this, toolbar,
                R.string.map_cars, new ToolbarHelper.OnBackClickListener() {

                    @Override
                    public void onBackClick() {
                        // Toolbar back: from the district list it returns to the map, and
                        // otherwise it finishes the activity. Unlike onBackPressed, it does not
                        // check search mode first.
                        carListTitle.setVisibility(VISIBLE);
                        toolbar.setNavigationIcon(R.drawable.backtohome);
                        if (isShowDistrictMode) {// 如果正处于显示辖区列表,按返回, 直接退回搜车地图
                            centerTitleTextView.setText(titles[0]);
                            
                                quitSearchMode();
                                hiddenChooseDistricMode();
                            
                        } else {
                            finish();
                        }
                    }
                });
                // Read only after setNormalTitleAndBack has run, because that call is what fills
                // ToolbarHelper.carListTitle.
                carListTitle=ToolbarHelper.carListTitle;
                
        // Initial state: address panel hidden, district bar and map visible, and the clear-text
        // button hidden until search mode opens.
        rl_current_loc_info.setVisibility(GONE);// 当前所在地点信息
        rl_zone.setVisibility(VISIBLE);
        ibn_cancel.setVisibility(GONE);

        rl_map.setVisibility(VISIBLE);

        et_search.setOnClickListener(this);
        ibn_your_loc.setOnClickListener(this);

        // The keyboard's search key searches only for two or more characters. A single "西" returns
        // false so the input method keeps its default handling, while "西单" clears the list and
        // searches.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = et_search.getText().toString();
                    if (!StrUtil.isEmpty(text) && text.length() >= 2) {
                        addrPoiInfos.clear();
                        addrAdapter.notifyDataSetChanged();// 如果输入框为空, 或者长度不足2个,不发送搜索
                        searchInCity(text);
                        return true;
                    }

                }
                return false;
            }

        });

        // Only the very first focus change is looked at, and it opens search mode only if it is a
        // gain of focus.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isFirstEditTextGetFocus) {
                    isFirstEditTextGetFocus = false;
                    if (hasFocus) {
                        showSearchMode();
                    }
                }
            }
        });

        // While the gate is open, every edit that leaves non-empty text starts a city search, so
        // typing three characters sends three searches. Clearing the box sends none and leaves the
        // old list in place.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && isCanSearchAboveText) {
                    String tmp = s.toString();
                    if (!StrUtil.isEmpty(tmp) && tmp.length() > 0) {// 输入框为空时不发送搜索
                        addrPoiInfos.clear();
                        addrAdapter.notifyDataSetChanged();
                        searchInCity(tmp);

                    }
                }
            }
        });
    }

    private void searchInCity(String text) {
        // Resets the per-search state. Results are not filtered by text here; whatever
        // BaiduMapHelper returns for the city and keyword goes to upgradeSpinner.
        hasResult = 0;
        searchPois = new ArrayList<PoiInfo>();
        tv_no_addr.setVisibility(GONE);

        // Searches only within the currently selected city. An empty city name logs and returns,
        // so the list cleared by the caller stays empty and no hint is shown.
        String cityName = MyApplication.currentCity.cityName;// 地理编码请求的城市
        if (StrUtil.isEmpty(cityName)) {
            LogUtil.i(TAG, "地理编码请求的城市, MyApplication.cuurentCity为空");
        } else {
            BaiduMapHelper.searchInCity(cityName, text,
                    new BaiduMapHelper.OnGotPoiDetailCallback() {
                        @Override
                        public void onGot(List<PoiInfo> pois) {
                            LogUtil.i(TAG, "searchInCity -nearbySearch- pois :" + pois.size());
                            if (pois != null && pois.size() > 0) {
                                searchPois.addAll(pois);
                            }
                            // Both callbacks end in upgradeSpinner, so an empty answer shows the
                            // no-address hint instead of leaving the screen silent.
                            upgradeSpinner(searchPois);

                        }

                        @Override
                        public void onGotNothing() {
                            LogUtil.i(TAG, "searchInCity -nearbySearch- no pois ");
                            upgradeSpinner(searchPois);
                        }
                    });
        }

    }

    private void upgradeSpinner(List<PoiInfo> pois) {
        // A non-empty result replaces the list and hides the hint; an empty one only shows the
        // hint, because the callers already cleared the list.
        if (pois != null && pois.size() > 0) {
            // 显示搜索到的地址
            addrPoiInfos.clear();
            addrPoiInfos.addAll(pois);
            addrAdapter.notifyDataSetChanged();
            tv_no_addr.setVisibility(GONE);
        } else {
            tv_no_addr.setVisibility(VISIBLE);
        }
    }

    /** 初始化空的地图 */
    private void initMap() {
        // The map comes from the MapView and is kept in the static field used by the static
        // centre-pin code. The loaded callback is registered so that onMapLoaded can set the zoom.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置普通地图
        
        // 百度地图右下角的缩放按钮
        BaiduMapHelper.hiddenZoomInOutPanel(mMapView);// 隐藏地图上的缩放按钮
        // 根据需求自定义缩放倍率
        BaiduMapHelper.setZoomStatus(mBaiduMap, 15f);
        // The status left in BaiduMapHelper.lastZoomStatus after setZoomStatus is what gets
        // animated to; onMapLoaded later animates to zoom 16.
        ms = BaiduMapHelper.lastZoomStatus;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

        // Car markers are clustered only in the non-book mode; store markers are added straight to
        // the map.
        if (!book) {
            // 分时车辆标记点聚合
            mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        }

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                LogUtil.i(TAG, "OnMapClickListener onMapPoiClick");
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map clears the bubble flag and redraws every marker through
                // refreshView, which also closes any open bubble. A pending message 10 still
                // arrives later.
                LogUtil.i(TAG, "OnMapClickListener onMapClick");
                System.out.println(mBaiduMap);
                isShowInfoWindow = false;
                refreshView();
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                LogUtil.i(TAG, "OnMarkerClickListener --- onMarkerClick -- ");
                // Markers without extra info go through with false, so the map applies its own
                // handling of the tap.
                Bundle bundle = marker.getExtraInfo();
                boolean ret = false;
                if (bundle == null) {
                    ret = false;
                } else {
                    // While a bubble is open, the address panel and centre pin are hidden and
                    // isShowInfoWindow blocks getCurrentLocAddr from showing them again.
                    rl_current_loc_info.setVisibility(GONE);
                    iv_center_loc.setVisibility(GONE);
                    isShowInfoWindow = true;
                    // A car tapped before gives up its timeout, which would hide this bubble early,
                    // and gets its green icon back now.
                    if (currentMarker != null && handler.hasMessages(10, currentMarker)) {
                        handler.removeMessages(10, currentMarker);
                        currentMarker.setIcon(BitmapDescriptorFactory.fromResource(
                                getDrawable(currentMarker.getExtraInfo().getInt("draw_index"), true)));
                    }
                    // Remembered so that the next car tap can cancel this marker's timeout and
                    // restore its green icon.
                    currentMarker = marker;
                    if (!book) {
                        // 分时车辆
                        mBaiduMap.hideInfoWindow();
                        int draw_index = bundle.getInt("draw_index");
                        // Uses the non-green icon of the same draw_index; the green one comes back
                        // through message 10 or a later tap on another car.
                        int drawable = getDrawable(draw_index, false);
                        if (drawable > 0) {
                            currentMarker.setIcon(BitmapDescriptorFactory
                                    .fromResource(drawable));
                        }

                        final DivideCarBean bean = (DivideCarBean) bundle
                                .getSerializable("car");
                        double latitude = bundle.getDouble("latitude");
                        double longitude = bundle.getDouble("longitude");
                        // The bubble is anchored at the car's coordinates from the bundle, the
                        // same point the map is centred on here.
                        BaiduMapHelper.centerPoint(mBaiduMap, latitude, longitude);

                        if (bean != null) {
                            ViewHolder holder;
                            // One bubble view is inflated on the first car tap and reused
                            // afterwards, with its holder kept in the view tag.
                            if (convertView == null) {
                                convertView = View.inflate(
                                        getApplicationContext(),
                                        R.layout.layout_cars_infowindow1, null);
                                holder = new ViewHolder();
                                findConvertView(holder, convertView);
                                convertView.setTag(holder);
                            } else {
                                holder = (ViewHolder) convertView.getTag();
                            }

                            setConvertView(bean, holder);
                            // 创建InfoWindow展示的view
                            // 定义用于显示该InfoWindow的坐标点
                            LatLng pt = new LatLng(latitude, longitude);
                            // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                            InfoWindow mInfoWindow = new InfoWindow(convertView,
                                    pt, -47);
                            // 显示InfoWindow
                            convertView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The bubble is refilled and shown again for each tap, and its click
                            // listener is replaced so that it opens the car from this tap.
                            mBaiduMap.showInfoWindow(mInfoWindow);
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mBaiduMap.hideInfoWindow();
                                    // A tap on the bubble closes it; without a carId nothing else
                                    // happens. Otherwise the detail screen gets the car, the combo
                                    // and a businessType of "3" or "2" that matches type, and any
                                    // other type sends no businessType.
                                    if (StrUtil.isEmpty(bean.carId)) {
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("carId", bean.carId);
                                    bundle.putString("comboId", comboId);
                                    if (type.equals("3")) {
                                        bundle.putString("businessType", "3");
                                    } else if (type.equals("2")) {
                                        bundle.putString("businessType", "2");
                                    }
                                    startActivity(
                                            DivideCarDetailActivity2.class,
                                            bundle);
                                }
                            });
                            // Returning true tells the map that this tap was handled.
                            ret = true;
                            isShowInfoWindow = true;
                            // 创建发送消息
                            Message msg = Message.obtain();
                            // The marker is put in obj so that a later tap can cancel exactly this
                            // timeout with removeMessages(10, marker); arg1 carries draw_index for
                            // restoring the icon.
                            msg.what = 10;
                            msg.arg1 = draw_index;
                            msg.obj = marker;
                            handler.sendMessageDelayed(msg, 15000);// 15秒定时去除气泡
                        } else {
                            // A car bundle without a "car" entry leaves the tap to the map's
                            // default handling.
                            ret = false;
                        }
                    } else {

                        // 网点车辆
                        StoreInMapBean store = (StoreInMapBean) bundle
                                .getSerializable("store");
                        double latitude = StrUtil.getNumber(store.latitude);
                        double longitude = StrUtil.getNumber(store.longitude);
                        // 将网点车辆移动到中心点
                        Message msg = Message.obtain();
                        // Re-centring on the store is delayed 500 ms through message 321, while
                        // the store bubble opens at once.
                        msg.obj = new LatLng(latitude, longitude);
                        msg.what = 321;

                        // 延时效果刷新地图
                        handler.sendMessageDelayed(msg, 500);
                        // Unlike the car bubble, a new store bubble view is inflated on every tap.
                        View convertView = View.inflate(DividTimeMapActivity2.this,
                                R.layout.infowindow_car_in_store, null);
                        // 创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量
                        InfoWindow mInfoWindow = new InfoWindow(convertView,
                                new LatLng(latitude, longitude), -100);
                        // 显示InfoWindow
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        ViewHolderCarInStore holder = new ViewHolderCarInStore();
                        // Views are bound first and then filled; setConvertView2 does nothing when
                        // the store has no car types, so the bubble keeps its layout defaults.
                        findConvertView2(holder, convertView);
                        setConvertView2(store, holder);
                        ret = true;
                    }
                }

                return ret;
            }
        });
        LogUtil.i(TAG, "book" + " ==============================" + book);
        // In non-book mode the cluster manager receives map moves and zooms, so clustering follows
        // the camera, and no address lookup is registered on pan in that mode.
        if (!book) {// 为了保证网点车辆消息点不参与聚合计算
            mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        } else {
            // 地图缩放和移动的监听
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                LatLng startLng;

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    LogUtil.i(
                            TAG,
                            "setOnMapStatusChangeListener -> onMapStatusChangeStart ");
                    // 地图移动/缩放开始
                    startLng = mapStatus.target;
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    LogUtil.i(TAG,
                            "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // Book mode: when a move or zoom finishes, the address panel is hidden and the
                    // point under the centre pin is reverse-geocoded again.
                    LogUtil.i(TAG,
                            "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");
                    // 地图移动/缩放 结束
                    LogUtil.i(TAG, "  " + ":  " + "start");
                    rl_current_loc_info.setVisibility(GONE);

                    // 获取地址
                    getAddrFromLatLng();
                }
            });
        }

    }

    private void setConvertView2(StoreInMapBean store, ViewHolderCarInStore holder) {
        if (store != null) {
            // Each car type is one page of the store bubble, so the page count is the size of
            // carTypes; an empty list shows nothing.
            if (store.carTypes != null && store.carTypes.size() > 0) {
                int pages = store.carTypes.size();// 页数
                final int index = 0;
                // The bottom panel is stretched to the screen width when that width is known; a
                // width of 0 keeps the layout's own width.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_bottom_panel.getLayoutParams();
                int screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
                if (screenWidth > 0) {
                    layoutParams.width = screenWidth;
                    holder.rl_bottom_panel.setLayoutParams(layoutParams);
                }

                // Paging always opens on the first car type.
                showConvertViewContent(store, holder, pages, index);
            }
        }

    }

    private void showConvertViewContent(final StoreInMapBean store, final ViewHolderCarInStore holder,
            final int pages, final int index) {
        // Binds one page. The arrow listeners call this method again with index - 1 or index + 1,
        // so each page rebinds the whole holder.
        StoreInMapBean.CarInStore carOnPage = store.carTypes.get(index);
        if (carOnPage != null) {
            // The car info area fades in for 500 ms on each page change.
            AnimationController.fadeIn(
                    holder.rl_car_info,
                    500, 0);
            if (!StrUtil.isEmpty(carOnPage.carTypePic)) {
                ImageLoader.getInstance(getApplicationContext()).displayImage(
                        carOnPage.carTypePic,
                        holder.iv_car_pic, R.drawable.car_default
                        );
            }
            showText(
                    holder.tv_car_name, carOnPage.carTypeName);
            showText(
                    holder.tv_price, "￥"
                            + carOnPage.price);
            // priceType selects a unit from StoreInMapBean.priceTypeName only for 2 to 6; any
            // other or unparsable value clears the unit text.
            Integer priceType = StrUtil.getInteger(carOnPage.priceType);
            if (priceType != null && priceType >= 2 && priceType <= 6) {
                showText(
                        holder.tv_hour_day, "/"
                                + StoreInMapBean.priceTypeName[priceType]);
            } else {
                showText(
                        holder.tv_hour_day, "");
            }

            showText(holder.tv_company_name, carOnPage.companyName);
            Integer transmissionType = StrUtil.getInteger(carOnPage.transmission);
            Integer power = StrUtil.getInteger(carOnPage.power);
            StringBuilder sb = new StringBuilder();
            // The gearbox/fuel text is set only when both codes are 0 or 1, for example
            // transmission 1 and power 0 index those two name arrays. Otherwise the licence field
            // keeps its previous text.
            if (transmissionType != null && transmissionType >= 0 && transmissionType <= 1 &&
                    power != null && power >= 0 && power <= 1) {
                sb.append(StoreInMapBean.transmissionTypeName[transmissionType]).
                        append("/").
                        append(StoreInMapBean.powerTypeName[power]);
                showText(
                        holder.tv_licence, sb.toString());
            }
            showText(
                    holder.tv_station_name, carOnPage.storeName);
            showText(
                    holder.tv_car_type, carOnPage.distance);// 距离
            // The left arrow is disabled on the first page and the right arrow on the last; a
            // disabled button does not run its earlier listener, so no page index goes out of
            // range.
            if (index == 0) {
                holder.ibn_arrow2left.setEnabled(false);
            } else {
                holder.ibn_arrow2left.setEnabled(true);
                holder.ibn_arrow2left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConvertViewContent(store, holder, pages, index - 1);
                    }
                });
            }

            if (index == pages - 1) {
                holder.ibn_arrow2right.setEnabled(false);
            } else {
                holder.ibn_arrow2right.setEnabled(true);
                holder.ibn_arrow2right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConvertViewContent(store, holder, pages, index + 1);
                    }
                });
            }
            // The current page is zero-padded to the width of the page count. For example, index 2
            // of 12 pages gives "3" against "12": one zero is padded, so the text is "03/12".
            if (pages > 0 && (index + 1) > 0 && pages >= (index + 1)) {
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < String.valueOf(pages).length() - String.valueOf(index + 1).length(); i++) {
                    sb2.append("0");
                }
                sb2.append((index + 1) + "/" + pages);
                showText(
                        holder.tv_index_in_page, sb2.toString());
            }
            // A tap on the car area opens the reservation screen, passing this page's carTypeId
            // under the key "carId" together with the current type.
            holder.rl_car_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("carId", store.carTypes.get(index).carTypeId);
                    bundle.putString("type", type);
                    startActivity(ReserveCarDetailActivity.class, bundle);// 去预定界面
                }
            });
        }
    }

    private void findConvertView2(ViewHolderCarInStore holder, View convertView) {
        // Binds the store-bubble views of a freshly inflated layout; it must run before
        // setConvertView2 fills them.
        holder.iv_car_pic = find(
                convertView, R.id.iv_car_pic);
        holder.tv_car_name = find(
                convertView,
                R.id.tv_car_name);
        holder.tv_price = find(
                convertView,
                R.id.tv_price);
        holder.tv_hour_day = find(
                convertView,
                R.id.tv_hour_day);
        holder.tv_company_name = find(
                convertView, R.id.tv_company_name);
        holder.tv_licence = find(
                convertView,
                R.id.tv_licence);
        holder.tv_station_name = find(
                convertView, R.id.tv_station_name);
        holder.tv_car_type = find(
                convertView,
                R.id.tv_car_type);
        holder.ibn_arrow2left = find(convertView, R.id.ibn_arrow2left);
        holder.ibn_arrow2right = find(convertView, R.id.ibn_arrow2right);
        holder.tv_index_in_page = find(convertView, R.id.tv_index_in_page);
        holder.rl_car_info = find(convertView, R.id.rl_car_info);
        holder.rl_bottom_panel = find(convertView, R.id.rl_bottom_panel);
    }

    /**
     * Screen position of the centre pin's middle. It is computed once by getMapCenterPoint and
     * reused afterwards.
     */
    static Point point = null;

    public static void getAddrFromLatLng() {
        // Projects the centre pin to map coordinates and stores them in latLng. The address lookup
        // runs only when projection succeeded, so an unmeasured pin leaves the panel unchanged.
        latLng = getCenterLatLng();
        if (latLng != null) {
            getCurrentLocAddr(latLng);
        }
    }

    /**
     * 根据序号选择车辆图标, isGreen为true时取绿色图标, 序号不在0~7之间时返回-1
     */
    private int getDrawable(int draw_index, boolean isGreen) {
        // Maps draw_index to one of eight icon pairs. For example, 2 with isGreen false gives
        // icon_car3, and the same 2 with true gives icon_green_car3.
        int drawable = -1;
        switch (draw_index) {
            case 0:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car;
                } else {
                    drawable = R.drawable.icon_car;
                }
                break;
            case 1:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car2;
                } else {
                    drawable = R.drawable.icon_car2;
                }
                break;
            case 2:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car3;
                } else {
                    drawable = R.drawable.icon_car3;
                }
                break;

            case 3:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car4;
                } else {
                    drawable = R.drawable.icon_car4;
                }
                break;
            case 4:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car5;
                } else {
                    drawable = R.drawable.icon_car5;
                }
                break;
            case 5:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car6;
                } else {
                    drawable = R.drawable.icon_car6;
                }
                break;
            case 6:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car7;
                } else {
                    drawable = R.drawable.icon_car7;
                }
                break;
            case 7:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car8;
                } else {
                    drawable = R.drawable.icon_car8;
                }
                break;

            default:

                break;
        }
        return drawable;
    }

    /**
     * 根据经纬度反地理编码获取到地址
     */
    private static void getCurrentLocAddr(LatLng latLng) {
        // Reverse-geocodes the point and fills the static address fields. It then shows either the
        // address panel, the no-address panel or nothing, depending on whether an address came
        // back and whether a bubble is open.
        BaiduMapHelper.searchWitLatLng(latLng,
                new BaiduMapHelper.OnGotAddrCallback() {

                    @Override
                    public void onGot(ReverseGeoCodeResult result) {
                        LogUtil.i(TAG, "反地理编码 获取到了result :" + result.toString());
                        // Placeholder text kept when the result has no POIs; otherwise the first
                        // POI's address is used as the nearby landmark.
                        nearbyAddr = "未搜索到结果";
                        nowAddress = result.getAddress();
                        nowLatitude = result.getLocation().latitude;
                        nowLongitude = result.getLocation().longitude;
                        List<PoiInfo> poiList = result.getPoiList();
                        if (poiList != null && poiList.size() > 0) {
                            nearbyAddr = poiList.get(0).address;
                        }
                        ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
                        district = addressComponent.district;// 获取辖区(主区)

                        // A non-empty address hides the no-address panel. The address panel
                        // appears only when no bubble is open, so a reply that arrives after a
                        // marker tap does not cover the bubble.
                        if (!StrUtil.isEmpty(nowAddress)) {
                            rl_no_loc_info.setVisibility(GONE);
                            if (!isShowInfoWindow) {
                                rl_current_loc_info.setVisibility(VISIBLE);
                                iv_center_loc.setVisibility(VISIBLE);
                                showLocInfo(rl_current_loc_info);
                                tv_loc.setText(nowAddress);
                                LogUtil.i(TAG, "计算距离的2个经纬度: (" + nowLatitude + ", " + nowLongitude
                                        + ") ------ (" + yourLatitude + ", " + yourLongitude
                                        + ")");
                                // Distance from the geocoded centre to the device's last fix;
                                // before any fix arrives, yourLatitude and yourLongitude still
                                // hold 0.
                                String distance = BaiduMapHelper.getDistance(
                                        nowLatitude,
                                        nowLongitude, yourLatitude,
                                        yourLongitude);
                                LogUtil.i(TAG, "计算得到的2个经纬度之间的距离: " + distance);
                                showText(tv_distance, distance);
                                showText(tv_loc_nearby, nearbyAddr);// 靠近哪里
                            } else {
                                rl_current_loc_info.setVisibility(GONE);
                                iv_center_loc.setVisibility(GONE);
                                rl_no_loc_info.setVisibility(GONE);
                            }
                            // The district label is updated whenever an address came back, even
                            // when the panels stay hidden for an open bubble.
                            tv_zone.setText(district);// 将区域赋值 辖区
                        } else {
                            // An empty address shows the no-address panel with the rotating icon,
                            // but only when no bubble is open.
                            LogUtil.i(TAG, "反地理编码获取到的result为空");
                            rl_current_loc_info.setVisibility(GONE);
                            if (!isShowInfoWindow) {
                                rl_no_loc_info.setVisibility(VISIBLE);
                                showLocInfo(rl_no_loc_info);
                                iv_black_daisy.startAnimation(animationRotate);
                            } else {
                                rl_no_loc_info.setVisibility(GONE);
                            }

                        }

                    }

                    @Override
                    public void onGotNothing() {
                        // With no result at all, the no-address panel is shown without checking
                        // for an open bubble.
                        LogUtil.i(TAG, "反地理编码 没有获取到result");
                        rl_current_loc_info.setVisibility(GONE);
                        rl_no_loc_info.setVisibility(VISIBLE);
                        showLocInfo(rl_no_loc_info);
                        iv_black_daisy.startAnimation(animationRotate);
                    }
                });
    }

    /** 从convertView中找出分时车辆气泡的控件 */
    private void findConvertView(ViewHolder holder, View convertView) {
        // Binds the car-bubble views once, when the shared convertView is first inflated; later
        // taps reuse this holder.
        holder.iv_car_pic = AppHelper.find(convertView, R.id.iv_car_pic);
        holder.tv_battery_distance = AppHelper.find(convertView, R.id.tv_battery_distance);
        holder.tv_company_name = AppHelper.find(convertView, R.id.tv_company_name);
        holder.tv_car_name = AppHelper.find(convertView, R.id.tv_car_name);
        holder.tv_car_type = AppHelper.find(convertView, R.id.tv_car_type);
        holder.tv_price = AppHelper.find(convertView, R.id.tv_price);
        holder.tv_station_name = AppHelper.find(convertView, R.id.tv_station_name);
        holder.tv_instance = AppHelper.find(convertView, R.id.tv_instance);
        holder.tv_hour_day = AppHelper.find(convertView, R.id.tv_hour_day);
        holder.tv_licence = AppHelper.find(convertView, R.id.tv_licence);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shared handler for the title tabs, popup toggles and every checkbox inside the two
        // popups. Some boxes only recolour text, while others also change type or price text.
        switch (buttonView.getId()) {
            case R.id.cb_title1:
                if (isChecked) {
                    // Tab 1 means type "2" in book mode and "3" otherwise; either way the list is
                    // requested again around latLng.
                    if (book) {
                        type = "2";
                        bean.setType(type);
                        reqNet4List(latLng);
                    } else {
                        type = "3";
                        bean.setType(type);
                        reqNet4List(latLng);
                    }
                }
                break;
            case R.id.cb_title2:
                if (isChecked) {
                    // In book mode tab 2 is driven through the rental popup and typeBy, so only
                    // the non-book mode maps it straight to type "2".
                    if (!book) {
                        type = "2";
                        bean.setType(type);
                        reqNet4List(latLng);
                    }
                }
                break;
            case R.id.cb_rent:
                if (isChecked) {
                    // Opening a popup clears refresh so that the focus coming back when it closes
                    // does not start a new location lookup.
                    refresh = false;
                    showPop(R.layout.layout_book, cb_rent, 2, false);
                }
                break;
            case R.id.cb_filter:
                if (isChecked) {
                    refresh = false;
                    showPop(R.layout.layout_filter, cb_filter, 1, true);
                }
                break;
            case R.id.cb_auto:
                if (isChecked) {
                    // The three gearbox boxes act as radio buttons: checking one unchecks the
                    // other two, and checked text is white while unchecked is grey.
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
                // Rental-period boxes only recolour their label here; the chosen period is applied
                // by typeBy when its row is tapped.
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
            case R.id.cb_price11:
                // Checking a price box unchecks the others before filling the range. For example,
                // with box 11 checked, checking box 22 first unchecks 11, whose branch clears both
                // fields, and then fills "100"/"300", so the new range is written last.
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
                    // The top range has no upper figure; "不限" goes into the max field, and tv_sure
                    // turns it into an empty maxPrice.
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
            default:
                break;
        }
    }

    /**
     * 弹出筛选(popupKind为1)或租期(popupKind为2)的弹窗, 关闭时取消box的选中状态
     */
    private void showPop(int layout, final CheckBox box, int popupKind, boolean focusable) {
        // A new popup is built only when none is showing, so a second toggle while one is open
        // does nothing.
        View view = inflater.inflate(layout, null);
        if (pop == null || !pop.isShowing()) {
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Only the filter popup is focusable, because its price fields need the keyboard; the
            // rental popup has no text input.
            pop.setFocusable(focusable);
            pop.setOutsideTouchable(true);
            pop.setTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // The popup resizes when the keyboard opens over the price fields.
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAsDropDown(line);
            // Dismissing the popup unchecks its toggle box, so the next tap on the bar checks it
            // again and reopens the popup.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    box.setChecked(false);
                }
            });
            // Filter popup: binds gearbox, price and car-type controls to this activity's
            // listeners, then restores the last applied filter.
            if (popupKind == 1) {
                LinearLayout ll_touch = view.findViewById(R.id.ll_touch3);
                ll_touch.setOnClickListener(this);
                TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(this);
                cb_auto = view.findViewById(R.id.cb_auto);
                cb_auto.setOnCheckedChangeListener(this);
                cb_hand = view.findViewById(R.id.cb_hand);
                cb_hand.setOnCheckedChangeListener(this);
                cb_auto_e = view.findViewById(R.id.cb_auto_e);
                cb_auto_e.setOnCheckedChangeListener(this);
                et_min_price = view.findViewById(R.id.et_min_price);
                et_max_price = view.findViewById(R.id.et_max_price);
                PercentLinearLayout pll_1 = view.findViewById(R.id.pll_1);
                pll_1.setOnClickListener(this);
                PercentLinearLayout pll_2 = view.findViewById(R.id.pll_2);
                pll_2.setOnClickListener(this);
                PercentLinearLayout pll_3 = view.findViewById(R.id.pll_3);
                pll_3.setOnClickListener(this);
                PercentLinearLayout pll_4 = view.findViewById(R.id.pll_4);
                pll_4.setOnClickListener(this);
                cb_price11 = view.findViewById(R.id.cb_price11);
                cb_price22 = view.findViewById(R.id.cb_price22);
                cb_price33 = view.findViewById(R.id.cb_price33);
                cb_price44 = view.findViewById(R.id.cb_price44);
                cb_economic = view.findViewById(R.id.cb_economic);
                cb_price11.setOnCheckedChangeListener(this);
                cb_price22.setOnCheckedChangeListener(this);
                cb_price33.setOnCheckedChangeListener(this);
                cb_price44.setOnCheckedChangeListener(this);
                cb_economic.setOnCheckedChangeListener(this);
                cb_comfortable = view.findViewById(R.id.cb_comfortable);
                cb_comfortable.setOnCheckedChangeListener(this);
                cb_business = view.findViewById(R.id.cb_business);
                cb_business.setOnCheckedChangeListener(this);
                cb_suv = view.findViewById(R.id.cb_suv);
                cb_suv.setOnCheckedChangeListener(this);
                cb_luxury = view.findViewById(R.id.cb_luxury);
                cb_luxury.setOnCheckedChangeListener(this);
                cb_mpv = view.findViewById(R.id.cb_mpv);
                cb_mpv.setOnCheckedChangeListener(this);
                // The order of this list defines the car-type codes that tv_sure sends: economic
                // 1, comfortable 3, business 2, SUV 5, luxury 4 and MPV 6.
                checkBoxes = new ArrayList<CheckBox>();
                checkBoxes.add(cb_economic);
                checkBoxes.add(cb_comfortable);
                checkBoxes.add(cb_business);
                checkBoxes.add(cb_suv);
                checkBoxes.add(cb_luxury);
                checkBoxes.add(cb_mpv);
                TextView tv_reload = view.findViewById(R.id.tv_reload);
                tv_reload.setOnClickListener(this);
                TextView tv_sure = view.findViewById(R.id.tv_sure);
                tv_sure.setOnClickListener(this);
                // Called only after every box has its listener, so the restored checks also run
                // the radio-button and colour logic in onCheckedChanged.
                reCall();// 还原上次的筛选条件
            } else if (popupKind == 2) {
                LinearLayout ll_disappear = view.findViewById(R.id.ll_disappear);
                ll_disappear.setOnClickListener(this);
                PercentRelativeLayout prl_month_rent = view.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout prl_quarter_rent = view.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout prl_half_year_rent = view.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout prl_year_rent = view.findViewById(R.id.prl_year_rent);
                prl_month_rent.setOnClickListener(this);
                prl_quarter_rent.setOnClickListener(this);
                prl_half_year_rent.setOnClickListener(this);
                prl_year_rent.setOnClickListener(this);
                cb_month = view.findViewById(R.id.cb_month);
                cb_quarter = view.findViewById(R.id.cb_quarter);
                cb_half_year = view.findViewById(R.id.cb_half_year);
                cb_year = view.findViewById(R.id.cb_year);
                cb_month.setOnCheckedChangeListener(this);
                cb_quarter.setOnCheckedChangeListener(this);
                cb_half_year.setOnCheckedChangeListener(this);
                cb_year.setOnCheckedChangeListener(this);
                tv_month = view.findViewById(R.id.tv_month);
                tv_quarter = view.findViewById(R.id.tv_quarter);
                tv_half_year = view.findViewById(R.id.tv_half_year);
                tv_year = view.findViewById(R.id.tv_year);
                // Rental popup: types "3" to "6" pre-check month, quarter, half-year or year. The
                // labels are bound before this, so the colour change in onCheckedChanged can reach
                // them.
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

    private void setRentType(boolean month, boolean quarter, boolean halfYear, boolean year) {
        // Each box is set explicitly, so exactly the one given as true ends up checked.
        cb_month.setChecked(month);
        cb_quarter.setChecked(quarter);
        cb_half_year.setChecked(halfYear);
        cb_year.setChecked(year);
    }

    @Override
    public void onMapLoaded() {
        // Once the map has loaded, it animates to a zoom of 16, replacing the zoom set in initMap.
        ms = new MapStatus.Builder().zoom(16.0f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    /** 设置分时车辆气泡的内容 */
    private void setConvertView(DivideCarBean bean, ViewHolder holder) {
        // Fills the shared car bubble. The price is prefixed with "￥", and the licence passes
        // through MyApplication.hiddenLicense before display.
        ImageLoader.getInstance(this).displayImage(bean.carPic, holder.iv_car_pic, R.drawable.car_default);
        showText(holder.tv_car_name, bean.carName);
        showText(holder.tv_company_name, bean.companyName);
        showText(holder.tv_station_name, bean.stationName);
        showText(holder.tv_price, "￥" + bean.price);
        showText(holder.tv_instance, bean.distance);
        showText(holder.tv_licence, MyApplication.hiddenLicense(bean.license));
        String unit;
        // A priceType of "0" labels the price as an hourly average; any other value, including
        // null, labels it as a daily average.
        if ("0".equals(bean.priceType)) {
            unit = "/时均";
        } else {
            unit = "/日均";
        }
        holder.tv_hour_day.setText(unit);
        // Power "0" is fuel, with manual or automatic shown from transmission; power "1" is
        // electric and also shows electricVolume. For any other power value the type text keeps
        // what the previous car set.
        if (bean.power.equals("0")) {// 燃油车
            holder.tv_battery_distance.setVisibility(GONE);
            if (bean.transmission.equals("1")) {
                holder.tv_car_type.setText("自/油");
            } else if (bean.transmission.equals("0")) {
                holder.tv_car_type.setText("手/油");
            }
        } else if (bean.power.equals("1")) {// 电动车
            holder.tv_car_type.setText("自/电");
            holder.tv_battery_distance.setVisibility(VISIBLE);
            showText(holder.tv_battery_distance, bean.electricVolume);
        }
    }

    private void findViews() {
        // The builder is reused by tv_sure to join car-type codes and is emptied after each use.
        stringBuilder = new StringBuilder();
        rl_zoomout = find(R.id.rl_zoomout);
        rl_zoomout.setOnClickListener(this);
        rl_zoomin = find(R.id.rl_zoomin);
        rl_zoomin.setOnClickListener(this);
        toolbar = find(R.id.toolbar);
        mMapView = find(R.id.mapview);
        tv_zone = find(R.id.tv_zone);
        et_search = find(R.id.et_search);
        iv_center_loc = find(R.id.iv_center_loc);
        ibn_your_loc = find(R.id.ibn_your_loc);
        rl_current_loc_info = find(R.id.rl_current_loc_info);
        tv_loc = find(R.id.tv_loc);
        tv_distance = find(R.id.tv_distance);
        tv_loc_nearby = find(R.id.tv_loc_nearby);
        rl_addr_list = find(R.id.rl_addr_list);
        rl_zone = find(R.id.rl_zone);
        ibn_cancel = find(R.id.ibn_cancel);
        rl_map = find(R.id.rl_map);
        listview = find(R.id.listview);
        tv_no_addr = find(R.id.tv_no_addr);
        rl_choose_district = find(R.id.rl_choose_district);
        listview_district = find(R.id.listview_district);
        ll_search_bar = find(R.id.ll_search_bar);
        // 辖区列表的头部, 显示当前城市和所在区
        View header = View.inflate(this, R.layout.layout_listview_district_header, null);
        // The header makes row positions one higher than district indexes, which the district
        // click listener allows for.
        listview_district.addHeaderView(header);
        tv_current_district = AppHelper.find(header, R.id.tv_current_district);
        tv_current_city = AppHelper.find(header, R.id.tv_current_city);
        rl_nearby = find(R.id.rl_nearby);
        rl_no_loc_info = find(R.id.rl_no_loc_info);
        iv_black_daisy = find(R.id.iv_black_daisy);
        erl_card_bar = find(R.id.erl_card_bar);
        line = find(R.id.v_seperator);
        tv_title1 = find(R.id.tv_title1);
        tv_title2 = find(R.id.tv_title2);
        // With a combo set, tab 2 is greyed; widgetClick refuses to switch to it and shows a toast
        // instead.
        if (!comboId.equals("")) {
            tv_title2.setTextColor(Color.parseColor("#999999"));
        }
        mrl_title1 = find(R.id.mrl_title1);
        mrl_title2 = find(R.id.mrl_title2);
        mrl_filter = find(R.id.mrl_filter);
        mrl_title1.setOnClickListener(this);
        mrl_title2.setOnClickListener(this);
        mrl_filter.setOnClickListener(this);
        cb_title1 = find(R.id.cb_title1);
        cb_title2 = find(R.id.cb_title2);
        cb_rent = find(R.id.cb_rent);
        cb_filter = find(R.id.cb_filter);
        // Book mode relabels tab 1 as daily rental. Tab 2 shows the long-rental period for the
        // incoming type, and types "3" to "6" start on tab 2.
        if (book) {
            cb_rent.setVisibility(VISIBLE);
            tv_title1.setText("日租");
            if (type.equals("2")) {
                setView(true, false, "长租");
            } else if (type.equals("3")) {
                setView(false, true, "月租");
            } else if (type.equals("4")) {
                setView(false, true, "季租");
            } else if (type.equals("5")) {
                setView(false, true, "半年");
            } else if (type.equals("6")) {
                setView(false, true, "年租");
            }
        } else if (type.equals("3")) {
            cb_title1.setChecked(true);
        } else if (type.equals("2")) {
            cb_title2.setChecked(true);
        }
        // Listeners are attached only after the initial checks, so setting up the tabs does not
        // fire reqNet4List before the map exists.
        cb_title1.setOnCheckedChangeListener(this);
        cb_title2.setOnCheckedChangeListener(this);
        cb_rent.setOnCheckedChangeListener(this);
        cb_filter.setOnCheckedChangeListener(this);
        // Inflater for the popup layouts in showPop.
        inflater = LayoutInflater.from(getApplicationContext());
    }

    private void setView(boolean title1, boolean title2, String title) {
        // Sets both tabs and the tab 2 label together, so exactly the requested tab is checked at
        // start.
        cb_title1.setChecked(title1);
        cb_title2.setChecked(title2);
        tv_title2.setText(title);
    }

    private EditText                et_min_price;
    private EditText                et_max_price;
    private String                  transmission       = "";
    /**
     * minPrice and maxPrice are the values sent to the server; an empty string means no bound on
     * that side.
     */
    private String                  minPrice           = "";
    private String                  maxPrice           = "";
    /**
     * The sort order sent with every list request; nothing in this class changes it.
     */
    private String                  orderBy            = "0";
    /**
     * Rental type sent with each request. "2" and "3" come from the tabs, and "3" to "6" from the
     * rental periods in book mode.
     */
    private String                  type               = "3";
    /**
     * While true, each focus gain of the window starts a location lookup. Popups, the district
     * list and search mode clear it.
     */
    private boolean                 refresh            = true;
    private CheckBox                cb_economic;
    private CheckBox                cb_auto;
    private CheckBox                cb_hand;
    private CheckBox                cb_price11;
    private CheckBox                cb_price22;
    private CheckBox                cb_price33;
    private CheckBox                cb_price44;
    private CheckBox                cb_auto_e;
    private CheckBox                cb_comfortable;
    private CheckBox                cb_business;
    private CheckBox                cb_suv;
    private CheckBox                cb_luxury;
    private CheckBox                cb_mpv;
    private TextView                tv_month;
    private TextView                tv_quarter;
    private TextView                tv_half_year;
    private TextView                tv_year;
    private CheckBox                cb_month;
    private CheckBox                cb_quarter;
    private CheckBox                cb_half_year;
    private CheckBox                cb_year;
    /**
     * Raw text of the price fields as last applied, "不限" included; reCall writes it back into the
     * popup and setBean stores it in the filter bean.
     */
    private String                  minStr             = "";
    private String                  maxStr             = "";
    private PopupWindow             pop;
    private List<CheckBox>          checkBoxes;
    private StringBuilder           stringBuilder;
    private String                  carType            = "";
    /**
     * Combo id from the filter bean. A non-empty value blocks switching to tab 2 in non-book mode
     * and is sent with each request and to the car detail screen.
     */
    private String                  comboId            = "";
    private PercentLinearLayout     mrl_title1;
    private PercentLinearLayout     mrl_title2;
    private PercentLinearLayout     mrl_filter;
    private CheckBox                cb_title1;
    private CheckBox                cb_title2;
    private CheckBox                cb_rent;
    private CheckBox                cb_filter;
    private TextView                tv_title1;
    private TextView                tv_title2;

    /**
     * True while a marker bubble is open or search mode is showing. getCurrentLocAddr reads it to
     * keep the address panels hidden over the bubble.
     */
    public static boolean           isShowInfoWindow;
    private ImageButton             ibn_cancel;

    private RelativeLayout          rl_zoomin;
    private RelativeLayout          rl_zoomout;

    private TextView                tv_no_addr;

    private LoadingUtil             loadingUtil;

    /**
     * POI信息比较类
     * 
     */
    private Comparator<PoiInfo>     sortChinese;
    /**
     * Counts the nearby searches that have answered; handleNearbySearchResult acts once it reaches
     * the number of searches sent.
     */
    private int                     answeredSearches;
    /**
     * POI临时存放用List
     */
    private List<PoiInfo>           nearbyPois;

    /**
     * Marker at the device or chosen location. It is removed before a new one is placed, so at
     * most one exists through this field.
     */
    private Marker                  markerYourLoc;
    /**
     * Last tapped car marker, used to cancel its 15 s timeout and restore its icon when another
     * car is tapped.
     */
    private Marker                  currentMarker;

    /**
     * Static map of timestamps; key 1 holds the last time the window focus changed.
     */
    public static SparseArray<Long> timeStates;

    /**
     * Shared car-bubble view, inflated on the first car tap and reused afterwards.
     */
    private View                    convertView;
    /**
     * Every marker added by handler messages 2 and 3; clearMapWhenRefresh removes each of them
     * from the map.
     */
    private List<Marker>            markerCarList  = new ArrayList<Marker>();

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void widgetClick(View v) {
        // Click handler for the screen and for controls inside the popups, which are bound to this
        // activity in showPop.
        switch (v.getId()) {
            case R.id.mrl_title1:
                cb_title1.setChecked(true);
                cb_title2.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In book mode, tab 2 opens the rental-period popup by checking cb_rent instead of
                // switching tabs directly.
                if (book) {
                    if (!cb_rent.isChecked()) {
                        cb_rent.setChecked(true);
                    }
                } else {
                    if (!comboId.equals("")) {
                        ToastUtil.showShort(getApplicationContext(), "特惠套餐无日租！");
                    } else {
                        cb_title2.setChecked(true);
                        cb_title1.setChecked(false);
                    }
                }
                break;
            case R.id.mrl_filter:
                // Toggles the filter box; checking it opens the filter popup through
                // onCheckedChanged, and unchecking it does not close a popup itself.
                if (cb_filter.isChecked()) {
                    cb_filter.setChecked(false);
                } else {
                    cb_filter.setChecked(true);
                }
                break;
            case R.id.rl_zone:
                // Opens the district list: back arrow icon, title index 2, and the search mode is
                // left first.
                toolbar.setNavigationIcon(R.drawable.back);
                carListTitle.setVisibility(GONE);
                centerTitleTextView.setText(titles[2]);
                quitSearchMode();// 退出搜索状态
                showChooseDistricMode();
                break;
            case R.id.ibn_cancel:
                et_search.setText("");
                break;
            case R.id.et_search:
                showSearchMode();
                break;
            case R.id.ibn_your_loc:
                // Centres on the device from now on: yourLoc is set in the field and in the bean,
                // markers are redrawn, and a non-initial location lookup follows.
                yourLoc = true;
                bean.setYourLoc(true);
                refreshView();
                locWhereU(false);
                break;
            case R.id.rl_zoomin:

                // Zoom buttons step one level, and only while the current zoom is at most 20 for
                // zoom in or at least 3 for zoom out.
                if (mBaiduMap.getMapStatus().zoom <= 20) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                }
                break;
            case R.id.rl_zoomout:
                if (mBaiduMap.getMapStatus().zoom >= 3) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                }
                break;

            case R.id.tv_sure:
                // Apply button: validates the price pair, builds the gearbox and car-type codes,
                // saves them in the bean, closes the popup and requests the list again.
                minStr = et_min_price.getText().toString();
                maxStr = et_max_price.getText().toString();
                // Both fields empty means no price bound; exactly one filled is rejected with a
                // toast and the popup stays open.
                if (StrUtil.isEmpty(minStr) && StrUtil.isEmpty(maxStr)) {
                    minPrice = "";// 必须是空串
                    maxPrice = "";// 必须是空串
                }
                if (StrUtil.isEmpty(minStr) && !StrUtil.isEmpty(maxStr)) {
                    ToastUtil.showShort(getApplicationContext(),
                            "价格区间输入错误，请重新输入");
                    return;
                }
                if (!StrUtil.isEmpty(minStr) && StrUtil.isEmpty(maxStr)) {
                    ToastUtil.showShort(getApplicationContext(),
                            "价格区间输入错误，请重新输入");
                    return;
                }

                if (!StrUtil.isEmpty(minStr) && !StrUtil.isEmpty(maxStr)) {
                    // With both filled, "不限" as the maximum becomes min + 1 so the order check
                    // passes. For example, 500 and "不限" give 500 against 501, which is accepted
                    // with an empty maxPrice; 300 and 100 are rejected and the max field turns
                    // red.
                    int min = Integer.parseInt(minStr);
                    minPrice = minStr;
                    int max;
                    if (maxStr.equals("不限")) {
                        max = min + 1;
                        maxPrice = "";
                    } else {
                        max = Integer.parseInt(maxStr);
                        maxPrice = maxStr;
                    }
                    if (min > max) {
                        ToastUtil.showShort(getApplicationContext(),
                                "价格区间输入错误，请重新输入");
                        et_max_price.setBackground(getResources()
                                .getDrawable(
                                        R.drawable.price_min_err));
                        return;
                    }
                }
                // Gearbox codes are "01" automatic, "02" the third box and "00" manual; with none
                // checked the code is empty.
                if (!cb_auto.isChecked() && !cb_hand.isChecked()
                        && !cb_auto_e.isChecked()) {
                    transmission = "";
                }
                if (cb_auto.isChecked()) {
                    transmission = "01";
                } else if (cb_auto_e.isChecked()) {
                    transmission = "02";
                } else if (cb_hand.isChecked()) {
                    transmission = "00";
                }
                // Codes are joined with a trailing comma that is then cut off. For example,
                // economic and SUV give "1,5," and then "1,5". With nothing checked, carType stays
                // the empty string it was just set to.
                carType = "";// 清空后按选中的车型重新拼接
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        if (i == 0) {
                            stringBuilder.append("1,");
                        }
                        if (i == 1) {
                            stringBuilder.append("3,");
                        }
                        if (i == 2) {
                            stringBuilder.append("2,");
                        }
                        if (i == 3) {
                            stringBuilder.append("5,");
                        }
                        if (i == 4) {
                            stringBuilder.append("4,");
                        }
                        if (i == 5) {
                            stringBuilder.append("6,");
                        }
                    } else {
                        stringBuilder.append("");
                    }
                }
                String carTypeStr = stringBuilder.toString();
                if (carTypeStr.endsWith(",")) {
                    carType = carTypeStr.substring(0, carTypeStr.lastIndexOf(","));
                }
                // The bean is updated before the next request so that ToolbarHelper and later
                // screens see the filter just applied.
                setBean();
                ToolbarHelper.bean = bean;// 作用域传递
                // The shared builder is emptied so that the next apply does not add to these
                // codes.
                stringBuilder.delete(0, stringBuilder.length());
                // Dismissing also unchecks cb_filter through the popup's dismiss listener.
                pop.dismiss();

                reqNet4List(latLng);
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.prl_month_rent:
                // Each rental row sets its type and tab label, closes the popup and requests the
                // list.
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
            case R.id.pll_1:
                // Tapping a price row fills the two fields without checking the row's box.
                priceRange("0", "100");
                break;
            case R.id.pll_2:
                priceRange("100", "300");
                break;
            case R.id.pll_3:
                priceRange("300", "500");
                break;
            case R.id.pll_4:
                priceRange("500", "不限");
                break;
            case R.id.tv_reload:
                // Clears every filter control, but nothing is applied until tv_sure is pressed.
                reLoadFilter();
                break;
            case R.id.ll_touch3:
                pop.dismiss();
                break;
        }
    }

    private void typeBy(String rentType, String message) {
        // Switches to a long-rental type: the tab label shows the period, tab 2 is checked and tab
        // 1 unchecked, and a new request follows the popup's dismissal.
        type = rentType;
        bean.setType(type);
        tv_title2.setText(message);
        cb_title2.setChecked(true);
        cb_title1.setChecked(false);
        pop.dismiss();
        reqNet4List(latLng);
    }

    private void setEnable(boolean enable) {
        // Disables the tab and filter bar while a list request is running; both callbacks in
        // reqNet4List enable it again.
        mrl_title1.setEnabled(enable);
        mrl_title2.setEnabled(enable);
        mrl_filter.setEnabled(enable);
    }

    private void setBean() {
        // Stores the raw price text, not minPrice and maxPrice, so "不限" is kept in the bean and
        // getBundleArgs can read it back.
        bean.setType(type);
        bean.setMinPrice(minStr);
        bean.setMaxPrice(maxStr);
        bean.setTransmission(transmission);
        bean.setCarType(carType);
    }

    private void reLoadFilter() {
        // Unchecking each box runs onCheckedChanged, so price boxes clear the fields again and
        // labels return to grey.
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

    private void reCall() {
        // The raw text is written first; a matching preset box is then checked, which rewrites the
        // same range through priceRange. A custom range such as "50"/"80" checks no box.
        et_min_price.setText(minStr);
        et_max_price.setText(maxStr);
        if (!(minStr.equals("") && maxStr.equals(""))) {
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
        // Restores the gearbox boxes from the code tv_sure produced; an unknown code changes
        // nothing.
        if (transmission.equals("")) {
            gearCase(false, false, false);
        } else if (transmission.equals("01")) {
            gearCase(true, false, false);
        } else if (transmission.equals("02")) {
            gearCase(false, false, true);
        } else if (transmission.equals("00")) {
            gearCase(false, true, false);
        }

        // Each saved code checks its box. An empty carType splits to a single empty string, which
        // matches no box.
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

    private void gearCase(boolean auto, boolean hand, boolean auto_e) {
        // Sets all three gearbox boxes at once so the restored state has at most one checked.
        cb_auto.setChecked(auto);
        cb_hand.setChecked(hand);
        cb_auto_e.setChecked(auto_e);
    }

    /** 填入价格区间 */
    private void priceRange(String min, String max) {
        // Writing into the fields is the only effect; the values reach the request only through
        // tv_sure.
        et_min_price.setText(min);
        et_max_price.setText(max);
    }

    private void hiddenSoftInputWindow(BaseActivity activity, View view) {
        // Hides the keyboard only while the activity is still at or before the resumed state and
        // the view is present.
        if (activity != null && activity.activityState <= ACTIVITY_RESUME && view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 请求网络获取当前城市的区域列表
     * */
    private void reqNet4Districts() {
        // Needs a reverse-geocoded centre first; with either coordinate not positive the request
        // is skipped and the list stays as it was.
        if (nowLatitude <= 0 || nowLongitude <= 0) {
            LogUtil.e(TAG, "地图正中心的经纬度小于0," + "取消获取城市区域的列表的网络请求");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", nowLatitude + "");
        params.put("longitude", nowLongitude + "");

        // A loading indicator covers the request; both callbacks stop it.
        loadingUtil.startShowLoading();

        NetHelper.reqNet4Data(
                this,
                UrlValues.URL_DISTRICTS,
                params, new DefaultNetCallBack2() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        loadingUtil.stopShowLoading();
                        if (!StrUtil.isEmpty(data)) {
                            try {
                                JSONObject jobj = new JSONObject(data);
                                jobj.optString("cityId");
                                String cityName = jobj.optString("cityName");
                                String districts = jobj.optString("districts");
                                LogUtil.i(TAG, "缓存" + cityName + "的所有区数据");
                                // 缓存当前城市的所有区域
                                fileCache.save2File(UrlValues.URL_DISTRICTS + "?city=" + cityName, districts);
                                refreshViewAfterGotDistrictsData(cityName, districts);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onTips(String code, String msg) {
                        loadingUtil.stopShowLoading();
                        // On an error reply the district list is hidden and the server message, if
                        // any, is shown.
                        listview_district.setVisibility(GONE);
                        if (!StrUtil.isEmpty(msg)) {
                            ToastUtil.showShort(DividTimeMapActivity2.this, msg);
                        }

                    }
                });
    }

    private void refreshViewAfterGotDistrictsData(String cityName, String districts) {
        // The header shows the city from the reply and the district from the last reverse geocode;
        // the list is replaced only when the parsed list is non-empty, so a bad reply keeps the
        // old rows.
        showText(tv_current_city, cityName);// 当前用户所在的城市
        showText(tv_current_district, district);// 用户当前用户所在区
        if (!StrUtil.isEmpty(districts)) {
            List<District> districtList = GsonUtils.parse2List(districts, District[].class);
            if (districtList != null && districtList.size() > 0) {
                chooseDistrictList.clear();
                chooseDistrictList.addAll(districtList);
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示选择区域列表
     */
    private void showChooseDistricMode() {
        // Runs only while the list is not shown. Clearing refresh stops the focus change from
        // relocating, the data load starts before the list expands, and the map is hidden once the
        // expand animation ends.
        if (!isShowDistrictMode) {
            refresh = false;
            getDistrictsData();
            if (!rl_choose_district.isExpanded()) {
                rl_choose_district.expand();
                rl_choose_district.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if (!isShowDistrictMode) {
                            isShowDistrictMode = true;
                            rl_map.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

    }

    /**
     * 首先,取当前位置经纬度, 获取该位置的所在城市 如果城市缓存中存在,那么直接显示 如果城市缓存中不存在,那么直接访问接口获取
     */
    private void getDistrictsData() {
        // Reverse-geocodes the last centre to get a city name, then uses the cached districts for
        // that city or falls back to the network.
        LogUtil.i(TAG, "发地理编码获取,指定经纬度的所在城市");
        BaiduMapHelper.searchWitLatLng(
                new LatLng(
                        nowLatitude,
                        nowLongitude), new BaiduMapHelper.OnGotAddrCallback() {

                    @Override
                    public void onGot(ReverseGeoCodeResult result) {
                        String city = result.getAddressDetail().city;
                        LogUtil.i(TAG, "发地理编码获取,指定经纬度的所在城市=====" + city);
                        if (!StrUtil.isEmpty(city)) {
                            String url = UrlValues.URL_DISTRICTS + "?city=" + city;
                            FileCache.Data data = fileCache.loadFromFile(url);
                            LogUtil.i(TAG, "拿取缓存数据:" + data + "###");
                            // Cached data older than 10080 minutes, which is 7 × 24 × 60, one
                            // week, is treated as unusable and fetched again.
                            if (!FileCache.isDataUsefull(
                                    data,
                                    10080)) {// 缓存超过一周(分钟)不可用,那么必须去访问网络接口
                                LogUtil.i(TAG, "拿取缓存数据:数据不可用###");
                                reqNet4Districts();
                            } else {
                                LogUtil.i(TAG, "拿取缓存数据:数据可用###");
                                refreshViewAfterGotDistrictsData(city, data.jsonStr);
                            }
                        }
                    }

                    @Override
                    public void onGotNothing() {
                        // When the city cannot be found, the network request runs and applies its
                        // own check on the coordinates.
                        reqNet4Districts();
                    }
                });
    }

    private void hiddenChooseDistricMode() {
        // Collapses only an expanded list. The map comes back and the mode flag clears when the
        // animation ends.
        if (rl_choose_district.isExpanded()) {
            rl_choose_district.collapse();
            rl_choose_district.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    if (isShowDistrictMode) {
                        rl_map.setVisibility(View.VISIBLE);
                        isShowDistrictMode = false;
                    }
                }
            });

        }
    }

    /**
     * 显示搜索模式
     */
    private void showSearchMode() {
        // Clears car markers and sets the bubble flag so that no address panel appears, hides the
        // map, then collapses the district bar; the list opens only when that collapse ends.
        clearMapWhenRefresh();
        refresh = false;
        isShowInfoWindow = true;
        rl_current_loc_info.setVisibility(GONE);
        iv_center_loc.setVisibility(GONE);
        rl_map.setVisibility(GONE);

        rl_zone.collapse();
        rl_zone.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                afterShowSearchMode();
            }
        });
    }

    /**
     * 执行显示搜索模式之后的拓展操作
     */
    private void afterShowSearchMode() {
        // Guarded by isInputMode, so a repeated call does not expand the list or search again. The
        // click listener of et_search is removed while searching and restored by
        // afterQuitSearchMode.
        if (!isInputMode) {
            rl_addr_list.expand();
            searchNearBy(new LatLng(nowLatitude, nowLongitude));// 搜索周边地址
            ibn_cancel.setVisibility(VISIBLE);
            ibn_cancel.setOnClickListener(this);
            et_search.setOnClickListener(null);// 避免第二次点击,出现多余动画
            isInputMode = true;
            isCanSearchAboveText = true;
        }
    }

    /**
     * 获得地图中心点的经纬度
     */
    private static LatLng getCenterLatLng() {
        // Returns null when the pin has not been measured or the map has no projection yet;
        // callers skip the address lookup in that case.
        LatLng latLng = null;
        Point centerPoint = getMapCenterPoint();
        if (centerPoint == null) {
            LogUtil.i(TAG, "没有成功获取到位置定位信息");
        } else {
            Projection mapProjection = mBaiduMap.getProjection();
            if (mapProjection != null) {
                latLng = mapProjection.fromScreenLocation(centerPoint);
                LogUtil.i(TAG, "反地理编码获取的经纬度 :" + latLng.latitude + ", " + latLng.longitude);
            }

        }
        return latLng;
    }

    /**
     * 获取地图中心位置大头钉的中心点的 屏幕坐标
     */
    private static Point getMapCenterPoint() {
        // Measured once from the pin's layout bounds and cached in the static point.
        if (point == null) {
            int left = iv_center_loc.getLeft();
            int right = iv_center_loc.getRight();
            int top = iv_center_loc.getTop();
            int bottom = iv_center_loc.getBottom();

            // All edges must be positive, which fails before layout, when they are still 0. For
            // example, left 500, right 580, top 900 and bottom 1000 give a centre of (540, 950).
            if (left > 0 && right > 0 && top > 0 && bottom > 0) {
                int centerX = left + (right - left) / 2;
                int centerY = top + (bottom - top) / 2;
                if (centerX > 0 && centerY > 0) {
                    LogUtil.i(TAG, "地图中心的大头钉的中心点 屏幕坐标:(" + centerX + ", "
                            + centerY + ")");
                    point = new Point(centerX, centerY);
                }
            }

        }
        return point;
    }

    @Override
    protected void onResume() {
        // The MapView follows the activity lifecycle: resumed here, paused in onPause and
        // destroyed in onDestroy.
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    /**
     * 将您当前所在位置定位到中心点
     * 
     * @param location
     */
    private void refreshWhenGetYourLoc(BDLocation location) {
        // Centres on the device when the bean has no saved point or yourLoc is set; it then saves
        // the fix in the bean, places the location marker and requests the list there. Otherwise
        // it does the same with the bean's saved point.
        if (bean.getaLatitude().equals("") || bean.getaLongitude().equals("")
                || yourLoc) {
            // A fix without positive coordinates changes nothing in this branch.
            if (mBaiduMap != null && location != null && location.getLatitude() > 0
                    && location.getLongitude() > 0) {
                BaiduMapHelper.centerPoint(mBaiduMap, location.getLatitude(), location
                        .getLongitude());
                if (markerYourLoc != null) {
                    markerYourLoc.remove();
                }
                bean.setaLatitude(location.getLatitude() + "");
                bean.setaLongitude(location.getLongitude() + "");
                // Anchored at its centre so that the round location icon sits on the point itself.
                markerYourLoc = BaiduMapHelper.setMarker(mBaiduMap, location.getLatitude(),
                        location.getLongitude(), R.drawable.icon_my_loc, null);
                markerYourLoc.setVisible(true);
                markerYourLoc.setAnchor(0.5f, 0.5f);// 设置marker的锚点，默认是底部居中
                LatLng latLng = new LatLng(location.getLatitude(), location
                        .getLongitude());
                reqNet4List(latLng);
            }
        } else {
            if (mBaiduMap != null) {
                BaiduMapHelper.centerPoint(mBaiduMap,
                        Double.parseDouble(
                                bean.getaLatitude()),
                        Double.parseDouble(bean.getaLongitude()));
                if (markerYourLoc != null) {
                    markerYourLoc.remove();
                }
                markerYourLoc = BaiduMapHelper.setMarker(mBaiduMap,
                        Double.parseDouble(bean.getaLatitude()),
                        Double.parseDouble(bean.getaLongitude()),
                        R.drawable.icon_my_loc, null);
                markerYourLoc.setVisible(true);
                markerYourLoc.setAnchor(0.5f, 0.5f);// 设置marker的锚点，默认是底部居中
                LatLng latLng = new LatLng(
                        Double.parseDouble(bean.getaLatitude()),
                        Double.parseDouble(bean.getaLongitude()));
                reqNet4List(latLng);
            }
        }

    }

    /**
     * 获取用户当前位置
     * 
     * @param isInit 是否为打开页面时的首次定位
     */
    private void locWhereU(final boolean isInit) {
        // Starts a location lookup only while the activity is at or before the resumed state; the
        // callback checks the state again before touching the map.
        if (activityState <= ACTIVITY_RESUME) {

            new WhereU(this, new WhereU.LocCallback() {
                @Override
                public void onReceiveLoc(final BDLocation bdLocation) {
                    if (DividTimeMapActivity2.this != null && DividTimeMapActivity2.this.activityState <= ACTIVITY_RESUME) {
                        if (bdLocation != null) {
                            double lat = bdLocation.getLatitude();
                            double lng = bdLocation.getLongitude();
                            String city = bdLocation.getCity();
                            // The fix is stored before any branch, so distances in the address
                            // panel use it even when the map centres elsewhere.
                            yourLatitude = lat;
                            yourLongitude = lng;

                            if (isInit) {
                                // On the first lookup, a fix in the selected city centres on the
                                // device. A fix elsewhere centres on the selected city's
                                // coordinates instead. With no selected city the device is used.
                                // Each path reverse-geocodes 1 s later.
                                if (null != MyApplication.currentCity) {
                                    // 判断百度定位的城市，是否为当前选择的城市
                                    if (!StrUtil.isEmpty(city) && city.equals(MyApplication.currentCity.cityName)) {
                                        if (lat > 0 && lng > 0) {
                                            refreshWhenGetYourLoc(bdLocation);
                                            handler.sendEmptyMessageDelayed(11, 1000);
                                        }
                                    } else {
                                        lat = MyApplication.currentCity.latitude;
                                        lng = MyApplication.currentCity.longitude;
                                        if (lat > 0 && lng > 0) {
                                            BaiduMapHelper.centerPoint(mBaiduMap, lat, lng);
                                            reqNet4List(new LatLng(lat, lng));
                                            handler.sendEmptyMessageDelayed(11, 1000);
                                        }
                                    }
                                } else {
                                    if (lat > 0 && lng > 0) {
                                        refreshWhenGetYourLoc(bdLocation);
                                        handler.sendEmptyMessageDelayed(11, 1000);
                                    }
                                }

                            } else {
                                // A lookup from the location button always centres on the device
                                // when the fix has positive coordinates.
                                if (lat > 0 && lng > 0) {
                                    refreshWhenGetYourLoc(bdLocation);
                                    handler.sendEmptyMessageDelayed(11, 1000);
                                }
                            }

                        } else {
                            // No fix at all offers the location settings dialog.
                            dialogUtilsOpenGPS.showDiscountDialog();
                        }
                    }

                }

                @Override
                public void onReceiveNothing() {
                    dialogUtilsOpenGPS.showDiscountDialog();
                }
            }).start();// 开启定位功能

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before destruction so that delayed marker and centring work
        // does not reach a destroyed map.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy(),实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change stamps key 1. A gain or loss of focus starts an initial location
        // lookup for as long as refresh stays true.
        timeStates.put(1, System.currentTimeMillis());
        if (refresh) {
            locWhereU(true);
        }
    }

    /**
     * 按筛选条件请求指定位置附近的车辆列表
     * 
     * @param latLng 请求的中心位置
     * */

    private void reqNet4List(LatLng latLng) {
        // Until the map's first move has ended the centre pin is unread; the map's centre stands in.
        if (latLng == null) {
            latLng = mBaiduMap.getMapStatus().target;
        }
        // The tab bar is disabled and current car markers are removed before the request goes out.
        setEnable(false);
        clearMapWhenRefresh();
        // The pick and return dates are always sent empty and the page is always 0; the filter
        // fields supply the rest.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pickCarDate", "");
        params.put("returnCarDate", "");
        params.put("carType", carType);
        params.put("transmission",
                transmission);
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("orderBy", orderBy);
        // cityId comes from the selected city and falls back to an empty string.
        params.put("cityId", StrUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
        params.put("latitude", latLng.latitude + "");
        params.put("longitude", latLng.longitude + "");
        params.put("comboId", comboId);
        params.put("pageNum", "0");
        params.put("type", type);
        LogUtil.i("???", params.toString());
        DefaultNetCallBack2 callBack = new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                setEnable(true);
                boolean hasData = false;
                // The success toast appears even when the list is empty. In that case the map is
                // not redrawn, so the markers removed before the request stay removed.
                ToastUtil.showShort(getApplicationContext(), "刷新成功！");
                LogUtil.i(TAG, data);
                if (!book) {
                    beans = GsonUtils.parse2List(data, DivideCarBean[].class);
                    if (beans != null && beans.size() > 0) {
                        hasData = true;
                    }
                } else {
                    LogUtil.i(TAG, "......................................................");
                    stores = GsonUtils.parse2List(data, StoreInMapBean[].class);
                    if (stores != null && stores.size() > 0) {
                        hasData = true;
                    }
                }
                if (hasData) {
                    refreshView();
                }
            }

            @Override
            public void onTips(String code, String msg) {
                setEnable(true);
                // Among error replies, only code "ec00043" with a message shows that message, as a
                // long toast.
                if ("ec00043".equals(code) && !StrUtil.isEmpty(msg)) {
                    ToastUtil.showLong(
                            getApplicationContext(),
                            msg);
                }
            }
        };
        ToastUtil.showShort(getApplicationContext(), "地图刷新中...");
        // Book mode posts to the reserve car-type list, and the other mode posts to the time-share
        // car list; both share the same callback.
        if (book) {
            NetHelper.reqNet4Data(this,
                    UrlValues.URL_RESERVE_CAR_TYPE_LIST, params, callBack);
        } else {
            NetHelper.reqNet4Data(this,
                    UrlValues.URL_CARS_DIVIDE_TIME, params, callBack);
        }
    }

    private void refreshView() {
        // Rebuilds markers from the last response. Car and store markers are added through handler
        // messages after 50 ms, and in car mode the cluster entries are rebuilt at the same time.
        clearMapWhenRefresh();
        if (!book) {
            items.clear();
            // The cluster manager is emptied before entries are added again, so repeated refreshes
            // do not pile up duplicates.
            mClusterManager.clearItems();// 清除聚合中的Marker点
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    DivideCarBean divideCarBean = beans.get(i);
                    if (!StrUtil.isEmpty(divideCarBean.latitude) && !StrUtil.isEmpty(divideCarBean.longitude)) {
                        Double latitude = StrUtil.getNumber(divideCarBean.latitude);
                        Double longitude = StrUtil.getNumber(divideCarBean.longitude);
                        LogUtil.i(TAG, "latitude = " + latitude + ", longitude = " + longitude);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("car", divideCarBean);
                        bundle.putDouble("latitude", latitude);
                        bundle.putDouble("longitude", longitude);
                        Message msg = Message.obtain();
                        msg.setData(bundle);
                        msg.what = 2;
                        msg.obj = divideCarBean;

                        // 延时效果刷新地图
                        handler.sendMessageDelayed(msg, 50);
                        // Each cluster entry draws its own icon index and saves it in a copy of
                        // the bundle, so the entry's extra info carries a draw_index just like a
                        // direct marker.
                        int index = (int) (Math.random() * 8);// 0~7
                        int drawable_car = getDrawable(index, true);
                        Bundle extraInfo = new Bundle(bundle);
                        extraInfo.putInt("draw_index", index);
                        items.add(new MyItem(new LatLng(latitude, longitude), drawable_car, extraInfo));
                    }
                }
                mClusterManager.addItems(items);
                // After a non-empty car list the map zooms to 15; a store list keeps the current
                // zoom.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
            }
        } else {
            // Stores without both coordinates are skipped and get no marker.
            if (stores != null && stores.size() > 0) {
                for (int i = 0; i < stores.size(); i++) {
                    StoreInMapBean store = stores.get(i);
                    if (!StrUtil.isEmpty(store.latitude) && !StrUtil.isEmpty(store.longitude)) {
                        Double latitude = StrUtil.getNumber(store.latitude);
                        Double longitude = StrUtil.getNumber(store.longitude);
                        LogUtil.i(TAG, "latitude = " + latitude + ", longitude = " + longitude);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("store", store);
                        bundle.putDouble("latitude", latitude);
                        bundle.putDouble("longitude", longitude);
                        Message msg = Message.obtain();
                        msg.setData(bundle);
                        msg.what = 3;
                        msg.obj = store;

                        // 延时效果刷新地图
                        handler.sendMessageDelayed(msg, 50);
                    }
                }
            }
        }

    }

    /**
     * Cluster entry holding a position, the icon resource used for it and the car's bundle, which
     * its marker carries for the click handler.
     */
    public class MyItem implements ClusterItem {
        /**
         * The icon resource is kept as an id and turned into a new descriptor on each
         * getBitmapDescriptor call.
         */
        private final LatLng mPosition;
        private int          resId;
        private Bundle       extraInfo;

        public MyItem(LatLng latLng, int resId, Bundle extraInfo) {
            mPosition = latLng;
            this.resId = resId;
            this.extraInfo = extraInfo;
        }

        @Override
        public Bundle getExtraInfo() {
            return extraInfo;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(resId);
        }
    }

    /** 刷新之前移除所有的点 */
    private void clearMapWhenRefresh() {
        // Closes the bubble, removes every recorded marker and clears the bubble flag, so the next
        // reverse geocode may show the address panel again.
        mBaiduMap.hideInfoWindow();// 隐藏气泡
        if (markerCarList != null && markerCarList.size() > 0) {
            for (Marker marker : markerCarList) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }
        isShowInfoWindow = false;
    }

    @Override
    public void onBackPressed() {
        // Back steps out one level: first search mode, together with the keyboard, then the
        // district list, and only then the screen itself.
        carListTitle.setVisibility(VISIBLE);
        toolbar.setNavigationIcon(R.drawable.backtohome);
        if (isInputMode) {
            quitSearchMode();// 退出搜索状态
            ll_search_bar.requestFocus();// 还原焦点
            hiddenSoftInputWindow(this, et_search);// 隐藏输入法
        } else if (isShowDistrictMode) {// 如果正处于显示辖区列表,按返回, 直接退回搜车地图
            centerTitleTextView.setText(titles[0]);
            quitSearchMode();// 退出搜索状态
            hiddenChooseDistricMode();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 退出搜索地址状态
     */
    private void quitSearchMode() {
        // Markers are redrawn before the district bar expands. The rest of the exit runs in the
        // bar's animation-end callback.
        refreshView();
        if (!rl_zone.isExpanded()) {
            rl_zone.expand();
        }
        rl_zone.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                afterQuitSearchMode();
            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

    }

    private void afterQuitSearchMode() {
        // Acts only in search mode: collapses the address list, hides the clear button, shows the
        // map and restores the search box's click listener.
        if (isInputMode) {
            if (rl_addr_list.isExpanded()) {
                rl_addr_list.collapse();
            }
            ibn_cancel.setVisibility(GONE);
            rl_map.setVisibility(VISIBLE);

            et_search.setOnClickListener(this);
            isInputMode = false;
        }
    }

    /** 获取本地推荐的地址 */
    private void searchNearBy(LatLng latLng) {
        // Sends one nearby search per entry of BaiduMapHelper.INTREST2 and pools the answers in
        // nearbyPois. The counter and pool are reset first.
        tv_no_addr.setVisibility(GONE);
        if (nearbyPois == null) {
            nearbyPois = new ArrayList<PoiInfo>();
        } else {
            nearbyPois.clear();
        }
        answeredSearches = 0;
        loadingUtil.startShowLoading();
        for (int i = 0; i < BaiduMapHelper.INTREST2.length; i++) {
            BaiduMapHelper.nearbySearch(latLng, null,
                    new BaiduMapHelper.OnGotPoiDetailCallback() {
                        @Override
                        public void onGot(List<PoiInfo> pois) {
                            answeredSearches++;
                            nearbyPois.addAll(pois);
                            handleNearbySearchResult();
                        }

                        @Override
                        public void onGotNothing() {
                            answeredSearches++;
                            handleNearbySearchResult();
                        }
                    });
        }

    }

    private void handleNearbySearchResult() {
        // Waits until every search has answered. For example, with three searches the first two
        // answers only add to the pool, and the third sorts by address and fills the list, or
        // shows the no-result hint when the pool is empty.
        if (answeredSearches >= BaiduMapHelper.INTREST2.length) {
            loadingUtil.stopShowLoading();
            if (nearbyPois.size() > 0) {
                LogUtil.i(TAG, "成功获取到了POI搜索的数据");
                addrPoiInfos.clear();
                Collections.sort(nearbyPois, sortChinese);
                addrPoiInfos.addAll(nearbyPois);
                addrAdapter.notifyDataSetChanged();
            } else {
                LogUtil.i(TAG, "没有获取到POI搜索的数据 ");
                addrPoiInfos.clear();
                addrAdapter.notifyDataSetChanged();
                tv_no_addr.setVisibility(VISIBLE);
            }
        }
    }

    /** 地址列表的适配器 */
    public class AddressAdapter extends MyBaseAdapter<PoiInfo, AddrViewHolder> {

        public AddressAdapter(List<PoiInfo> reqDataList, Context context, Class<AddrViewHolder> cls, int layoutId) {
            // Rows show a POI's name and address from addrPoiInfos.
            super(reqDataList, context, cls, layoutId);
        }

        @Override
        protected void setHolderView(AddrViewHolder holder, PoiInfo bean) {
            showText(holder.tv_addr_name, bean.name);
            showText(holder.tv_addr_detail, bean.address);
        }

        @Override
        protected void findHolderViews(View view, AddrViewHolder holder) {
            holder.tv_addr_name = AppHelper.find(view, R.id.tv_addr_name);
            holder.tv_addr_detail = AppHelper.find(view, R.id.tv_addr_detail);
        }

    }

    /** 分时车辆气泡的控件 */
    public class ViewHolder {
        /**
         * Views of the car bubble. tv_instance shows the car's distance and tv_battery_distance is
         * visible only for electric cars.
         */
        public ImageView iv_car_pic;
        public TextView  tv_battery_distance;
        public TextView  tv_company_name;
        public TextView  tv_car_name;
        public TextView  tv_car_type;
        public TextView  tv_price;
        public TextView  tv_station_name;
        public TextView  tv_instance;
        public TextView  tv_hour_day;
        public TextView  tv_licence;

    }

    /** 辖区列表的适配器 */
    public class DistrictAdapter extends MyBaseAdapter<District, DistrictViewHolder> {

        /**
         * Rows show only the district name; the click listener reads coordinates from the same
         * list.
         */
        public DistrictAdapter(List<District> reqDataList, Context context, Class<DistrictViewHolder> cls, int layoutId) {
            super(reqDataList, context, cls, layoutId);
        }

        @Override
        protected void setHolderView(DistrictViewHolder holder, District bean) {
            showText(holder.tv_district_name, bean.districtName);

        }

        @Override
        protected void findHolderViews(View view, DistrictViewHolder holder) {
            holder.tv_district_name = AppHelper.find(view, R.id.tv_district_name);
        }

    }

    /** 网点车辆信息气泡的控件 */
    public class ViewHolderCarInStore {
        /**
         * Views of one store-bubble page. The arrows and tv_index_in_page page through the store's
         * car types.
         */
        public TextView        tv_car_name;

        public TextView        tv_price;
        public TextView        tv_hour_day;
        public TextView        tv_licence;
        public TextView        tv_station_name;
        public TextView        tv_car_type;
        public TextView        tv_company_name;

        public ImageView       iv_car_pic;

        public ImageButton     ibn_arrow2left;
        public ImageButton     ibn_arrow2right;
        public TextView        tv_index_in_page;

        public RelativeLayout  rl_car_info;
        public RelativeLayout  rl_bottom_panel;

    }
}
