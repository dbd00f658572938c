/*
 * Opens CarOrStationLocActivity2 on the store extras and checks the Baidu map's marker and info
 * card. It then presses 'go there', which opens NaviGuideActivity with start and end route nodes.
 * The system property zaldarix.location sets where the device is: unset gives the default
 * location, "none" gives no fix, and a coordinate pair puts the user there. The picker test
 * confirms the return station twice, once unmoved and once after a move that was cancelled, and
 * the backend keeps S3 both times.
 */
package cn.zaldarix.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.common.NaviGuideActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station map (CarOrStationLocActivity2, type "1") with the extras the order screens put for
 * the pick-up store R1 (武林门店); the user stands at the default location, some 350 m away. Also
 * the return-station picker (type "3") of an order in use.
 */
@RunWith(RobolectricTestRunner.class)
public class StationMapTest {

    @Before
    public void setUp() {
        TestBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // The property is process-wide, so without clearing it a test's location would carry into
        // the next test.
        System.clearProperty("zaldarix.location");
    }

    private static CarOrStationLocActivity2 storeMap() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarOrStationLocActivity2.class);
        i.putExtra("latitude", "30.2760");
        i.putExtra("longitude", "120.1580");
        i.putExtra("type", "1");
        i.putExtra("stationType", "0");
        i.putExtra("pickCarAddress", "杭州市拱墅区体育场路218号");
        CarOrStationLocActivity2 map = Robolectric.buildActivity(CarOrStationLocActivity2.class, i)
                .setup().windowFocusChanged(true).get();
        // Lets the location fix and the info card arrive before the tests look at them.
        TestBackend.idleFor(1000);
        return map;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void storeMarkerCardAndGoThere() {
        CarOrStationLocActivity2 map = storeMap();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
        Marker store = baidu.getMarkers().get(0);
        assertEquals(30.2760, store.getPosition().latitude, 1e-6);
        assertEquals(120.1580, store.getPosition().longitude, 1e-6);
        View card = baidu.getInfoWindow().getView();
        assertEquals("杭州市拱墅区体育场路218号", text(card, R.id.tv_addr));
        // The distance is in metres with two decimals and in the 300s, matching the user standing
        // some 350 m away.
        assertTrue(text(card, R.id.tv_distance), text(card, R.id.tv_distance).matches("3\\d\\d\\.\\d\\d米"));
        assertEquals("杭州市拱墅区武林广场1号", text(card, R.id.tv_nearby));

        map.findViewById(R.id.rl_go_there).performClick();
        TestBackend.idleUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
        // The bottom panel hides once the route is requested.
        assertEquals(View.GONE, map.findViewById(R.id.ll_panel_bottom).getVisibility());
        NaviGuideActivity guide = TestBackend.follow(map, NaviGuideActivity.class);
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getIntent().getSerializableExtra("start_node");
        BNRoutePlanNode end = (BNRoutePlanNode) guide.getIntent().getSerializableExtra("end_node");
        // The start node is the user's position, at latitude 30.2741. The end node is the store,
        // at longitude 120.1580 from the extras.
        assertEquals(30.2741, start.getLatitude(), 1e-6);
        assertEquals(120.1580, end.getLongitude(), 1e-6);
        assertEquals("我的位置", text(guide.getWindow().getDecorView(), R.id.tv_start));
        assertEquals("杭州市拱墅区体育场路218号", text(guide.getWindow().getDecorView(), R.id.tv_end));
    }

    @Test
    public void goThereBeforeAnyFixIsRefused() {
        System.setProperty("zaldarix.location", "none");   // the device finds no location
        CarOrStationLocActivity2 map = storeMap();
        map.findViewById(R.id.rl_go_there).performClick();
        TestBackend.idleFor(500);
        assertEquals("暂时没有获取到您的地理位置,请稍后重试!", ShadowToast.getTextOfLatestToast());
        // No route is started and the bottom panel stays visible.
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_panel_bottom).getVisibility());
    }

    @Test
    public void pickerConfirmedUnmovedKeepsThePresetStation() {
        TestBackend.login();
        BackendServer.order("1007").addProperty("status", "2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarOrStationLocActivity2.class);
        i.putExtra("type", "3");
        i.putExtra("orderId", "1007");
        i.putExtra("stationId", "S3");
        // the preset station, second in the list, came without its name
        i.putExtra("data", "[{\"stationId\":\"S1\",\"stationName\":\"武林广场站\",\"latitude\":\"30.2745\",\"longitude\":\"120.1560\"},"
                + "{\"stationId\":\"S3\",\"latitude\":\"30.2590\",\"longitude\":\"120.1630\"},"
                + "{\"stationId\":\"S2\",\"stationName\":\"西湖文化广场站\",\"latitude\":\"30.2790\",\"longitude\":\"120.1640\"}]");
        CarOrStationLocActivity2 map = Robolectric.buildActivity(CarOrStationLocActivity2.class, i).setup().get();
        map.findViewById(R.id.rl_change_station).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts toasts now so the wait below cannot match an older toast with the same text.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.tv_sure1).performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("修改订单还车网点位置成功!", ShadowToast.getTextOfLatestToast());
        // Confirming without moving sends the preset S3, even though its entry came without a
        // name.
        assertEquals("S3", BackendServer.order("1007").get("returnStationId").getAsString());

        // moved to 西湖文化广场站 and cancelled: opened again, the picker shows the preset station
        map.findViewById(R.id.rl_change_station).performClick();
        View picker = dialog.findViewById(R.id.pv_station_list);
        // One row up, a fifth of the height, moves the selection by one entry.
        float row = Math.max(1, picker.getHeight() / 5f), y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - row, 0));
        TestBackend.idleFor(1000);
        // Cancel drops the moved choice.
        dialog.findViewById(R.id.tv_cancel1).performClick();
        map.findViewById(R.id.rl_change_station).performClick();
        dialog.findViewById(R.id.tv_sure1).performClick();
        // The first confirm already added one toast, so this waits for a second new one.
        assertTrue(TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts + 1));
        // The backend still holds S3, so the reopened picker was back on the preset station.
        assertEquals("S3", BackendServer.order("1007").get("returnStationId").getAsString());
    }

    @Test
    public void goThereFromBesideTheStoreIsRefused() {
        // A fix 0.0002° north and 0.0001° east of the store, a few tens of metres away, too close
        // for route planning.
        System.setProperty("zaldarix.location", "30.2762,120.1581");
        CarOrStationLocActivity2 map = storeMap();
        map.findViewById(R.id.rl_go_there).performClick();
        TestBackend.idleFor(500);
        assertEquals("距离太近,算路失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
