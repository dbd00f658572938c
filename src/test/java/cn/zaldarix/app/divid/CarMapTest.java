/*
 * These tests drive the car map screen with Robolectric. Each one opens the car list
 * (DividTimeRentalActivity2) with the given extras and waits for its rows. It then presses the
 * toolbar's map label to reach DividTimeMapActivity2 and works the BaiduMap inside its MapView:
 * markers, info-window bubbles, the address card, tabs, filters and the nearby searches. The
 * helpers at the end chain as open, then mapFrom or toMap, then click and TestBackend.follow.
 * markers() sorts the map's markers by the key their extra bundle carries, "car" or "store". The
 * filter picked on one screen is checked on the other, so state shared between list and map is
 * covered both ways.
 */
package cn.zaldarix.app.divid;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.NearbySearch;
import feezu.wcz_lib.tools.FileCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map (DividTimeMapActivity2) as the car list's map button opens it, and back to the list,
 * against the backend stand-in: 22 free cars near the default location in 杭州, 4 stores there.
 */
@RunWith(RobolectricTestRunner.class)
public class CarMapTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void tappedCarOpensItsBubbleThenItsDetail() {
        // With no extras, 20 car rows are expected, and mapFrom waits for 21 adapter items before
        // moving to the map.
        DividTimeMapActivity2 map = mapFrom(new Intent(), 20);
        BaiduMap baidu = baidu(map);
        // The first wait passes a null key, so any visible marker counts, including cluster
        // markers whose bundle may hold no "car" entry.
        assertTrue(TestBackend.idleUntil(() -> !markers(baidu, null).isEmpty()));
        // Cars parked together are one cluster; zooming in splits them into cars.
        assertTrue(TestBackend.idleUntil(() -> {
            // Each pass that still finds no car marker zooms in one level and idles 100 ms so the
            // map can redraw. idleUntil repeats the pass, so several zoom steps can happen before
            // a single car shows.
            if (markers(baidu, "car").isEmpty()) {
                map.findViewById(R.id.rl_zoomin).performClick();
                TestBackend.idleFor(100);
            }
            return !markers(baidu, "car").isEmpty();
        }));
        Marker car = markers(baidu, "car").get(0);
        // The marker's extra bundle carries the DivideCarBean it was drawn for, under "car". The
        // bubble and the detail intent are checked against this bean, not against fixed values.
        DivideCarBean bean = (DivideCarBean) car.getExtraInfo().getSerializable("car");
        // performMarkerClick must report the click as handled, and that handler is what puts up
        // the info window read on the next line.
        assertTrue(baidu.performMarkerClick(car));
        View bubble = baidu.getInfoWindow().getView();
        assertEquals(bean.carName, text(bubble, R.id.tv_car_name));
        // This is the suffix the bubble shows for the default tab, the one active when the list is
        // opened without extras. After the second tab is picked, the list shows "/日均" instead.
        assertEquals("/时均", text(bubble, R.id.tv_hour_day));
        bubble.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call in the same test
        // sees only starts made after this one.
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(DivideCarDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(bean.carId, detail.getStringExtra("carId"));
        // businessType "3" is the value HomeTest's map button hands over as the hourly filter
        // type.
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void tappedStorePagesThroughItsCarTypesAndOpensBooking() {
        // The booking extras switch the list into the mode whose map shows the four store markers
        // instead of cars.
        Intent book = new Intent().putExtra("book", true).putExtra("activityName", "HomeActivity");
        // In booking mode the list loads 12 rows, so mapFrom waits for 13 items.
        DividTimeMapActivity2 map = mapFrom(book, 12);
        BaiduMap baidu = baidu(map);
        assertTrue(TestBackend.idleUntil(() -> markers(baidu, "store").size() == 4));
        Marker r1 = null;
        // A store is recognised by the storeName of the first entry in its carTypes. Each store
        // bean lists the car types offered at that store.
        for (Marker m : markers(baidu, "store")) {
            if ("武林门店".equals(((StoreInMapBean) m.getExtraInfo().getSerializable("store")).carTypes.get(0).storeName)) r1 = m;
        }
        assertTrue(baidu.performMarkerClick(r1));
        View bubble = baidu.getInfoWindow().getView();
        // The bubble pages through the store's car types one at a time. "1/4" means the first of
        // four, and the right arrow moves it to "2/4", which shows a different car name.
        assertEquals("1/4", text(bubble, R.id.tv_index_in_page));
        assertEquals("大众朗逸", text(bubble, R.id.tv_car_name));
        bubble.findViewById(R.id.ibn_arrow2right).performClick();
        assertEquals("2/4", text(bubble, R.id.tv_index_in_page));
        assertEquals("本田雅阁", text(bubble, R.id.tv_car_name));
        // Tapping the car info books the type on the current page. The carId in the detail intent
        // is therefore that of the second type, not the first.
        bubble.findViewById(R.id.rl_car_info).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(ReserveCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T3_R1", detail.getStringExtra("carId"));
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void addressCardDistrictsSearchLocateAndZoom() {
        DividTimeMapActivity2 map = mapFrom(new Intent(), 20);
        BaiduMap baidu = baidu(map);
        TextView loc = map.findViewById(R.id.tv_loc), zone = map.findViewById(R.id.tv_zone);
        // A fixed second of idling comes first, and only then is the address card polled until it
        // has text.
        TestBackend.idleFor(1000);
        assertTrue(TestBackend.idleUntil(() -> loc.getText().length() > 0));
        assertEquals("杭州市拱墅区体育场路", loc.getText().toString());
        assertEquals("拱墅区", zone.getText().toString());

        // The districts of the city, from the server and kept in FileCache; a pick recentres.
        map.findViewById(R.id.rl_zone).performClick();
        ListView districts = map.findViewById(R.id.listview_district);
        // The district list has nine entries for this city.
        assertTrue(TestBackend.idleUntil(() -> districts.getAdapter().getCount() == 9));
        // The districts reply was stored in FileCache under the districts URL with the city query
        // appended.
        assertNotNull(new FileCache(map).loadFromFile(UrlValues.URL_DISTRICTS + "?city=杭州市"));
        TestBackend.idleFor(1000);
        // performItemClick with position 4 and id 4 picks the fifth district. Both the zone label
        // and the map centre follow the pick.
        districts.performItemClick(null, 4, 4);
        TestBackend.idleFor(1000);
        assertEquals("滨江区", zone.getText().toString());
        // A tolerance of 1e-4 degrees of latitude is about 11 m on the ground.
        assertEquals(30.208, baidu.getMapStatus().target.latitude, 1e-4);

        // Search an address in the city, pick it, and the map goes there.
        map.findViewById(R.id.et_search).performClick();
        // The field is clicked before any text is set, and this pause lets that click take effect
        // before typing.
        TestBackend.idleFor(1000);
        ((TextView) map.findViewById(R.id.et_search)).setText("龙翔");
        ListView addrs = map.findViewById(R.id.listview);
        // Setting the text alone fills the address list, and exactly one match is expected for
        // this query.
        assertTrue(TestBackend.idleUntil(() -> addrs.getAdapter().getCount() == 1));
        addrs.performItemClick(null, 0, 0);
        TestBackend.idleFor(1500);
        assertEquals(30.259, baidu.getMapStatus().target.latitude, 1e-4);
        // After the move, the address card is read again for the new centre, so it changes away
        // from the district's address.
        assertTrue(TestBackend.idleUntil(() -> "杭州市上城区延安路".equals(loc.getText().toString())));

        // Locate me, then zoom out.
        map.findViewById(R.id.ibn_your_loc).performClick();
        // The locate button brings the centre back to the device fix at 30.2741, the same point
        // the nearby-search tests use.
        assertTrue(TestBackend.idleUntil(() -> Math.abs(baidu.getMapStatus().target.latitude - 30.2741) < 1e-4));
        float zoom = baidu.getMapStatus().zoom;
        map.findViewById(R.id.rl_zoomout).performClick();
        // One press of zoom-out lowers the zoom by exactly one level, checked to within 1e-3.
        assertEquals(zoom - 1, baidu.getMapStatus().zoom, 1e-3);

        // With no fix (the device here always has one) the dialog's 设置 opens the location settings.
        ((DialogUtils) TestBackend.field(DividTimeMapActivity2.class, "dialogUtilsOpenGPS", map)).showDiscountDialog();
        CarDetailTest.shown("打开定位开关").findViewById(R.id.dialog_textView_right).performClick();
        Intent settings = shadowOf(map).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The settings intent carries only the action and no component, so the system picks the
        // screen that handles it.
        assertNull(settings.getComponent());
    }

    @Test
    public void tabAndFilterBeforeTheCentreIsReadLoadThem() {
        DividTimeRentalActivity2 list = open(new Intent());
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        // 21 items is the same 20 rows plus one, seen from the list before it is switched to the
        // map.
        assertTrue(TestBackend.idleUntil(() -> rv.getAdapter().getItemCount() == 21));
        DividTimeMapActivity2 map = toMap(list);
        DividTimeMapActivity2.latLng = null; // as before the map's first move has ended and the centre pin is read
        // The second tab is tapped while the centre is still unread, and idleUntilAnswered lets
        // its request complete before the filter is used.
        map.findViewById(R.id.mrl_title2).performClick();
        assertTrue(TestBackend.idleUntilAnswered());
        map.findViewById(R.id.mrl_filter).performClick();
        // The filter is a PopupWindow, found as the application shadow's most recently shown
        // popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.cb_price44).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        BaiduMap baidu = baidu(map);
        // With the second tab and the cb_price44 band, two cars remain on the map even though both
        // choices were made before the centre was known.
        assertTrue(TestBackend.idleUntil(() -> markers(baidu, "car").size() == 2));
    }

    @Test
    public void switchingListAndMapKeepsTheFilter() {
        DividTimeRentalActivity2 list = open(new Intent());
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        assertTrue(TestBackend.idleUntil(() -> rv.getAdapter().getItemCount() == 21));
        list.findViewById(R.id.mrl_title2).performClick();
        // The tab switch is complete once the first row shows the daily suffix. Requiring more
        // than one child avoids reading a row that has not yet been laid out.
        assertTrue(TestBackend.idleUntil(() -> rv.getChildCount() > 1 && ((TextView) rv.getChildAt(0).findViewById(R.id.tv_hour_day)).getText().toString().equals("/日均")));
        list.findViewById(R.id.mrl_filter).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.cb_price44).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        // Three items means two cars plus the extra item, matching the two car markers the map
        // shows next.
        assertTrue(TestBackend.idleUntil(() -> rv.getAdapter().getItemCount() == 3));

        DividTimeMapActivity2 map = toMap(list);
        BaiduMap baidu = baidu(map);
        assertTrue(TestBackend.idleUntil(() -> markers(baidu, "car").size() == 2));
        // The map's own second tab is ticked, so the list's tab choice reached the map along with
        // the filter.
        assertTrue(((CheckBox) map.findViewById(R.id.cb_title2)).isChecked());

        // The map's toolbar label returns to the list, and click() checks that the map finishes as
        // the list opens.
        DividTimeRentalActivity2 back = (DividTimeRentalActivity2) click(map, "车辆列表", DividTimeRentalActivity2.class);
        RecyclerView rv2 = back.findViewById(R.id.my_recycler);
        assertTrue(TestBackend.idleUntil(() -> rv2.getAdapter().getItemCount() == 3));
        assertTrue(((CheckBox) back.findViewById(R.id.cb_title2)).isChecked());
        back.findViewById(R.id.mrl_filter).performClick();
        filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The freshly opened popup shows cb_price44 ticked, so the price band came back with the
        // list, not just its result count.
        assertTrue(((CheckBox) filter.findViewById(R.id.cb_price44)).isChecked());
    }

    /** BaiduMapHelper.setMarkers on the map screen's map: the marker stands where its bundle says. */
    @Test
    public void setMarkersPutsTheMarkerAtItsBundlesPlace() {
        BaiduMap baidu = baidu(mapFrom(new Intent(), 20));
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 30.2757);
        bundle.putDouble("longitude", 120.1583);
        // setMarkers takes the position from the bundle's "latitude" and "longitude" doubles.
        Marker marker = BaiduMapHelper.setMarkers(baidu, bundle);
        assertEquals(30.2757, marker.getPosition().latitude, 1e-6);
        // The marker returned is the one now on the map, not a detached copy.
        assertTrue(baidu.getMarkers().contains(marker));
    }

    /** Both nearby searches ask for the first page of places, not page 10. */
    @Test
    public void nearbySearchesAnswerTheFirstPage() {
        BaiduMap baidu = baidu(mapFrom(new Intent(), 20));
        LatLng here = new LatLng(30.2741, 120.1551);
        List<String> got = new ArrayList<>();
        // nearbySearch2 takes a keyword and reports three names in order. NearbySearch takes none,
        // and below it reports a single name for the same point.
        BaiduMapHelper.nearbySearch2(baidu, here, "广场", names(got, "nearbySearch2"));
        NearbySearch.getInstance(baidu).search(here, names(got, "NearbySearch"));
        // The two replies may land in either order, so they are matched with contains rather than
        // by index.
        assertTrue(TestBackend.idleUntil(() -> got.size() == 2));
        assertTrue(got.contains("nearbySearch2 武林广场,杭州大厦,西湖文化广场"));
        assertTrue(got.contains("NearbySearch 杭州大厦"));
    }

    /** A second NearbySearch.search while the first runs: only the second is answered, once, for its own place. */
    @Test
    public void nearbySearchAgainMidwayAnswersTheLatestOnce() {
        NearbySearch search = NearbySearch.getInstance(baidu(mapFrom(new Intent(), 20)));
        List<String> got = new ArrayList<>();
        search.search(new LatLng(30.2741, 120.1551), names(got, "first"));
        // The second search starts before the first has had any idle time to reply.
        search.search(new LatLng(30.2960, 120.2190), names(got, "second"));
        TestBackend.idleFor(1500);
        // Comparing with a one-element list shows two things: the first callback never ran and the
        // second ran exactly once. The 1500 ms wait gives a late first reply time to appear.
        assertEquals(java.util.Collections.singletonList("second 杭州东站"), got);
    }

    /** A search callback that notes the tag and the names found ("tag -" for nothing). */
    private static BaiduMapHelper.OnGotPoiDetailCallback names(List<String> got, String tag) {
        return new BaiduMapHelper.OnGotPoiDetailCallback() {
            @Override
            public void onGot(List<PoiInfo> result) {
                StringBuilder b = new StringBuilder();
                // Names are joined with commas and no leading comma, so [A, B] becomes "A,B". An
                // empty result leaves "tag " with a trailing space, which differs from
                // onGotNothing's "tag -".
                for (PoiInfo p : result) b.append(b.length() == 0 ? "" : ",").append(p.name);
                got.add(tag + " " + b);
            }

            @Override
            public void onGotNothing() {
                got.add(tag + " -");
            }
        };
    }

    /** The car list opened with these extras, loaded with this many rows, then its map button. */
    private static DividTimeMapActivity2 mapFrom(Intent intent, int rows) {
        DividTimeRentalActivity2 list = open(intent);
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        // The adapter holds one item more than the car rows, so a count of rows + 1 means loading
        // has finished.
        assertTrue(TestBackend.idleUntil(() -> rv.getAdapter().getItemCount() == rows + 1));
        return toMap(list);
    }

    private static DividTimeMapActivity2 toMap(DividTimeRentalActivity2 list) {
        // The toolbar button is found by its text, the app's mapTitle string, and following it
        // returns the map activity.
        DividTimeMapActivity2 map = (DividTimeMapActivity2) click(list,
                list.getString(R.string.mapTitle), DividTimeMapActivity2.class);
        // The map screen is given window focus by hand before the test drives it.
        map.onWindowFocusChanged(true);
        return map;
    }

    private static DividTimeRentalActivity2 open(Intent intent) {
        // setClass points the caller's intent at the list and keeps every extra already put on it.
        intent.setClass(RuntimeEnvironment.getApplication(), DividTimeRentalActivity2.class);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(DividTimeRentalActivity2.class, intent).setup().get();
    }

    /** Clicks the toolbar's text button and follows to the screen it opens. */
    private static android.app.Activity click(android.app.Activity from, String label, Class<? extends android.app.Activity> next) {
        Toolbar toolbar = from.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // Every TextView child whose text equals the label is clicked. If none matches,
            // nothing happens and the isFinishing assertion below fails.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) v.performClick();
        }
        // The toolbar button finishes the current screen as it opens the next, and follow then
        // builds that next screen from the started intent.
        assertTrue(from.isFinishing());
        return TestBackend.follow(from, next);
    }

    private static BaiduMap baidu(DividTimeMapActivity2 map) {
        return ((MapView) map.findViewById(R.id.mapview)).getMap();
    }

    /** The visible markers; with a key, only those whose bundle holds it. */
    private static List<Marker> markers(BaiduMap baidu, String key) {
        List<Marker> out = new ArrayList<>();
        for (Marker m : baidu.getMarkers()) {
            Bundle b = m.getExtraInfo();
            // Hidden markers are skipped, and so are markers with no extra bundle whenever a key
            // is given.
            if (m.isVisible() && (key == null || (b != null && b.containsKey(key)))) out.add(m);
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
