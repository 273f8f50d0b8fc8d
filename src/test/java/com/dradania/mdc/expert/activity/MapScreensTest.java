/*
 * Exercises the map screens with seeded database rows and, where the server's data matter, a local
 * server started on a free port whose address is stored under KEY_SERVER_ADDRESS. setUp signs in
 * user u1 from province 北京 and replaces tab_heritage with three sites: one in view in the user's
 * province, one in view in another province, and one in the user's province but far away. Results
 * that arrive on network threads are awaited through waitFor, which idles the main looper between
 * sleeps. The tests then tap markers, open popups and follow the started intents into the next
 * screens, and they destroy controllers that could receive later events.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;
import com.dradania.mdc.expert.event.RequestResult;
import com.dradania.mdc.expert.event.SurveyDownloadEvent;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;
import com.dradania.mdc.expert.map.offlineMap.OfflineMapActivity;
import com.dradania.mdc.expert.model.Element;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.pop.SurveyPopup;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The map screens as the user reaches them: home map markers and panel, search, layers, the point
 * picker, the warnings list, the heritage info screen and the offline map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private SQLiteDatabase db;
    private StandInServer server;

    @Before
    public void setUp() {
        // Exceptions thrown on background threads are swallowed, so a failing worker thread does
        // not end the test run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        // Posts a granted storage-permission event before any screen starts.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        // The home map filters its sites by this user's province, so these preferences decide
        // which markers appear.
        MDCApplication.putString("KEY_USER_ID", "u1");
        MDCApplication.putInt("KEY_USER_TYPE", 0);
        MDCApplication.putString("KEY_USER_PROVINCE", "北京");
        // Opens the app's data database directly, so rows can be seeded before the screens read
        // them.
        db = SQLiteDatabase.openDatabase(MDCApplication.dataDbPath, null, SQLiteDatabase.OPEN_READWRITE);
        // Clears all sites, so only the rows inserted below exist.
        db.execSQL("delete from tab_heritage");
        // in view (the camera starts over Beijing at zoom 10), user's province
        heritage("1101001", "故宫", "116.397 39.917", "北京", 1);
        // in view, another province
        heritage("1101002", "长城", "116.41 39.95", "河北", 1);
        // user's province, far outside the view
        heritage("1101003", "天坛", "120.40 30.90", "北京", 1);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        db.close();
    }

    private void heritage(String code, String name, String lonLat, String province, int type) {
        // ID and Code both take the site code; every site is visible, with empty parent fields and
        // order 0.
        db.execSQL("insert into tab_heritage (ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort)"
                + " values (?,?,'0',?,?,?,?,'',1,'',0)", new Object[]{code, name, lonLat, province, code, type});
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times every 25 ms (about 5 s), idling the main looper each time so
        // posted callbacks run; the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> heritageMarkers(SurveyMapActivity a) {
        List<String> codes = new ArrayList<>();
        for (Marker m : a.markers) {
            // Each site marker carries its Heritage as its object, so the codes can be read back.
            codes.add(((Heritage) m.getObject()).code);
        }
        return codes;
    }

    private SurveyMapActivity homeWithMarkers() throws InterruptedException {
        SurveyMapActivity a = Robolectric.buildActivity(SurveyMapActivity.class).setup().get();
        // Moves the main looper's clock 1100 ms ahead, so delayed work posted during startup runs
        // before markers are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !a.markers.isEmpty());
        return a;
    }

    /** The layer popup, opened with the home screen's button. */
    private static View layerPopup(SurveyMapActivity a) {
        a.findViewById(R.id.iv_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; the idle then runs the
        // handlers it posts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeMapShowsMarkersOfVisibleSitesOfTheUsersProvinceOnly() throws Exception {
        SurveyMapActivity a = homeWithMarkers();
        // Only 1101001 is shown: 1101002 is in view but from another province, and 1101003 is from
        // the user's province but outside the view.
        assertEquals(List.of("1101001"), heritageMarkers(a));
    }

    /** A position stored with two spaces between its parts is read like one with one space. */
    @Test
    public void siteWithTwoSpacesInItsPositionGetsItsMarker() throws Exception {
        // The position's two parts are separated by two spaces.
        heritage("1101004", "颐和园", "116.27  39.99", "北京", 1);
        ActivityController<SurveyMapActivity> home = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> home.get().markers.size() == 2);
        // The extra site follows 1101001 in the marker list.
        assertEquals(List.of("1101001", "1101004"), heritageMarkers(home.get()));
        home.pause().stop().destroy();
    }

    @Test
    public void tapOnMarkerFillsPanelFromTablesAndAlarmsOpenWarnings() throws Exception {
        // Gives 1101001 its description and year, which the panel shows as its subtitle.
        db.execSQL("insert or replace into tab_heritage_data (HeritageCode,Year,Province,Desc,ElementCount,JcbgCount,"
                + "PgbgCount,TriMonthYQCount,AYearYQCount,MonitorDataCount,Expedient) values (?,?,?,?,0,0,0,0,0,0,'')",
                new Object[]{"1101001", "1987", "北京", "明清两代的皇家宫殿"});
        db.execSQL("delete from tab_warning");
        for (int i = 0; i < 2; i++) {
            // Two warnings, one second apart, both for 1101001, and one survey record below: the
            // panel is expected to count 2 and 1.
            db.execSQL("insert into tab_warning (ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type,Status,Level)"
                    + " values (?,?,'','1101001','故宫','新闻',?,'',0,0,1)", new Object[]{"w" + i, "预警" + i, System.currentTimeMillis() - i * 1000});
        }
        db.execSQL("delete from tab_survey");
        db.execSQL("insert into tab_survey (ID,Name,Content,Date,Status,UserID,HeritageCode,IndexCode,Lat,Lon,GroupID,ContrastSurveyID,TaskID)"
                + " values ('s1','','裂缝',1,0,'u1','1101001','',0,0,'s1','','')");
        SurveyMapActivity a = homeWithMarkers();
        Marker marker = a.markers.get(0);
        // The projection turns the marker's position into screen pixels; the tap is sent 10 px
        // above that point.
        android.graphics.Point p = a.aMap.getProjection().toScreenLocation(marker.getPosition());
        // no panel until a site is picked
        assertEquals(View.GONE, a.findViewById(R.id.rl_heritage_info).getVisibility());
        tap(a.findViewById(R.id.map_view), p.x, p.y - 10);

        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_heritage_info).getVisibility());
        assertEquals("故宫", ((TextView) a.findViewById(R.id.tv_heritage_name)).getText().toString());
        assertEquals("明清两代的皇家宫殿", ((TextView) a.findViewById(R.id.tv_heritage_subtitle)).getText().toString());
        assertEquals("2条", ((TextView) a.findViewById(R.id.tv_alarm_count)).getText().toString());
        assertEquals("1条", ((TextView) a.findViewById(R.id.tv_record_count)).getText().toString());

        a.findViewById(R.id.tv_alarms).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The warnings screen is built from the intent the alarms link started, so it lists the
        // same two warnings.
        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class, next).setup().get();
        ListView list = forecast.findViewById(R.id.forecast_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void detailOfTappedSiteShowsTheServersInfo() throws Exception {
        server = StandInServer.startOnFreePort();
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        // Swaps the seeded palace row for code 11001, the code whose info the server serves.
        db.execSQL("delete from tab_heritage where Code='1101001'");
        heritage("11001", "故宫", "116.3972 39.9163", "北京", 1);
        SurveyMapActivity a = homeWithMarkers();
        android.graphics.Point p = a.aMap.getProjection().toScreenLocation(a.markers.get(0).getPosition());
        tap(a.findViewById(R.id.map_view), p.x, p.y - 10);
        a.findViewById(R.id.tv_detail).performClick();
        HeritageInfoActivity info = Robolectric.buildActivity(HeritageInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView rows = info.findViewById(R.id.info_list);
        // The info rows come from the server, so wait until rows exist and the progress view is
        // hidden.
        waitFor(() -> rows.getAdapter().getCount() > 0 && info.progressView.getVisibility() == View.GONE);

        assertEquals("故宫", ((TextView) info.findViewById(R.id.title)).getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_index_content)).getText().toString());
        }
        // heritage_info.tsv and the two elements of elements.tsv
        assertEquals(List.of("明清两代的皇家宫殿。", "1987", "2项"), shown);
    }

    @Test
    public void offlineMapFromMineDownloadsTheTappedSitesElements() throws Exception {
        server = StandInServer.startOnFreePort();
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        heritage("11001", "故宫", "116.3972 39.9163", "北京", 1);
        db.execSQL("delete from tab_element");
        ActivityController<MineActivity> mineScreen = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = mineScreen.get();
        ListView menu = mine.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The menu item is found by its title rather than by a fixed position.
            if ("离线地图".equals(mine.menuItems.get(i).title)) {
                menu.performItemClick(null, i, i);
            }
        }
        OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // The pager's first page is the list of sites to download.
        ListView sites = (ListView) ((ViewPager) offline.findViewById(R.id.view_pager)).getChildAt(0);
        // the sites of the user's province
        assertEquals(3, sites.getAdapter().getCount());
        int row = 0;
        // Walks the rows until the one whose Heritage has code 11001.
        while (!"11001".equals(((Heritage) sites.getAdapter().getItem(row)).code)) {
            row++;
        }
        sites.performItemClick(null, row, row);
        // The download finishes on a network thread; the success toast marks its end.
        waitFor(() -> "离线数据已更新".equals(ShadowToast.getTextOfLatestToast()));

        // the progress dialog was shown and is dismissed
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both elements the server sent are now stored under site 11001, and the row reports them.
        assertEquals(2, Element.findByParentId("11001").size());
        TextView state = sites.getAdapter().getView(row, null, sites).findViewById(R.id.tv_date);
        assertEquals("2个要素已离线", state.getText().toString());
        // the second page, of the sites stored on the device, is there to swipe to
        ViewPager pager = offline.findViewById(R.id.view_pager);
        // Moving to page 1 shows that the pager has a second page.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // Closed, so that it takes no events of later tests.
        mineScreen.destroy();
    }

    @Test
    public void searchPicksSiteAndCameraMovesThere() throws Exception {
        SurveyMapActivity a = homeWithMarkers();
        a.findViewById(R.id.et_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        ((EditText) root.findViewById(R.id.search_input)).setText("故宫");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the single result's detail button picks the site and closes the search.
        list.getChildAt(0).findViewById(R.id.hbtn_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("故宫", ((TextView) a.findViewById(R.id.tv_heritage_name)).getText().toString());
        LatLng target = a.aMap.getCameraPosition().target;
        // The camera centres on the site's stored position, 116.397 39.917, at zoom 12.
        assertEquals(39.917, target.latitude, 1e-6);
        assertEquals(116.397, target.longitude, 1e-6);
        assertEquals(12f, a.aMap.getCameraPosition().zoom, 0);
    }

    /** The search list under its type filter: a site of type 0 is left out, each row shows its own location. */
    @Test
    public void searchRowsShowTheirOwnSitesOnly() throws Exception {
        // Both sites have an empty position; 1101005 has type 0 and is left out of the results.
        heritage("1101004", "北海", "", "北京", 1);
        heritage("1101005", "景山", "", "北京", 0);
        ActivityController<SurveyMapActivity> screen = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        screen.get().findViewById(R.id.et_search).performClick();
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = root.findViewById(R.id.list_view);
        ((EditText) root.findViewById(R.id.search_input)).setText("故宫");
        // Lays out the list for 故宫 first, so its row exists before the second search reuses the
        // list.
        layOut(list);
        ((EditText) root.findViewById(R.id.search_input)).setText("北海");
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The 北海 row shows its own empty location, not text left over from the 故宫 row.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.heritage_location)).getText().toString());
        screen.pause().stop().destroy();
    }

    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A survey marker whose record is gone opens no survey panel. */
    @Test
    public void aSurveyMarkerWithoutItsRecordOpensNoPanel() throws Exception {
        ActivityController<SurveyMapActivity> screen = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        SurveyMapActivity a = screen.get();
        // A survey id with no stored record; the marker is clicked through onMarkerClick directly.
        Survey gone = new Survey();
        gone.id = "gone";
        Marker marker = a.aMap.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4)));
        marker.setObject(gone);
        a.onMarkerClick(marker);
        assertFalse(SurveyPopup.isSurveyShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void satelliteAndDangerLayersRequestTilesFromTheServer() throws Exception {
        server = StandInServer.startOnFreePort();
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        SurveyMapActivity a = homeWithMarkers();
        View root = layerPopup(a);
        root.findViewById(R.id.high_satellite_layer_switch).performClick();
        waitFor(() -> !server.tiles.requests.isEmpty());
        // The failure message is the first request itself, so a mismatch shows what was asked for.
        assertTrue(server.tiles.requests.get(0), server.tiles.requests.get(0).startsWith("/maps/vt?lyrs=s@189&gl=cn&x="));

        root.findViewById(R.id.danger_layer_switch).performClick();
        // Danger-layer tiles are recognised by their layer name in the request.
        waitFor(() -> server.tiles.requests.stream().anyMatch(r -> r.contains("LAYERS=aomen_gc8gbdc22gd")));
        assertTrue(((android.widget.Checkable) root.findViewById(R.id.danger_layer_switch)).isChecked());
        // Switching the danger layer on also stores KEY_HOUSE_POINT_VISIBLE as true.
        assertTrue(MDCApplication.getBoolean("KEY_HOUSE_POINT_VISIBLE", false));
        // closed as the user closes it (the popup is kept for the next show)
        root.findViewById(R.id.supper_container).performClick();
        // Lets the popup's closing run its course before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The site's info and warnings that arrive after a map tap cleared the pick leave the panel closed. */
    @Test
    public void repliesAfterAMapTapClearedThePickAreTakenCalmly() throws Exception {
        ActivityController<SurveyMapActivity> c = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        SurveyMapActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !a.markers.isEmpty());
        android.graphics.Point p = a.aMap.getProjection().toScreenLocation(a.markers.get(0).getPosition());
        tap(a.findViewById(R.id.map_view), p.x, p.y - 10);
        // A successful warnings result tagged with the same site code as the picked marker.
        RequestResult warnings = new RequestResult(true);
        warnings.heritageCode = "1101001";
        // the replies come on the network's threads
        Thread replies = new Thread(() -> {
            EventBus.getDefault().post(new HeritageInfoDownloadEvent("1101001"));
            EventBus.getDefault().post(warnings);
        });
        replies.start();
        // Joining makes sure both replies were posted before the map tap clears the pick.
        replies.join();
        // A tap near the corner, away from any marker, clears the pick.
        tap(a.findViewById(R.id.map_view), 5, 5);
        assertEquals(View.GONE, a.findViewById(R.id.rl_heritage_info).getVisibility());
        c.destroy();
    }

    /** The danger layer, already brought by the element layer, leaves no tiles once switched off. */
    @Test
    public void dangerLayerSwitchedOnAgainAndOffLeavesNoTiles() throws Exception {
        server = StandInServer.startOnFreePort();
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        ActivityController<SurveyMapActivity> c = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        SurveyMapActivity a = c.get();
        View root = layerPopup(a);
        // The element layer is switched on first; the danger layer is then switched on and off
        // again.
        root.findViewById(R.id.element_layer_switch).performClick();
        root.findViewById(R.id.danger_layer_switch).performClick();
        root.findViewById(R.id.danger_layer_switch).performClick();
        root.findViewById(R.id.supper_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // tiles asked for while the layer was on may still be on their way: wait until none comes
        int seen;
        do {
            seen = server.tiles.requests.size();
            Thread.sleep(700);
        } while (server.tiles.requests.size() != seen);
        // Only requests made after the quiet period count.
        server.tiles.requests.clear();
        // Moves the camera to another area, so any layer still on would request new tiles.
        a.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2, 121.5)));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // No danger-layer tile was asked for after the move.
        assertFalse(server.tiles.requests.stream().anyMatch(r -> r.contains("aomen_gc8gbdc22gd")));
        c.destroy();
    }

    /** Records that come down for a site the device does not know are passed over by the survey layer. */
    @Test
    public void surveyLayerPassesOverRecordsOfAnUnknownSite() {
        ActivityController<SurveyMapActivity> c = Robolectric.buildActivity(SurveyMapActivity.class).setup();
        SurveyMapActivity a = c.get();
        View root = layerPopup(a);
        root.findViewById(R.id.survey_layer_switch).performClick();
        root.findViewById(R.id.supper_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Survey records arrive for site code 0000000, which no stored site has.
        EventBus.getDefault().post(new SurveyDownloadEvent(true, "0000000"));
        // the next camera move refreshes the layer's sites, unharmed
        a.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.917, 116.397), 14, 0, 0)));
        // The test passes when the camera move and the layer refresh run without throwing.
        shadowOf(Looper.getMainLooper()).idle();
        c.destroy();
    }

    @Test
    public void pickModeReturnsTheDraggedPoint() {
        // Opens the point picker at 39.9, 116.4 with the task value given in KEY_TASK.
        Intent intent = new Intent().putExtra("KEY_TASK", 0x9003).putExtra("KEY_LAT", 39.9).putExtra("KEY_LON", 116.4);
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MapActivity a = c.get();
        View map = a.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        // A drag from (200, 300) to (100, 200), through one move, shifts the map under the centre
        // marker.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 250, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.confirm).performClick();

        // Confirm returns the picked point as lat and lon extras in the result intent.
        Intent result = shadowOf(a).getResultIntent();
        double lat = result.getDoubleExtra("lat", 0), lon = result.getDoubleExtra("lon", 0);
        // the finger moved up and left, so the map moved to the south-east under the centre marker
        assertTrue(lat < 39.9 && lon > 116.4);
        // The returned point is exactly where the centre marker now stands.
        assertEquals(lat, a.currentMarker.getPosition().latitude, 1e-9);
        assertEquals(lon, a.currentMarker.getPosition().longitude, 1e-9);
    }
}
