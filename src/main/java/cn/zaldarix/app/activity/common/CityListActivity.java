/*
 * Shows a city list sorted with PinyinComparator, with a side letter bar for jumping and a header
 * row showing the city held in MyApplication.currentCity. Each onResume runs reqNet: a background
 * task reads the cached city JSON, and if that is under a day old it is parsed on the main thread;
 * otherwise a network request fetches the list, refreshes the view and rewrites the cache. The
 * shared cities list is refilled in place, so the SortAdapter built over it in initSetView sees
 * every refresh. Picking a city stores it globally, posts it on EventBus and closes the screen.
 */
package cn.zaldarix.app.activity.common;

import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.adapter.PinyinComparator;
import cn.zaldarix.app.adapter.SortAdapter;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.SideBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.FileCache;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends BaseActivity {

    private static final Object TAG = CityListActivity.class.getSimpleName();
    private Toolbar toolbar;
    private ListView listview;
    private TextView tv_dialog;
    private SideBar sideBar;
    private PinyinComparator pinyinComparator;
    private TextView tv_current_city;
    private View header;
    /**
     * Backing list handed to SortAdapter; it is only cleared and refilled, never replaced, so the
     * adapter keeps pointing at the same list.
     */
    private List<City> cities = new ArrayList<>();
    private SortAdapter adapter;
    private String currentCity;
    private FileCache fileCache;

    @Override
    protected int initContentView() {
        return R.layout.activity_city_list;
    }

    @Override
    public void initWidget() {
        // findViews must run first because it fills every view field used below, and initSetView
        // then builds the adapter that reqNet later refreshes.
        findViews();
        pinyinComparator = new PinyinComparator();
        // 设置标题和返回键
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.change_city);
        // The header shows an empty text until a city has been picked.
        if (MyApplication.currentCity != null) {
            tv_current_city.setText(MyApplication.currentCity.cityName);
        } else {
            tv_current_city.setText("");
        }
        fileCache = new FileCache(getApplicationContext());
        initSetView();
    }

    private void initSetView() {
        sideBar.setTextView(tv_dialog);
        // The header is added before setAdapter, so it takes list position 0 and every city row
        // sits one position lower.
        listview.addHeaderView(header);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter gives -1 when no city starts with the touched letter; otherwise the
                // header count is added because ListView positions include the header, e.g.
                // adapter position 5 with one header selects row 6.
                if (position != -1) {
                    listview.setSelection(position + listview.getHeaderViewsCount());
                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored; positions 1 to cities.size() map to
                // adapter index position - 1.
                if (position >= 1 && position <= cities.size()) {
                    City city = (City) adapter.getItem(position - 1);
                    MyApplication.currentCity = city;
                    EventBus.getDefault().post(city);
                    finish();
                }
            }
        });

        adapter = new SortAdapter(this, cities);
        listview.setAdapter(adapter);
    }

    private void findViews() {
        toolbar = find(R.id.toolbar);
        listview = find(R.id.listview);
        tv_dialog = find(R.id.tv_dialog);
        sideBar = find(R.id.sidebar);
        // The header is inflated with no parent, and the current-city text view lives inside it
        // rather than in the activity layout.
        header = View.inflate(getApplicationContext(), R.layout.item_city_head, null);
        tv_current_city = header.findViewById(R.id.tv_current_city);
    }

    @Override
    public void widgetClick(View v) {

    }


    /**
     * Runs on every onResume, so the list is reloaded each time the screen comes back to the
     * front.
     */
    private void reqNet() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                // The cache is keyed by the city URL, the same key save2File writes under after a
                // network fetch.
                FileCache.Data data = fileCache.loadFromFile(UrlValues.URL_CITIES);
                if (data != null) {
                    // 86400000 ms is 24 hours; a cache saved 25 hours ago fails this test and
                    // falls through to return false.
                    long currentTimeMillis = System.currentTimeMillis();
                    long cacheTimestramp = data.timestramp;
                    // 缓存时间不足1天，直接读取缓存，否则从后台获取
                    if (currentTimeMillis - cacheTimestramp <= 86400000L) {
                        LogUtil.i(TAG, "从缓存中加载'城市列表'数据成功~");
                        // 视图只能在主线程中刷新
                        final String jsonStr = data.jsonStr;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseDataAndRefreshView(jsonStr);
                            }
                        });
                        // True tells onPostExecute the cache was used, so no request is sent.
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean fromCache) {
                //  缓存不可用 ，从后台拉取数据
                if (!fromCache) {
                    // onPostExecute runs on the main thread, so the network request is started
                    // from there only when the cache was missing or stale.
                    NetCallBack callback = new NetCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            parseDataAndRefreshView(data);

                            // The cache is written only after a successful response, so later
                            // loads within the one-day window can skip the network.
                            fileCache.save2File(UrlValues.URL_CITIES, data);
                        }

                        @Override
                        public void onTips(String msg) {
                            ToastUtil.showShort(getApplicationContext(), msg);
                        }

                        @Override
                        public void onErr(VolleyError err) {

                        }
                    };
                    NetHelper.reqNet4Data(CityListActivity.this, UrlValues.URL_CITIES, null, callback);
                }
            }
        }.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        reqNet();
    }

    /**
     * 解析返回数据并刷新视图
     *
     * @param data 需要解析的数据
     */
    private void parseDataAndRefreshView(String data) {
        // Expects a JSON array of City objects; only a non-empty result replaces the list.
        Gson gson = new Gson();
        List<City> cities_tmp = gson.fromJson(data, new TypeToken<ArrayList<City>>() {
        }.getType());
        if (cities_tmp != null && cities_tmp.size() > 0) {
            // An empty or null result leaves the list and adapter untouched.
            cities.clear();
            cities.addAll(cities_tmp);
            // Sorting happens before notifyDataSetChanged so both the rows and
            // getPositionForSection see the pinyin order.
            Collections.sort(cities, pinyinComparator);
            adapter.notifyDataSetChanged();
        }
        LogUtil.i(CityListActivity.this, "cities length :" + cities.size());
    }

}
