/*
 * These tests cover the city picker. The first reaches it from Home's city label and checks the
 * order of its ListView, which has one header row followed by the cities sorted by initial, with
 * the two digit-led names last. It also checks the reload on resume, the side bar's letter jump,
 * and that picking a city sets MyApplication.currentCity, which Home shows once it resumes. A
 * second test plants a cities reply in FileCache, then ages it past a day to force a fresh fetch.
 * A third test checks PinyinComparator on its own.
 */
package cn.zaldarix.app.home;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CityListActivity;
import cn.zaldarix.app.adapter.PinyinComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.views.SideBar;
import feezu.wcz_lib.tools.FileCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city list, reached from Home's city. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Header rows come first in the adapter, so reading starts after them and takes the
        // cityName of each City item.
        for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
            names.add(((City) a.getItem(i)).cityName);
        }
        return names;
    }

    private static ListView loaded(CityListActivity cities, int count) {
        ListView list = cities.findViewById(R.id.listview);
        // count + 1 allows for the one header row, the count asserted further down.
        assertTrue(TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1));
        return list;
    }

    @Test
    public void pickACityFromTheSortedList() {
        // The controller is kept so that Home can be paused while the picker is open and resumed
        // after the pick.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        TextView tvCity = home.findViewById(R.id.tv_city);
        // the advert loader has landed too: Home's second resume starts another one over the same list
        assertTrue(TestBackend.idleUntil(() -> "杭州市".equals(tvCity.getText().toString())
                && "3".equals(((TextView) home.findViewById(R.id.tv_fenmu)).getText().toString())));
        tvCity.performClick();
        // Home is paused as it would be behind the picker, so its later resume is what refreshes
        // the city label.
        homeController.pause();
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CityListActivity cities = controller.get();
        ListView list = loaded(cities, 8);
        List<String> sorted = Arrays.asList("北京市", "长沙市", "杭州市", "南京市", "宁波市", "上海市", "798艺术区", "1912街区");
        assertEquals(sorted, names(list));
        // tv_current_city sits in the header row and shows the city that was current on entry.
        assertEquals("杭州市", ((TextView) list.findViewById(R.id.tv_current_city)).getText().toString());

        // A one-element array lets the anonymous observer count changes from inside the callback.
        int[] reloads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        controller.pause().resume();   // the list reloads on each resume (off the main thread), and is set up once
        // The wait needs a change notice from the adapter, the screen still open, and the same 9
        // items (8 cities plus the header).
        assertTrue(TestBackend.idleUntil(() -> reloads[0] > 0 && false == cities.isFinishing() && list.getAdapter().getCount() == 9));
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(sorted, names(list));

        SideBar bar = cities.findViewById(R.id.sidebar);   // "N" is the 14th of 27 letters
        // The touch lands at 13.5/27 of the bar's height, the middle of the 14th letter band, and
        // 5 px in from its left edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 13.5f / 27, 0));
        // Idling the main looper lets the jump the touch posted run before the first visible row
        // is read.
        shadowOf(cities.getMainLooper()).idle();
        assertEquals("南京市", ((City) list.getItemAtPosition(list.getFirstVisiblePosition())).cityName);

        // Position 6 counts the header at 0, so it is the sixth city in the sorted list, and its
        // id is 5.
        list.performItemClick(null, 6, 5);
        assertTrue(cities.isFinishing());
        assertEquals("上海市", MyApplication.currentCity.cityName);
        // Home's resume reads the new currentCity into its label.
        homeController.resume();
        assertEquals("上海市", tvCity.getText().toString());
    }

    @Test
    public void citiesKeptADay() throws Exception {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication());
        // The reply is saved before any picker exists, so the first picker reads it from the cache
        // instead of asking the server.
        cache.save2File(UrlValues.URL_CITIES, "[{\"cityId\":\"1\",\"cityName\":\"温州市\",\"initial\":\"W\"},"
                + "{\"cityId\":\"2\",\"cityName\":\"绍兴市\",\"initial\":\"S\"}]");
        CityListActivity fromCache = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // The two cached cities come out sorted by initial, so S comes before W whatever the order
        // in the cache.
        assertEquals(Arrays.asList("绍兴市", "温州市"), names(loaded(fromCache, 2)));

        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "json_cache").listFiles()[0];
        // The cache entry on disk is a FileCache.Data in JSON, so its timestamp can be edited and
        // written back.
        FileCache.Data data = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()), "UTF-8"), FileCache.Data.class);
        // 86400000 ms is 24 h and 60000 ms is one minute, so the entry now looks a day and a
        // minute old.
        data.timestramp -= 86400000L + 60000L;   // saved a day and a minute ago
        Files.write(saved.toPath(), new Gson().toJson(data).getBytes("UTF-8"));
        CityListActivity fetched = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Eight names means the stale entry was passed over and the server's list was loaded.
        assertEquals(8, names(loaded(fetched, 8)).size());
    }

    @Test
    public void citiesUnderHashKeepOneOrder() {
        City a = new City();
        a.initial = "#";
        City b = new City();
        b.initial = "#";
        City h = new City();
        h.initial = "H";
        PinyinComparator c = new PinyinComparator();
        // Two cities under "#" compare as 0 in both directions, so a sort leaves their relative
        // order unchanged.
        assertEquals(0, c.compare(a, b));
        assertEquals(0, c.compare(b, a));
        // "#" sorts after a letter, from either side of the comparison.
        assertTrue(c.compare(a, h) > 0 && c.compare(h, a) < 0);
    }
}
