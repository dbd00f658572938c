/*
 * Shows one point, either a pick-up or return station or a car, on a Baidu map with an info
 * window, and can launch Baidu navigation from the user's own position to that point. The integer
 * mode in flag is read from the "type" extra. It chooses the toolbar title, the bottom buttons,
 * the info-window layout and which extras supply the point. Modes 0 and 3 also build a
 * bottom-sheet station picker that moves the point, then either posts a ReturnCarEvent (0) or asks
 * the server to change the order's station (3). Drawing always goes through the handler:
 * refreshView runs on focus changes, takes a cached or freshly requested own position and posts a
 * redraw. The redraw clears the map and shows the marker, centre and info window only while the
 * activity is resumed. The navigation engine is initialised in initMap once the external-storage
 * folder exists, and showNavi checks engine state, a known own position and a minimum distance
 * before planning a route.
 */
package cn.zaldarix.app.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.WhereU;
import cn.zaldarix.app.views.PickerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.balysv.materialripple.MaterialRippleLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarOrStationLocActivity2 extends BaseActivity {
    /**
     * One folder name under the external-storage root, used both for the directory initDirs
     * creates and as the folder argument of the navigation engine init.
     */
    private static final String APP_FOLDER_NAME = "feezu";
    private final static Object TAG = "CarOrStationLocActivity";
    private Toolbar toolbar;
    private MapView mMapView;
    private LinearLayout ll_panel_bottom;
    private MaterialRippleLayout mrl_change_station, mrl_go_there;
    private RelativeLayout rl_go_there, rl_change_station;
    private View view_divideer;
    private BaiduMap mBaiduMap;
    /**
     * latitude and longitude are the shown point as strings and are parsed with StrUtil.getNumber
     * at every use, because the station picker can replace them. address is the text shown in the
     * station info window and used as the navigation end node's name.
     */
    private String latitude, longitude, address, carName, license, orderId;
    private String defaultStationId;//默认上来的取还车网点
    private int width;
    private int defaultIndex = 0;//显示第一个
    /**
     * Toolbar title for mode 1 only. getBundleArgs replaces it when a non-empty "stationType"
     * extra is present.
     */
    private int stationType = R.string.car_loc2;//默认
    /**
     * -1 means no own position yet. getYourLoc only stores fixes where both values are above 0,
     * and showNavi refuses to plan while both are still -1.
     */
    private double myLatitude = -1;
    private double myLongitude = -1;
    /**
     * onReceiveNothing shows its toast only when this is true.
     */
    private boolean isShowTip = false;//如果没有获取到位置,是否提示
    /**
     * Mode parsed from the "type" extra. 0 and 3 are the station-list modes with a picker, 1 is a
     * single station and 4 is a car with name and licence. At -1, when the extra is absent, no
     * title is set, no bottom panel is shown and refreshView draws nothing.
     */
    private int flag = -1;
    /**
     * Message what values 0, 1, 3 and 4 all run the same redraw. refreshView sends what equal to
     * flag, while the picker confirm and a location fix send 0. Any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    // Drawing needs the activity resumed. Redraws that arrive while it is not are
                    // dropped rather than queued.
                    if (mBaiduMap != null && activityState == ACTIVITY_RESUME) {
                        mBaiduMap.clear();// 清除标记
                        // Parsed again on each redraw because a confirmed picker choice may have
                        // changed the strings since the last draw.
                        Double aLatitude1 = StrUtil.getNumber(latitude);
                        Double aLongitude1 = StrUtil.getNumber(longitude);
                        // When either coordinate is null or not numeric, the map has already been
                        // cleared and stays empty. For example, in mode 0 with no matching default
                        // station, latitude stays null.
                        if (aLatitude1 != null && aLongitude1 != null) {
                            BaiduMapHelper.setMarker(mBaiduMap, aLatitude1, aLongitude1, R.drawable.store, null).setVisible(true);
                            BaiduMapHelper.centerPoint(mBaiduMap, aLatitude1, aLongitude1);
                            showInfoWindow(aLatitude1, aLongitude1);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Address from the extras, used in getBundleArgs as the second way to find the default
     * station.
     */
    private String returnCarStationAddr;

    @Override
    protected int initContentView() {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_car_or_station_loc2;
    }

    @Override
    public void initWidget() {

        // The order matters: flag and the point must be read before initSetViews picks the title,
        // and views must be found before initSetViews uses toolbar and mMapView.
        getBundleArgs();

        findViews();

        initSetViews();
    }

    private void initSetViews() {
        // Kept so the station dialog can be sized to the full screen width.
        width = ScreenUtils.getInstance(this).getScreenWidth();
        if (flag == 1) {
            ToolbarHelper.setNormalTitleAndBack(this, toolbar, stationType);
        } else if (flag == 0 || flag == 3) {
            ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.back_car_station);
        } else if (flag == 4) {
            ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.map_find_car);
        }
        initMap();//地图
        isShowTip = false;
    }


    /**
     * 设置底部
     */
    private void setBottomPanel() {
        // Called from every onResume. In modes 0 and 3 this rebuilds the station dialog and its
        // lists each time the page returns to the foreground.
        if (flag == 1 || flag == 4) {
            ll_panel_bottom.setVisibility(View.VISIBLE);
            mrl_change_station.setVisibility(View.GONE);
            mrl_go_there.setVisibility(View.VISIBLE);
            rl_go_there.setOnClickListener(this);
            view_divideer.setVisibility(View.GONE);
        } else if (flag == 0 || flag == 3) {
            ll_panel_bottom.setVisibility(View.VISIBLE);
            mrl_change_station.setVisibility(View.VISIBLE);
            mrl_go_there.setVisibility(View.VISIBLE);
            rl_go_there.setOnClickListener(this);
            rl_change_station.setOnClickListener(this);
            view_divideer.setVisibility(View.VISIBLE);
            // With an empty or missing station list, no dialog is built, stationDialog stays null
            // and the change-station click does nothing.
            initStationsDialog();
        }
    }

    private Dialog stationDialog;
    private PickerView pv_station_list;
    private List<StationListBean> stationList;
    /**
     * stations is the list handed to the picker and stationsTemp is the one searched on confirm.
     * Both are filled with the same names in the same order.
     */
    private List<String> stations;
    private List<String> stationsTemp;
    private String stationName;

    /**
     * Parallel lists with the same indexes as stationList. Empty fields are stored as "", so a
     * station without coordinates becomes an unparseable point after confirm.
     */
    private List<String> addresses, latitudes, longitudes, stationIds;

    /**
     * 切换取还车网点
     */
    private void initStationsDialog() {
        if (stationList == null || stationList.size() == 0) {
            return;
        }
        stationDialog = new Dialog(this, R.style.time_dialog2);
        stationDialog.setContentView(R.layout.dialog_return_station);
        Window dialogWindow = stationDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width plus bottom gravity make the dialog a sheet anchored to the bottom
        // edge.
        lp.width = width;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        TextView tv_cancel = stationDialog.findViewById(R.id.tv_cancel1);
        TextView tv_sure = stationDialog.findViewById(R.id.tv_sure1);
        pv_station_list = stationDialog.findViewById(R.id.pv_station_list);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the name last reported by the picker, or the default station's name if the
                // picker has not fired since it was opened. With duplicate names indexOf returns the first match, so the
                // first station with that name wins. If the name is not in the list, index is -1
                // and the get calls below throw.
                int index = stationsTemp.indexOf(stationName);
                // The chosen station's coordinates and address replace the current point, and the
                // message sent just after redraws the map at the new station.
                latitude = latitudes.get(index);
                longitude = longitudes.get(index);
                address = addresses.get(index);
                stationDialog.dismiss();
                handler.sendEmptyMessage(0);
                // Mode 0 only reports the choice through EventBus with the station id and name,
                // while mode 3 sends it to the server with the order id. In both modes the map has
                // already moved before any reply.
                if (flag == 0) {
                    EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(index), stationName));
                } else if (flag == 3) {
                    reqNet4ChangeOrderStation(stationIds.get(index));

                }
            }
        });
        pv_station_list.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                stationName = text;
            }
        });
        // The lists are recreated, not cleared and refilled, so repeated calls from onResume do
        // not append duplicates.
        stations = new ArrayList<>();
        stationsTemp = new ArrayList<>();
        stationIds = new ArrayList<>();
        addresses = new ArrayList<>();
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            StationListBean stationBean = stationList.get(i);
            // Seeds the selection with the station the picker starts at, in case confirm is
            // pressed before the picker reports a choice; a missing name is "", as in the list.
            if (i == defaultIndex) {
                stationName = StrUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName;
            }
            stations.add(StrUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName);
            stationsTemp.add(StrUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName);
            stationIds.add(StrUtil.isEmpty(stationBean.stationId) ? "" : stationBean.stationId);
            addresses.add(StrUtil.isEmpty(stationBean.address) ? "" : stationBean.address);
            latitudes.add(StrUtil.isEmpty(stationBean.latitude) ? "" : stationBean.latitude);
            longitudes.add(StrUtil.isEmpty(stationBean.longitude) ? "" : stationBean.longitude);
        }
    }

    /**
     * Posts stationId and the order id from the extras to the change-order-station URL. Success
     * shows a fixed toast, and onTips shows the server's message only when it is non-empty.
     */
    private void reqNet4ChangeOrderStation(String stationId) {
        Map<String, String> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("orderId", orderId);
        NetHelper.reqNet4Data(this, UrlValues.URL_CHANGE_ORDER_STATION, params, new DefaultNetCallBack2() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showShort(CarOrStationLocActivity2.this, "修改订单还车网点位置成功!");
            }

            @Override
            public void onTips(String code, String msg) {
                if (!StrUtil.isEmpty(msg)) {
                    ToastUtil.showShort(CarOrStationLocActivity2.this, msg);
                }
            }
        });
    }

    /**
     * 获取自己的位置
     */
    private void getYourLoc() {
        // Requests one own-position fix. The result is accepted only when latitude and longitude
        // are both positive, and the message sent then redraws so the info-window distance uses
        // the new fix.
        WhereU whereU = new WhereU(this, new WhereU.LocCallback() {
            @Override
            public void onReceiveLoc(BDLocation bdLocation) {
                double latitude = bdLocation.getLatitude();
                // 获取经度
                double longitude = bdLocation.getLongitude();
                if ((latitude > 0) && (longitude > 0)) {
                    myLatitude = latitude;
                    myLongitude = longitude;
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onReceiveNothing() {
                if (isShowTip)
                    ToastUtil.showShort(getApplicationContext(), "暂时没有获取到您的地理位置,请稍后重试!");
            }
        });
        whereU.start();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        toolbar = find(R.id.toolbar);
        mMapView = find(R.id.mapview);
        ll_panel_bottom = find(R.id.ll_panel_bottom);
        mrl_change_station = find(R.id.mrl_change_station);
        mrl_go_there = find(R.id.mrl_go_there);
        rl_go_there = find(R.id.rl_go_there);
        rl_change_station = find(R.id.rl_change_station);
        view_divideer = find(R.id.view_divideer);

    }

    private void initMap() {
        // The map is taken from the view and cleared before setup, so a repeated initMap starts
        // from an empty map.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.clear();// 清除标记
        // 开启3D楼块效果
        mBaiduMap.setBuildingsEnabled(true);
        // 设置地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        BaiduMapHelper.hiddenZoomInOutPanel(mMapView);
        // Map and POI taps are consumed with no action, and onMapPoiClick returns false.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // The flags are reset before init because the init callbacks set them later. The engine is
        // started only when the external-storage folder could be prepared.
        isNaviInitSuccess = false;
        isKeyRight = false;
        if (initDirs()) {
            initNavi();
        } else {
            ToastUtil.showShort(this, "启动百度导航失败,你的SD卡不能使用");
        }
    }

    private void getBundleArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String type = extras.getString("type");
                if (!StrUtil.isEmpty(type)) {
                    flag = StrUtil.getInteger(type);
                }
                // Only modes 4, 1, 0 and 3 read a point from the extras, and any other value
                // leaves latitude and longitude null.
                switch (flag) {
                    case 4:
                        //找车位置
                        latitude = extras.getString("latitude");
                        longitude = extras.getString("longitude");
                        license = extras.getString("license");
                        carName = extras.getString("carName");
                        break;
                    case 1:
                        //取车位置
                        latitude = extras.getString("latitude");
                        longitude = extras.getString("longitude");
                        address = extras.getString("pickCarAddress");//只显示后面的20个,前面...
                        // "0" selects the pick-up store title, any other non-empty value selects
                        // the return store title, and an absent value keeps car_loc2.
                        String stationType1 = extras.getString("stationType");
                        if (!StrUtil.isEmpty(stationType1)) {
                            if (extras.getString("stationType").equals("0")) {
                                stationType = R.string.get_car_store;//取车网点
                            } else {
                                stationType = R.string.return_car_store;//还车网点
                            }
                        }
                        break;
                    case 0:
                    case 3:
                        // "data" holds the station list as JSON and is parsed into StationListBean
                        // objects. "stationId" and "returnCarStationAddr" are only used to find
                        // the default entry.
                        String stationsStr = extras.getString("data");
                        defaultStationId = extras.getString("stationId");
                        returnCarStationAddr = extras.getString("returnCarStationAddr");
                        orderId = extras.getString("orderId");
                        if (!StrUtil.isEmpty(stationsStr)) {
                            stationList = GsonUtils.parse2List(stationsStr, StationListBean[].class);
                            LogUtil.i(TAG, "stationList size == " + stationList.size());
                            // The default station is the first one whose id matches defaultStationId
                            // or whose address matches returnCarStationAddr. Both checks run on each
                            // item in list order. If nothing matches, the coordinates stay null
                            // and defaultIndex stays 0.
                            for (int i = 0; i < stationList.size(); i++) {
                                StationListBean bean = stationList.get(i);
                                if (!StrUtil.isEmpty(defaultStationId) && defaultStationId.equals(bean.stationId)) {
                                    latitude = bean.latitude;
                                    longitude = bean.longitude;
                                    address = bean.address;
                                    defaultIndex = i;
                                    break;
                                }
                                if (!StrUtil.isEmpty(returnCarStationAddr) && returnCarStationAddr.equals(bean.address)) {
                                    latitude = bean.latitude;
                                    longitude = bean.longitude;
                                    address = bean.address;
                                    defaultIndex = i;
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 屏幕点击事件
     */
    @Override
    public void widgetClick(View v) {
        // Clicks arrive here from the listeners set in setBottomPanel and are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.rl_change_station:
                LogUtil.i(TAG, "rl_change_station 被点击" );
                //更换取还车网点
                if (stationDialog != null) {
                    // The picker is refilled and reset to defaultIndex on each open. defaultIndex
                    // is not changed on confirm, so every reopening starts at the default station,
                    // not the last confirmed one.
                    pv_station_list.setData(stations);
                    pv_station_list.setSelected(defaultIndex);
                    stationName = stations.get(defaultIndex);// 与选择器所显示的一致
                    stationDialog.show();
                }
                break;
            case R.id.rl_go_there:
                LogUtil.i(TAG, "rl_go_there 被点击" );
                //立即前往
                LogUtil.i(TAG, "isKeyRight = " + isKeyRight + ", isNaviInitSuccess = " + isNaviInitSuccess);
                // The engine-state flags logged above are not what showNavi checks, because it
                // asks BaiduNaviManager directly.
                showNavi();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle calls must follow the activity's, so resume and pause are
        // forwarded here.
        mMapView.onResume();
        // Runs after the map has resumed. It also restores the bottom panel that showNavi hides
        // before route planning.
        setBottomPanel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, so each change posts
        // another delayed redraw or starts another location request.
        refreshView();
    }

    private void refreshView() {
        //定位页面获取位置
        if (flag == 0 ||
                flag == 1 ||
                flag == 3 ||
                flag == 4) {

            // A location cached on the application object is used directly, and the redraw is
            // posted 1000 ms later with what equal to the current mode. Without a cached location,
            // a new fix is requested instead.
            if (MyApplication.location != null) {
                myLatitude = MyApplication.location.getLatitude();
                myLongitude = MyApplication.location.getLongitude();
                handler.sendEmptyMessageDelayed(flag, 1000);
            } else {
                getYourLoc();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending redraws and nearby-address retries are dropped before the map view is destroyed,
        // so none of them runs afterwards.
        handler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    private String mSDCardPath = null;

    /**
     * 设置SD卡路径
     */
    private boolean initDirs() {
        // 获取SDcard路径
        boolean initSuccess = false;
        // Returns true whenever external storage is mounted. It returns false only when storage is
        // unmounted or mkdir throws, because the return value of mkdir is not checked.
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            initSuccess = true;

        }
        return initSuccess;
    }

    /**
     * @return SD卡路径,未挂载时为null
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Set by the engine init callbacks and only logged in widgetClick.
     */
    private boolean isNaviInitSuccess = false;
    private boolean isKeyRight = false;

    /**
     * 初始化百度导航
     */
    private void initNavi() {
        // The engine gets the external-storage path and the same folder name initDirs prepared.
        // Its listener records key authorisation and init outcome in the two flags above, and a
        // failed init also shows a toast.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A status of 0 sets isKeyRight, and any other status clears it.
                        if (0 == status) {
                            isKeyRight = true;
                        } else {
                            isKeyRight = false;
                        }
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                        isNaviInitSuccess = true;
                    }

                    @Override
                    public void initFailed() {
                        isNaviInitSuccess = false;
                        ToastUtil.showShort(CarOrStationLocActivity2.this, "百度导航引擎启动失败,请稍后重试!");

                    }
                }, null);

    }

    private void showNavi() {
        //判断是否有导航
        Double aLatitude = StrUtil.getNumber(latitude);
        Double aLongitude = StrUtil.getNumber(longitude);
        // Both the shown point and the engine state are checked before planning. A point that
        // cannot be parsed gives the end-point toast even when the engine is ready.
        if (aLatitude != null && aLongitude != null) {
            // Both nodes take longitude first, then latitude. myLatitude and myLongitude are still
            // the -1 defaults when no fix has arrived, and then no route is planned. The end is
            // named by the station's address, or in find-car mode the car's.
            BNRoutePlanNode sNode = new BNRoutePlanNode(myLongitude, myLatitude, "我的位置", "起始位置", BNRoutePlanNode.CoordinateType.BD09LL);
            BNRoutePlanNode eNode = new BNRoutePlanNode(aLongitude, aLatitude, flag == 4 ? destAddress : address, "终点位置", BNRoutePlanNode.CoordinateType.BD09LL);
            // Engine readiness is read from BaiduNaviManager's static state, not from
            // isNaviInitSuccess or isKeyRight.
            if (BaiduNaviManager.isNaviSoLoadSuccess() && BaiduNaviManager.isNaviInited()) {
                if (myLatitude == -1 && myLongitude == -1) {
                    ToastUtil.showShort(CarOrStationLocActivity2.this, "暂时没有获取到您的地理位置,请稍后重试!");
                    return;
                }
                // The distance is in metres and planning is refused at 100 m or less. For example,
                // a station 80 m away shows the too-close toast and returns, while one 150 m away
                // goes on to launch the planner.
                double distance = DistanceUtil.getDistance(new LatLng(aLatitude, aLongitude), new LatLng(myLatitude, myLongitude));
                if (distance <= 100) {
                    ToastUtil.showShort(CarOrStationLocActivity2.this, "距离太近,算路失败!");
                    return;
                }
                // The bottom panel is hidden while the route is planned. onResume shows it again,
                // either when this page comes back from the guide page or when onRoutePlanFailed
                // calls onResume.
                ll_panel_bottom.setVisibility(View.GONE);
                List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                list.add(sNode);
                list.add(eNode);
                // The listener keeps both nodes so it can pass them to the guide page when
                // planning succeeds.
                BaiduNaviManager.getInstance().launchNavigator(CarOrStationLocActivity2.this, list, 1, true,
                        new DemoRoutePlanListener(sNode, eNode));
            } else {
                ToastUtil.showShort(CarOrStationLocActivity2.this, "导航引擎初始化失败,请稍后重试");
            }
        } else {
            ToastUtil.showShort(CarOrStationLocActivity2.this, "终点位置计算错误,请稍后重试");
        }
    }

    /**
     * Receives the result of launchNavigator and either opens the guide page with the planned
     * nodes or restores this page.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode startNode = null;
        private BNRoutePlanNode endNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode start, BNRoutePlanNode end) {
            startNode = start;
            endNode = end;
        }

        @Override
        public void onJumpToNavigator() {
            LogUtil.i(TAG, "跳转到导航引导页面");
            Bundle bundle = new Bundle();
            bundle.putSerializable("start_node", startNode);
            bundle.putSerializable("end_node", endNode);
            bundle.putSerializable("end_address", destAddress);
            // The guide page gets the reverse-geocoded car address as "end_address". Outside mode
            // 4 destAddress stays null.
            startActivity(NaviGuideActivity.class, bundle);
        }

        @Override
        public void onRoutePlanFailed() {
            LogUtil.i(TAG, "CarOrStationLocActivity2------------------路线规划失败");
            // onResume is called directly so setBottomPanel shows the panel hidden in showNavi
            // again. refreshView then queues a fresh redraw.
            onResume();
            refreshView();
        }

    }

    private String destAddress = null;

    /**
     * Builds the info-window view for the current mode and shows it at the given point. In mode 4
     * the address label is filled later, once reverse geocoding of the car's coordinates answers.
     */
    private void showInfoWindow(Double aLatitude, Double aLongitude) {
        View convertView = null;
        if (flag == 0
                || 1 == flag || flag == 3) {
            convertView = View.inflate(getApplicationContext(), R.layout.layout_pick_car_station, null);
            final TextView tv_addr = AppHelper.find(convertView, R.id.tv_addr);
            final TextView tv_distance = AppHelper.find(convertView, R.id.tv_distance);
            TextView tv_nearby = AppHelper.find(convertView, R.id.tv_nearby);
            LogUtil.i(TAG, "address ==========" + address);
            // This overwrites the address field itself, not just the displayed text. Later redraws
            // and the navigation end node use the truncated form. For example, a 25-character
            // address becomes "..." plus its last 20 characters.
            if (!StrUtil.isEmpty(address) && address.length() > 20) {
                //显示后20位
                address = "..." + address.substring(address.length() - 20);
            }
            showText(tv_addr, address);//显示取车网点地址
            // The distance is computed from the current own position, so a redraw after a location
            // fix updates this label.
            String distance = BaiduMapHelper.getDistance(aLatitude, aLongitude, myLatitude, myLongitude);
            tv_distance.setText(distance);
            // Fills the nearby label asynchronously with the first POI found near the station.
            getNearbyAddr(aLatitude, aLongitude, tv_nearby);
        } else if (flag == 4) {
            convertView = View.inflate(getApplicationContext(), R.layout.infowindow_find_car, null);
            final TextView tv_addr = AppHelper.find(convertView, R.id.tv_addr);
            TextView tv_car_name = AppHelper.find(convertView, R.id.tv_car_name);
            TextView tv_car_licence = AppHelper.find(convertView, R.id.tv_car_licence);
            TextView tv_distance = AppHelper.find(convertView, R.id.tv_distance);
            if (!StrUtil.isEmpty(latitude) && !StrUtil.isEmpty(longitude)) {
                Double dLatitude = StrUtil.getNumber(latitude);
                Double dLongitude = StrUtil.getNumber(longitude);
                if (dLatitude != null && dLongitude != null) {
                    LatLng latLng = new LatLng(dLatitude, dLongitude);
                    BaiduMapHelper.searchWitLatLng(latLng, new BaiduMapHelper.OnGotAddrCallback() {
                        @Override
                        public void onGot(ReverseGeoCodeResult result) {
                            // The geocode answer can arrive after the activity has left the resumed
                            // state, so the address is applied only while it is still resumed.
                            if (CarOrStationLocActivity2.this != null && activityState == ACTIVITY_RESUME && tv_addr != null) {
                                // destAddress is set only in find-car mode (flag 4). In other
                                // modes the end node is named by the station's address.
                                destAddress = result.getAddress();
                                showText(tv_addr, result.getAddress());
                            }
                        }

                        @Override
                        public void onGotNothing() {
                            showText(tv_addr, null);
                        }
                    });
                }
            }
            // In mode 4 the car's name and licence come straight from the extras.
            showText(tv_car_name, carName);
            showText(tv_car_licence, license);
            String distance = BaiduMapHelper.getDistance(aLatitude, aLongitude, myLatitude, myLongitude);
            tv_distance.setText(distance);

        }
        //定义用于显示该InfoWindow的坐标点
        LatLng pt = new LatLng(aLatitude, aLongitude);
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(convertView, pt, -90);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Counts every call, including the first, and is never reset. In the first lookup, a failure
     * at count 1 and at count 2 each schedules a retry, and a failure at count 3 stops. A later
     * redraw whose first lookup starts at count 3 or more gets no retry at all.
     */
    private int countGetNearbyAddr = 0;

    private void getNearbyAddr(final Double aLatitude, final Double aLongitude, final TextView tv_nearby) {
        countGetNearbyAddr++;
        LogUtil.i(TAG, "getNearbyAddr()  countGetNearbyAddr = " + countGetNearbyAddr);
        BaiduMapHelper.searchWitLatLng(new LatLng(aLatitude, aLongitude), new BaiduMapHelper.OnGotAddrCallback() {
            @Override
            public void onGot(ReverseGeoCodeResult result) {
                // Only the first POI's address is used, and an empty or missing POI list leaves
                // the label as it was.
                List<PoiInfo> poiList = result.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo poiInfo = poiList.get(0);
                    String address = poiInfo.address;
                    // The nearby POI text is applied only while the page is resumed and the
                    // label is still visible. This keeps late geocode results from writing into a
                    // window that is no longer shown.
                    if (!StrUtil.isEmpty(address) && activityState == ACTIVITY_RESUME && tv_nearby.getVisibility() == View.VISIBLE) {
                        tv_nearby.setText(address);
                    }

                }

            }

            @Override
            public void onGotNothing() {
                // 最多重试两次
                if (countGetNearbyAddr <= 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry is skipped when the page is not resumed.
                            if (activityState == ACTIVITY_RESUME) {
                                getNearbyAddr(aLatitude, aLongitude, tv_nearby);
                            }
                        }
                    }, 1000);
                }
            }


        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
