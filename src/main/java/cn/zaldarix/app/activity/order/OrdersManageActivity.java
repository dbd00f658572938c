/*
 * Shows three order tabs (ongoing, violation lookup, history) in a ViewPager under a
 * TabPageIndicator, with two radio buttons that pick the order type held in the static type field.
 * initWidget reads the intent flags, binds the views and attaches the adapter. Each onResume calls
 * refresh, which builds the fragment list the first time and afterwards asks every attached
 * fragment to reload. refresh also updates the count badge on the violation tab: for type 1 it
 * posts to the order-count URL through setNum, and for type 2 it sets that badge to "0" directly.
 * A type switch is refused while any page is still loading.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.XutilHttpClient;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TabPageIndicator pageIndicator;
    private ViewPager pager;
    /**
     * Tab indices that match positions in tabTitles and in the fragments list; setNum also uses
     * them to index its info array.
     */
    private final Integer ORDERING = 0;
    private final Integer VIO = 1;
    private final Integer HISTORY = 2;
    private String[] tabTitles = {"进行中", "违章查询", "历史订单"};
    private List<BaseListFragment> fragments;
    /**
     * Static, so the chosen type outlives this activity and is restored the next time the screen
     * opens.
     */
    public static int type = 1; //订单类型 1对应radio_dz 2对应radio_cz
    private RadioButton radio_dz, radio_cz;
    /**
     * Set from the intent extra "bail"; when true the screen opens on the violation tab instead of
     * the first one.
     */
    private boolean bail;
    private TextView back;
    /**
     * Set from the intent extra "isClear"; when true, both the back key and the back view go to
     * HomeActivity through startActivityClearTop instead of simply closing this screen.
     */
    private boolean isClear;
    private static final Object TAG = OrdersManageActivity.class.getSimpleName();

    @Override
    protected int initContentView() {
        return R.layout.simple_tabs;
    }

    @Override
    public void initWidget() {
        // Extras are read first because initSetViews checks bail, and views must be found before
        // initSetViews wires them.
        getBundleArgs();
        findViews();
        initSetViews();
    }

    private void getBundleArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bail = bundle.getBoolean("bail", false);
                isClear = bundle.getBoolean("isClear", false);
            }
        }
    }

    private void initSetViews() {

        pager.setAdapter(myAdapter);
        pageIndicator.setViewPager(pager, 0);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());//设置过渡动画
        back.setOnClickListener(this);
        radio_dz.setOnClickListener(this);
        radio_cz.setOnClickListener(this);
        // Comes after setViewPager, so the indicator already has a pager to move.
        if (bail) pageIndicator.setCurrentItem(VIO);

        // Restores the radio state from the static type; any value other than 1 or 2 leaves both
        // buttons as the layout set them.
        switch (type) {
            case 1:
                radio_dz.setChecked(true);
                radio_cz.setChecked(false);
                break;
            case 2:
                radio_dz.setChecked(false);
                radio_cz.setChecked(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isClear) {
            startActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pages come from the fragments list, which initData fills; the tab titles and page count come
     * from tabTitles, so both must keep three entries in the same order.
     */
    private PagerAdapter myAdapter = new FragmentPagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    };

    private void findViews() {
        back = find(R.id.back);
        pageIndicator = find(R.id.indicator);
        pager = find(R.id.pager);
        // With three pages, a limit of two keeps every page fragment attached, so refresh and
        // setRadio see all three through the fragment manager.
        pager.setOffscreenPageLimit(2);
        toolbar = find(R.id.toolbar);

        radio_dz = find(R.id.radio_dz);
        radio_cz = find(R.id.radio_cz);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isClear) {
                    startActivityClearTop(this, HomeActivity.class, null);
                } else {
                    finish();
                }
                break;
            case R.id.radio_dz:
            case R.id.radio_cz:
                setRadio(v.getId());
                break;
        }
    }

    private void setRadio(int id) {
        FragmentManager fm = getSupportFragmentManager();
        // Every fragment in this manager is cast to BaseListFragment, so only such pages may be
        // added to it.
        List<Fragment> fgs = fm.getFragments();
        boolean noneLoading = true;
        for (Fragment fragment : fgs) {
            // Any fragment still loading makes noneLoading false; it stays true only if every
            // fragment has finished.
            noneLoading &= ((BaseListFragment) fragment).isLoading ? false : true;
        }
        if (noneLoading) {//数据加载完成
            // Both buttons are set so that exactly one is checked, and type becomes 2 for radio_cz
            // and 1 otherwise. The view then jumps back to the ongoing tab and reloads every page
            // for the new type.
            radio_cz.setChecked(R.id.radio_cz == id);
            radio_dz.setChecked(R.id.radio_dz == id);
            type = R.id.radio_cz == id ? 2 : 1;
            pageIndicator.setCurrentItem(ORDERING);
            refresh();
        } else {//其他页面还在加载
            // A RadioButton click has already checked the clicked button, so the buttons are set
            // back to the type still in use.
            radio_cz.setChecked(type == 2);
            radio_dz.setChecked(type == 1);

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fgs = fm.getFragments();
        // Only type 1 fetches counts, and only for the violation tab; type 2 just puts "0" on tab
        // index 1.
        if (type == 1) {
            setNum(VIO);
        } else {
            HashMap<Integer, String> map = new HashMap<Integer, String>();
            map.put(VIO, "0");
            pageIndicator.setPopInfo(map);
        }
        // When the manager returns fragments, each one reloads; when getFragments returns null,
        // the page list is built instead so the adapter has pages to hand out.
        if (fgs != null) {
            int i = 1;
            for (Fragment fg : fgs) {
                BaseListFragment listFragment = (BaseListFragment) fg;
                System.out.println("刷新" + i++);
                listFragment.reFresh();
            }
        } else {
            initData();
        }


    }

    /**
     * Creates the three tab fragments in the order of tabTitles: ongoing, violations, history.
     */
    protected void initData() {
        // Replaces any earlier list with a new one. The adapter reads this field on each getItem
        // call, so it must be set before the pager first asks for a page.
        fragments = null;
        fragments = new ArrayList<BaseListFragment>();
        fragments.clear();
        //添加三个Fragment进入集合
        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());

    }

