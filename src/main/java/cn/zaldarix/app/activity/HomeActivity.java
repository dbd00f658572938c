/*
 * Runs the home screen: a banner of images read from assets that turns by itself, a city label
 * filled in from a bound location service, and buttons that open other screens. initWidget looks
 * up the views, starts location only when no city is known, wires the pager and the click
 * handlers, and shows the version. Each onResume reloads the banner images on a background thread,
 * checks for an order in use to choose between bt_wyzc and bt_key, and starts a 5-second timer
 * that onPause cancels. The timer thread only posts message 2 to the main-thread handler, which
 * turns the pager and updates the tv_fenzi counter, while tv_fenmu holds the page count. Back must
 * be pressed twice within 3 seconds to close all activities.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.common.CityListActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.service.LocService;
import cn.zaldarix.app.tools.DepthPageTransformer;
import cn.zaldarix.app.tools.DialogUtils;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.balysv.materialripple.MaterialRippleLayout;
import com.viewpagerindicator.CirclePageIndicator;

import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private static final Object TAG = "HomeActivity";
    private TextView tv_city;
    private String cityName;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private RelativeLayout bt_wyzc;
    CirclePageIndicator circlePageIndicator;
    private TextView tv_use;
    private TextView tv_me;
    private TextView tv_fenzi;
    private TextView tv_order;
    private TextView tv_taocan;
    private RelativeLayout bt_key;
    private TextView tv_version;
    private TextView tv_fenmu;
    private TextView line;
    private MaterialRippleLayout bt_cancle;
    private MaterialRippleLayout bt_taocan;
    private MaterialRippleLayout bt_userCar;
    private MaterialRippleLayout bt_yuyue;
    private Dialog dialog;
    private TextView tv_book;
    /**
     * Number of timer ticks handled so far; the page shown is this value modulo the image count.
     */
    int autoTurns = 0;
    private DialogUtils dialogUtils;
    /**
     * Set by setState from the in-use order check and passed to VehicleControlActivity2 when
     * bt_key is tapped; bt_key is made visible only when a non-empty id was returned.
     */
    private String orderId;

    @Override
    protected int initContentView() {
        return R.layout.activity_home4;
    }

    @Override
    public void initWidget() {
        // Resets the stored "poiInfo" entry each time the home screen is created.
        SPUtils.saveString(this, "poiInfo", "");
        // findViews has to run first, because every later step uses the views it looks up; it also
        // builds the menu dialog.
        findViews();
        getLocation();
        initSetViews();
        setVersion();
    }

    public void dodo(View v) {
    }

    private void getLocation() {
        // Binding the location service is done only when no city is known and no location has been
        // stored; it is unbound at destroy. A city already in MyApplication is shown directly.
        if (StrUtil.isEmpty(MyApplication.currentCity.cityName)) {
            if (MyApplication.location == null) {
                startLocService();
            }
        } else {
            cityName = StrUtil.endStringWithEllip(MyApplication.currentCity.cityName, 3);
            tv_city.setText(cityName);
        }
    }

    private void startLocService() {
        if (conn != null) {
            Intent intent = new Intent();
            intent.setClass(this, LocService.class);
            // bindService returns false when the service cannot be bound. The flag is set only on
            // success, so onDestroy never unbinds a connection that was never bound, which would
            // throw.
            if (bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                isLocServiceBound = true;
            }
        }
    }

    private void initSetViews() {
        // Must exist before setAdapter below, because the adapter's getCount reads its size. It
        // starts empty and getImages fills it.
        list_imageViews = new ArrayList<>();
        try {
            Field mScroller;
            // Swaps ViewPager's private mScroller field, through reflection, for a
            // FixedSpeedScroller with an accelerate curve and a 350 ms duration. If the field is
            // missing or cannot be set, the exception is swallowed and the pager keeps its own
            // scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setDuration(350);
        } catch (Exception e) {

        }
        viewPager.setAdapter(myAdapter);
        // true asks for reverse drawing order while DepthPageTransformer animates the pages.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        bt_wyzc.setOnClickListener(this);
        tv_book.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        tv_me.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_taocan.setOnClickListener(this);
        bt_key.setOnClickListener(this);
        tv_city.setOnClickListener(this);

        // The handler turns pages through the indicator's setCurrentItem, which moves this bound
        // pager.
        circlePageIndicator.setViewPager(viewPager);
        tv_fenmu.setTypeface(Typeface.MONOSPACE,
                Typeface.BOLD);
        tv_fenzi.setTypeface(Typeface.MONOSPACE,
                Typeface.BOLD);
        line.setTypeface(Typeface.MONOSPACE,
                Typeface.BOLD);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position counts from 0; the counter shows it counting from 1, matching the total
                // that getImages writes to tv_fenmu.
                tv_fenzi.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        String comCode = getResources().getString(R.string.comCode);
        // When the comCode resource equals "DN00001" the taocan button gets a different label, and
        // widgetClick shows a tip for it instead of opening a screen.
        if (!StrUtil.isEmpty(comCode) && "DN00001".equals(comCode)) {
            tv_taocan.setText("充电桩");
        }
    }

    private void setVersion() {
        String versionName = ((MyApplication) getApplication())
                .getVersionName();
        // With no version name, the text from the layout stays.
        if (!StrUtil.isEmpty(versionName)) {
            tv_version.setText(versionName);
        }
    }

    private void findViews() {
        tv_fenzi = find(R.id.fenzi);
        tv_fenmu = find(R.id.tv_fenmu);
        line = find(R.id.line);
        tv_city = find(R.id.tv_city);
        toolbar = find(R.id.toolbar);
        viewPager = find(R.id.vp_ad);
        bt_wyzc = find(R.id.bt_wyzc);
        tv_use = find(R.id.use);
        tv_book = find(R.id.book);
        tv_me = find(R.id.me);
        tv_order = find(R.id.order);
        tv_taocan = find(R.id.taocan);
        bt_key = find(R.id.bt_key);
        tv_version = find(R.id.tv_version);
        circlePageIndicator = find(R.id.CirclePageIndicator);
        setDialog();
    }

    private Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {

        }

        ;
    };


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:

                startActivity(CityListActivity.class);
                break;

            // An empty comCode or "LH00001" opens DiscountActivity; "DN00001" shows one tip, and
            // any other code shows a tip that ends with the contact_phone string.
            case R.id.taocan:
                String comCode = getResources().getString(R.string.comCode);
                if (StrUtil.isEmpty(comCode)) {
                    startActivity(DiscountActivity.class);
                } else {
                    switch (comCode) {
                        case "DN00001":
                            showTip("找充电桩功能我们正在努力开发中，感谢您对我们的支持与理解！");
                            break;
                        case "LH00001":
                            startActivity(DiscountActivity.class);
                            break;
                        default:
                            showTip("活动尚在筹备中，具体体验时间我们会通过短信的方式及时通知您，感谢您对我们的支持和理解，如有问题请联系客服："
                                    + getResources().getString(R.string.contact_phone));
                            break;
                    }
                }
                break;
            case R.id.book:
                // Opens the same screen as bt_wyzc, but with "book" set to true and "activityName"
                // naming this activity.
                Bundle bundle = new Bundle();
                bundle.putBoolean("book", true);
                bundle.putString("activityName", "HomeActivity");
                startActivity(DividTimeRentalActivity2.class, bundle);
                break;
            case R.id.use:
                Bundle filter = new Bundle();
                CarListToMap carFilter = new CarListToMap();
                carFilter.setType("3");//时租, as the car list starts
                filter.putSerializable("filter", carFilter);
                startActivity(DividTimeMapActivity2.class, filter);
                break;
            case R.id.order:
                // A non-empty "login_user" preference counts as logged in, the same test setState
                // uses. Otherwise LoginActivity receives the orders screen's class name under
                // "target".
                if (!StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
                    startActivity(OrdersManageActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putString("target", OrdersManageActivity.class.getName());
                    startActivity(LoginActivity.class, b);
                }
                break;
            case R.id.me:
                startActivity(MimeActivity.class);
                break;

            case R.id.bt_wyzc:
                startActivity(DividTimeRentalActivity2.class);
                break;
            case R.id.bt_key:
                Bundle param = new Bundle();
                param.putString("orderId", orderId);
                // Sends the orderId found by setState together with homeStart set to true.
                param.putBoolean("homeStart", true);
                startActivity(VehicleControlActivity2.class, param);
                break;
            default:
                break;
        }
    }

    /**
     * The DialogUtils is created on first use and then reused; each call sets its title and
     * message again before showing it.
     */
    private void showTip(String value) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(this, false);
        }
        dialogUtils.setDialog("提示", value, null, null, null, null);
        dialogUtils.showTipsDialog();
    }

    /**
     * Created in onResume and cancelled in onPause. A cancelled Timer cannot schedule again, so
     * each resume makes a new one.
     */
    Timer timer;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            System.out.println(autoTurns + "---" + Thread.currentThread().getId());
            handler.sendEmptyMessage(2);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getImages();
        getData();
        timer = new Timer();
        // A TimerTask cannot be scheduled twice, so a fresh one is made on each resume along with
        // the fresh Timer.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        };
        // The first tick comes after 5 s, then one every 5 s. run executes on the timer thread, so
        // it only posts message 2 and leaves all view changes to handler on the main thread.
        timer.schedule(timerTask, 5000, 5000);
        // Called again here so that a city placed in MyApplication while another screen was in
        // front is shown on return.
        getLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both are cancelled so no ticks arrive while paused; onResume builds new ones.
        timerTask.cancel();
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // One unbind ends every binding that startLocService made with conn.
        if (isLocServiceBound) {
            unbindService(conn);
            isLocServiceBound = false;
        }
        super.onDestroy();
    }

    @Override
    protected void getData() {
        setState();
    }

    /**
     * A logged-out user always sees bt_wyzc. For a logged-in user the server check decides, and
     * bt_key appears only when it returns a non-empty orderId.
     */
    private void setState() {
        if (StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            bt_wyzc.setVisibility(View.VISIBLE);
            bt_key.setVisibility(View.GONE);
        } else {
            // The callback runs later, and until then both buttons keep their current visibility.
            // The error and tip callbacks only print, so a failed check changes neither button.
            NetHelper.reqNet4Data(this, UrlValues.URL_CHECKUSERUSINGORDER, null, new NetCallBack2() {
                @Override
                public void onTips(String code, String msg) {
                    System.out.println("1111" + msg);
                }

                @Override
                public void onTips(String msg) {

                }

                @Override
                public void onErr(VolleyError err) {
                    System.out.println("2222" + err.getMessage());
                }

                @Override
                public void onSuccess(String data) {
                    if (!StrUtil.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optString returns an empty string when the key is missing, which
                            // leads to the bt_wyzc branch.
                            orderId = jsonObject.optString("orderId");
                            if (!StrUtil.isEmpty(orderId)) {
                                bt_key.setVisibility(View.VISIBLE);
                                bt_wyzc.setVisibility(View.GONE);
                            } else {
                                bt_wyzc.setVisibility(View.VISIBLE);
                                bt_key.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bt_wyzc.setVisibility(View.VISIBLE);
                        bt_key.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private List<ImageView> list_imageViews;
    private ArrayList<Drawable> drawables;
    /**
     * Serves the ImageViews prebuilt in list_imageViews. Each view is its own key, so
     * isViewFromObject is an identity test.
     */
    private PagerAdapter myAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list_imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {// 初始化条目
            final ImageView imageView = list_imageViews.get(position);
            // The view is added here and removed in destroyItem, so it is in the container only
            // while the pager keeps that page.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {// 销毁条目
            container.removeView((View) object);
        }
    };

    /**
     * Used by startLocService and onDestroy. On connect it takes the LocService from the binder
     * and registers a listener that updates the city label and, on the first usable fix, the
     * shared MyApplication location.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a LocService.MsgBinder from its bind.
            locService = ((LocService.MsgBinder) service).getService();
            locService.setLocListener(new LocService.LocListener() {
                @Override
                public void onGetLocListener(BDLocation loc) {
                    if (!StrUtil.isEmpty(loc.getCity())) {
                        if (tv_city != null) {
                            // The label is updated on every fix that has a city, even after
                            // MyApplication.location has been stored.
                            cityName = StrUtil.endStringWithEllip(loc.getCity(), 3);
                            tv_city.setText(cityName);
                        }
                    }
                    // The location is stored in MyApplication only the first time, when
                    // MyApplication.location is still null, and only for a fix with positive
                    // latitude and longitude and a non-empty address. A bad fix before that
                    // clears the stored city name.
                    if (loc != null && loc.getLatitude() > 0 && loc.getLongitude() > 0
                            && !StrUtil.isEmpty(loc.getAddrStr()) && MyApplication.location == null) {
                        MyApplication.location = loc;
                        MyApplication.currentCity.cityName = loc.getCity();
                        MyApplication.currentCity.latitude = loc.getLatitude();
                        MyApplication.currentCity.longitude = loc.getLongitude();
                    } else if (MyApplication.location == null) {
                        MyApplication.currentCity.cityName = "";
                    }
                }
            });
            locService.locYours();
        }
    };
    private LocService locService;
    private boolean isLocServiceBound = false;

    /**
     * Rebuilds the banner on every resume. Assets are decoded off the main thread, then the
     * ImageViews are built on the main thread, because views must be created and the adapter
     * notified there.
     */
    private void getImages() {
        if (drawables == null) {
            drawables = new ArrayList<Drawable>();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String adsPath = getResources().getString(
                        R.string.ads_path);
                try {
                    // The file names in the asset folder named by the ads_path string; each one
                    // becomes one page.
                    String[] adList = getAssets().list(adsPath);
                    // drawables is cleared and refilled on this background thread, while the
                    // UI-thread runnable below iterates it. Each onResume starts another such
                    // thread, so both hold the list's lock.
                    synchronized (drawables) {
                        drawables.clear();
                        for (String fileName : adList) {
                            InputStream in = HomeActivity.this.getAssets().open(
                                    adsPath + File.separator + fileName);
                            Drawable drawable = Drawable.createFromStream(
                                    in, fileName);
                            // An IOException from open or decode leaves drawables holding only the
                            // pages decoded before it, since the list was already cleared.
                            in.close();
                            drawables.add(drawable);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This is posted even after an IOException, so the pager shows whatever was
                // decoded.
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old ImageViews are dropped before new ones are built from the
                        // current drawables, then notifyDataSetChanged and tv_fenmu report the new
                        // count.
                        list_imageViews.clear();
                        synchronized (drawables) {
                            for (Drawable drawable : drawables) {
                                ImageView imageView = new ImageView(
                                        HomeActivity.this);
                                imageView.setImageDrawable(drawable);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                list_imageViews.add(imageView);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                        tv_fenmu.setText(String.valueOf(list_imageViews.size()));
                        System.out.println("hahhahhaha");
                    }
                });
            }
        }).start();
    }

    /**
     * Created on the main thread, so its messages run there. Message 1 ends the back-press window
     * and message 2 is a banner tick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lastBackPress = -1L;
                    break;
                case 2:
                    // autoTurns is pre-incremented, then taken modulo the page count, so the slides
                    // cycle 0,1,…,n-1,0. With 4 images and autoTurns at 3, the next tick shows page 0
                    // and sets the counter to "1". A tick before getImages has filled the list turns
                    // nothing.
                    if (list_imageViews.isEmpty()) break;
                    circlePageIndicator.setCurrentItem(++autoTurns
                            % list_imageViews.size());
                    tv_fenzi.setText(String.valueOf(autoTurns
                            % list_imageViews.size() + 1));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * -1 means no window is open; otherwise it holds the time of the press that opened the current
     * 3-second window.
     */
    private long lastBackPress = -1L;

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /***
     * 处理返回键
     */
    public void handleBack() {
        // Worked example: a press at 10000 ms shows the toast and stores 10000. A second press at
        // 11500 gives 1500 < 3000 and exits. With no second press, message 1 resets the value to
        // -1 at 13000.
        if (lastBackPress > 0) {
            if (System.currentTimeMillis() - lastBackPress < 3000) {
                super.onBackPressed();
                // super.onBackPressed finishes this activity, and finishAllActivity then closes
                // the others tracked by AppManager.
                AppManager.getAppManager().finishAllActivity();
                return;
            } else {
                // A press that comes after the window while the reset message is still pending
                // restarts the window without a toast.
                lastBackPress = System.currentTimeMillis();
            }
        } else {
            ToastUtil.showLong(this, R.string.quit_app);
            lastBackPress = System.currentTimeMillis();
        }
        // Each press schedules a reset to -1 after 3 s, so the next press after the window closes
        // shows the toast again.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Called once from findViews. Each menu option acts and then dismisses the dialog, and
     * bt_cancle only dismisses it.
     */
    public void setDialog() {
        dialog = new Dialog(this, R.style.TransparentDialog);
        View content = View.inflate(this, R.layout.menu_home, null);
        bt_cancle = content.findViewById(R.id.bt_cancle);
        bt_taocan = content.findViewById(R.id.bt_taocan);
        bt_userCar = content.findViewById(R.id.bt_userCar);
        bt_yuyue = content.findViewById(R.id.bt_yuyue);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DiscountActivity.class);
                dialog.dismiss();
            }
        });
        bt_userCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DividTimeRentalActivity2.class);
                dialog.dismiss();
            }
        });
        bt_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTip("车辆正在准备中，具体开放时间我们会通过短信方式及时通知您，感谢您对我们的支持和理解！");
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute calls. It
     * depends on setDialog having already built the dialog.
     */
    public void dialog(View v) {
        dialog.show();
    }
}