/**
     * 设置标签上显示的数量
     */
    public void setNum(final Integer... index) {
        // index holds the tab indices whose badges should be updated; the request itself carries
        // no parameters.
        RequestParams params = new RequestParams();
        XutilHttpClient.send(OrdersManageActivity.this, HttpRequest.HttpMethod.POST,
                UrlValues.URL_ORDER_COUNT, params,
                new XutilHttpClient.JsonResponseHandler() {
            @Override
            public void onsuccess(String res) {
                LogUtil.i(TAG, res + "");
                System.out.println("刷新列表" + res);
                try {
                    if (!StrUtil.isEmpty(res)) {
                        JSONObject obj = new JSONObject(res);
                        // Keys "5", "6" and "7" fill info in tab order, so info[VIO] is the value
                        // under "6". Example: a response {"5":"2","6":"3"} with index {VIO} gives
                        // the map {1:"3"} for the indicator.
                        String ordering = obj.optString("5");
                        String vio = obj.optString("6");
                        String history = obj.optString("7");
                        String[] info = {ordering, vio, history};

                        HashMap<Integer, String> map = new HashMap<Integer, String>();
                        for (int i = 0; i < index.length; i++) {
                            // Values that StrUtil.isEmpty reports as empty add no entry, so those
                            // tabs get no badge value from this response.
                            if (!StrUtil.isEmpty(info[index[i]])) {
                                map.put(index[i], info[index[i]]);
                            }
                        }
                        pageIndicator.setPopInfo(map);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // The tips, failure, start and progress callbacks do nothing, so a failed request
            // leaves the badges unchanged.
            @Override
            public void onTips(String code, String msg) {
            }

            @Override
            public void onFailure(HttpException e, String msg) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onloading(long count, long current, boolean isUploading) {
            }
        });
    }
}
