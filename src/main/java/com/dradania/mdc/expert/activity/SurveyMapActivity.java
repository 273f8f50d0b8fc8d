/*
 * Runs the main map screen: it shows heritage sites as AMap markers, opens an info panel for the
 * chosen site, and launches the survey, record, task and profile screens. onCreate builds the
 * views and the map, and initMap posts a delayed handler message. That message makes
 * loadHeritageList query favorites and sites on a worker thread, then hand the list to loadMarkers
 * on the UI thread. loadMarkers keeps or drops existing markers by visible region and zoom, then
 * streams the list through RxJava filters. Each finished camera move reruns loadMarkers. Choosing
 * a site fills the panel and requests downloads, and EventBus handlers use selectedHeritage to
 * refresh the panel's counts.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.HeritageDownloadEvent;
import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;
import com.dradania.mdc.expert.event.LocationPermissionEvent;
import com.dradania.mdc.expert.event.RequestResult;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.model.Element;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.HeritageData;
import com.dradania.mdc.expert.model.MapPoint;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.model.Warning;
import com.dradania.mdc.expert.map.LayerSwitcher;
import com.dradania.mdc.expert.pop.AlbumPopup;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.pop.ExpertFilterPopup;
import com.dradania.mdc.expert.pop.HeritageInfoPopup;
import com.dradania.mdc.expert.pop.LayerSwitcherPopup;
import com.dradania.mdc.expert.pop.SurveyPopup;
import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.util.LocationHelper;
import com.dradania.mdc.expert.util.NotificationSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SurveyMapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter, ExpertFilterPopup.OnExpertSelectedListener, AMap.OnMyLocationChangeListener, LayerSwitcher.MapTypeListener {

    /**
     * Message code posted from initMap and handled by WeakHandler to reload the heritage list.
     */
    private static final int MSG_REFRESH_DEFAULT = 4097;

    private MapView mapView;
    private ImageView locateButton;
    private ImageView layerButton;
    private ImageView recordButton;

    private RelativeLayout infoPanel;
    private TextView recordsButton;
    private TextView infoSubtitle;
    private TextView alarmCountView;
    private TextView recordCountView;
    private TextView alarmButton;
    private TextView detailButton;
    private TextView infoTitle;
    private ImageView pinButton;
    private EditText searchEditText;

    /**
     * Site shown in the info panel; set by marker clicks and filter-popup choices, cleared by an
     * unpinned map click. Panel buttons in onClick dereference it, so they assume a site is
     * selected.
     */
    private Heritage selectedHeritage;
    /**
     * Heritage codes that have surveys by the current user; createMarkerIcon gives these sites the
     * marked icon.
     */
    private List<String> favoriteIds;
    /**
     * Replaced on a worker thread by loadHeritageList and read on the UI thread by loadMarkers;
     * stays null until the first load finishes.
     */
    private Vector<Heritage> heritageList;
    /**
     * When true, onMapClick leaves the info panel and selection in place.
     */
    private boolean panelPinned = false;
    /**
     * Whole-number zoom from the last finished camera move, or -1 before any move.
     */
    int currentZoom = -1;

    AMap aMap;
    Marker selectedMarker;
    Drawable iconSelected;
    Drawable iconSpecial;
    Drawable iconMarked;
    private WeakHandler mHandler;
    RequestOptions imageOptions;
    /**
     * Markers currently on the map; loadMarkers removes entries from this list together with their
     * map markers.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Latitude-to-longitude pairs of markers kept by loadMarkers, rebuilt on each call; a second
     * kept marker with the same latitude overwrites the first.
     */
    HashMap<Double, Double> markerValues = new HashMap<>();
    private LayerSwitcher layerSwitcher;

    /**
     * Holds the activity only weakly, so a queued delayed message does not keep a finished
     * activity alive.
     */
    static class WeakHandler extends Handler {

        WeakReference<SurveyMapActivity> activityRef;

        WeakHandler(WeakReference<SurveyMapActivity> activity) {
            this.activityRef = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_DEFAULT) {
                SurveyMapActivity activity = activityRef.get();
                // the activity may already be gone when the delayed message arrives
                if (activity != null) {
                    activity.reloadData();
                }
            }
        }
    }

    /**
     * Entry point used by the handler's delayed message.
     */
    private void reloadData() {
        loadHeritageList();
    }

    /**
     * Asks for fine location at runtime with request code 1001, which onRequestPermissionsResult
     * matches. Returns true only when the permission is already granted; a false result means the
     * request dialog was started.
     */
    private Boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 1001);
            return false;
        }
        return true;
    }

    /**
     * Shows nothing when notifications are enabled; otherwise the dialog's negative button opens
     * the app settings and the positive button only closes it.
     */
    private void showNotificationDialog() {
        if (NotificationSettings.isNotificationEnabled(this)) {

        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("检测到本应用没有获取通知权限，应用无法显示提示信息，是否前往设置页面开启")
                    .setNegativeButton("立即前往", (dialog1, which) -> {
                        NotificationSettings.openAppSettings(this);
                    })
                    .setPositiveButton("本次忽略", null)
                    .create();
            dialog.show();
        }
    }

    /**
     * Binds every view and registers this activity as the click listener; onClick routes by view
     * id.
     */
    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setOnClickListener(this);

        locateButton = (ImageView) findViewById(R.id.iv_locate);
        locateButton.setOnClickListener(this);

        layerButton = (ImageView) findViewById(R.id.iv_toggle_layer);
        layerButton.setOnClickListener(this);

        findViewById(R.id.iv_layers).setOnClickListener(this);

        findViewById(R.id.iv_my_profile).setOnClickListener(this);

        recordButton = (ImageView) findViewById(R.id.iv_record_shortcut);
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);

        infoPanel = (RelativeLayout) findViewById(R.id.rl_heritage_info);
        findViewById(R.id.tv_record_less).setOnClickListener(this);
        findViewById(R.id.tv_local_record).setOnClickListener(this);
        findViewById(R.id.tv_record_simple).setOnClickListener(this);
        findViewById(R.id.tv_record_slope).setOnClickListener(this);
        findViewById(R.id.tv_record_upload).setOnClickListener(this);
        findViewById(R.id.tv_heritage_survey).setOnClickListener(this);
        detailButton = (TextView) findViewById(R.id.tv_detail);
        recordsButton = (TextView) findViewById(R.id.tv_records);
        alarmButton = (TextView) findViewById(R.id.tv_alarms);
        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.tv_records).setOnClickListener(this);
        findViewById(R.id.tv_alarms).setOnClickListener(this);

        infoTitle = (TextView) findViewById(R.id.tv_heritage_name);
        pinButton = (ImageView) findViewById(R.id.iv_pin_panel);
        pinButton.setOnClickListener(this);

        infoSubtitle = (TextView) findViewById(R.id.tv_heritage_subtitle);
        recordCountView = (TextView) findViewById(R.id.tv_record_count);
        alarmCountView = (TextView) findViewById(R.id.tv_alarm_count);

        // The task button is shown only while the current user has active tasks, and the check
        // runs once, when the screen is created.
        findViewById(R.id.fab_expert_task).setOnClickListener(this);
        if (Task.hasActiveTasks(MDCApplication.getUserId())) {
            findViewById(R.id.fab_expert_task).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fab_expert_task).setVisibility(View.GONE);
        }

    }

    /**
     * If the map is unavailable, the method returns early, so neither the delayed reload nor the
     * layer switcher is set up.
     */
    private void initMap() {
        aMap = mapView.getMap();
        if (aMap == null) {
            return;
        }
        aMap.setMapType(5);
        aMap.setOnCameraChangeListener(this);
        aMap.setLoadOfflineData(true);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMyLocationChangeListener(this);

        // Turns off the built-in zoom, scale and location controls, and the rotate and tilt
        // gestures; this screen supplies its own locate and layer buttons.
        aMap.getUiSettings().setLogoBottomMargin(-80);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setMaxZoomLevel(19.5f);

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);
        // Asks for a location update every 2000 ms; each update arrives in onMyLocationChange.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // Centers on the last cached position at zoom 14 when it is valid, and clears firstFix so
        // the first live fix does not move the camera again.
        LocationHelper locationHelper = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
        double latitude = locationHelper.getLatitude();
        double longitude = locationHelper.getLongitude();
        if (LocationHelper.isValidCoordinate(latitude, longitude)) {
            LatLng curPosition = new LatLng(latitude, longitude);
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(curPosition).zoom(14).build());
            aMap.animateCamera(update, null);
            firstFix = false;
        }

        // The first heritage load starts 1000 ms after setup, through WeakHandler and reloadData.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DEFAULT, 1000);

        layerSwitcher = new LayerSwitcher(aMap, mHandler);
        layerSwitcher.setMapTypeListener(this);
        layerSwitcher.setScopeVisible(true);
        // Registering the switcher as a lifecycle observer lets it follow this activity's
        // lifecycle events without explicit calls.
        getLifecycle().addObserver(layerSwitcher);
    }

    /**
     * Counts this user's unsubmitted surveys for the site. When there is at least one, it shows
     * the count and makes the records button clickable and blue; otherwise it shows a placeholder
     * and greys the button out.
     */
    private void refreshLocalRecordCount(String heritageCode) {
        int localRecordCount = Survey.countUnsubmittedInHeritage(MDCApplication.getUserId(), heritageCode);
        if (localRecordCount > 0) {
            recordCountView.setText(localRecordCount + "条");
            recordsButton.setClickable(true);
            recordsButton.setTextColor(getColorCompat(R.color.common_blue));
        } else {
            recordCountView.setText("无");
            recordsButton.setClickable(false);
            recordsButton.setTextColor(getColorCompat(R.color.text_light));
        }
    }

    /**
     * Queries run on a new worker thread, and the markers are then loaded on the UI thread. The
     * user type defaults to 1 here, but to 0 in the survey button handler. favoriteIds and
     * heritageList are replaced on each call.
     */
    private void loadHeritageList() {
        Thread task = new Thread(() -> {
            favoriteIds = Survey.listHeritageCodesByUser(MDCApplication.getUserId());
            String userHeritageCode = MDCApplication.getString("KEY_USER_HERITAGE", "");
            int mode = MDCApplication.getInt("KEY_USER_TYPE", 1);
            String provinceName = MDCApplication.getString("KEY_USER_PROVINCE", "");
            heritageList = Heritage.queryByMode(mode, userHeritageCode, provinceName);
            // Markers must be added on the UI thread, so the result is posted back with
            // runOnUiThread.
            runOnUiThread(() -> loadMarkers(heritageList));
        });
        task.start();
    }

    @Override
    public void finish() {
        // Unregisters from EventBus only if registered, because unregistering an unknown
        // subscriber is not allowed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Supplies only the contents. Because getInfoWindow returns null, the map draws its
        // default frame around this view, which shows the marker's title.
        View infoWindow = getLayoutInflater().inflate(R.layout.marker_info_window, null);
        TextView titleText = (TextView) infoWindow.findViewById(R.id.tv_warn_text);
        titleText.setText(marker.getTitle());
        return infoWindow;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Open popups are closed one per press, in this order: heritage info, media album, album.
        if (HeritageInfoPopup.isHeritageShowing()) {
            HeritageInfoPopup.hide();
            return;
        }
        if (MediaAlbumPopup.isPopupShowing()) {
            MediaAlbumPopup.hide();
            return;
        }
        if (AlbumPopup.isAlbumShowing()) {
            AlbumPopup.hide();
            return;
        }
        // Two presses within 5000 ms leave the app. Example: a press at t=0 shows a toast and
        // stores 0; a press at t=3000 exits; a press at t=6000 instead shows the toast again.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 5 * 1000) {
            Toast.makeText(SurveyMapActivity.this, "再按一次退出监测云", Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            BaseActivity.exitApp();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Truncates the zoom, so 13.7 becomes 13, before refreshing the layers, and then rebuilds
        // the markers for the new view. loadMarkers returns at once if no list has loaded yet.
        int zoom = (int) cameraPosition.zoom;
        layerSwitcher.refreshLayers(zoom);
        currentZoom = zoom;
        loadMarkers(heritageList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
            case R.id.iv_record_shortcut:
                Intent intent = new Intent(this, SurveyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_local_record:
                // This case and the ones below that read selectedHeritage.code assume a site is
                // selected; their buttons sit in the info panel.
                HeritageSurveyRecordActivity.start(this, selectedHeritage.code);
                break;
            case R.id.tv_detail:
                HeritageInfoActivity.start(this, selectedHeritage.code);
                break;
            case R.id.tv_alarms:
                // Only type 1 sites open the forecast screen; other types get a toast instead.
                if (selectedHeritage.type == 1) {
                    ForecastActivity.start(this, selectedHeritage.code);
                } else {
                    ToastUtils.show(this, "遗产地预备名录没有预警信息", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_records:
                HeritageSurveyRecordActivity.start(this, selectedHeritage.code);
                break;
            case R.id.iv_pin_panel:
                panelPinned = !panelPinned;
                if (panelPinned) {
                    pinButton.setImageResource(R.drawable.ic_info_pin);
                } else {
                    pinButton.setImageResource(R.drawable.ic_info_unpin);
                }
                break;
            case R.id.et_search:
                // Opens the filter popup with the current search text; the chosen site comes back
                // through onItemClick.
                ExpertFilterPopup.show(mapView, this, searchEditText.getText().toString());
                break;
            case R.id.iv_locate:
                // Returns when the map has no fix yet; otherwise it pans to the fix without
                // changing the zoom, or shows a hint if the coordinates are invalid.
                Location mLocation = aMap.getMyLocation();
                if (mLocation == null) {
                    return;
                }
                LatLng point = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                if (LocationHelper.isValidCoordinate(point.latitude, point.longitude)) {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(point);
                    aMap.animateCamera(update, null);
                } else {
                    Toast.makeText(this, getString(R.string.location_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_toggle_layer:
            case R.id.iv_layers:
                LayerSwitcherPopup.show(layerButton, layerSwitcher);
                break;
            case R.id.tv_heritage_survey:
                // Prefers the last chosen site code and falls back to a lookup by user type
                // (default 0 here) and user heritage. A null result triggers a download of the
                // site list and a toast, and no screen opens.
                String heritageCode = MDCApplication.getString("KEY_LAST_SELECT_ERITAGE", "");
                if (StringUtils.isEmpty(heritageCode)) {
                    heritageCode = Heritage.getNameByLevel(MDCApplication.getInt("KEY_USER_TYPE", 0),
                            MDCApplication.getString("KEY_USER_HERITAGE", ""));
                }
                if (heritageCode == null) {
                    BackgroundService.requestHeritageList();
                    ToastUtils.show(this, "尚未获取遗产地数据,请稍后再试");
                    return;
                }
                SurveyActivity.startWithTaskType(this, heritageCode, 4, true);
                break;
            case R.id.tv_record_simple:
                // The three quick-record buttons differ only in the task type they pass: 1, 0 or
                // 2.
                SurveyActivity.startWithTaskType(this, selectedHeritage.code, 1, false);
                break;
            case R.id.tv_record_less:
                SurveyActivity.startWithTaskType(this, selectedHeritage.code, 0, false);
                break;
            case R.id.tv_record_slope:
                SurveyActivity.startWithTaskType(this, selectedHeritage.code, 2, false);
                break;
            case R.id.tv_record_upload:
                startActivity(new Intent(this, SurveySubmitActivity.class));
                break;
            case R.id.fab_expert_task:
                TaskSelectActivity.startForBrowsing(this);
                break;
            case R.id.iv_my_profile:
                intent = new Intent(this, MineActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before initMap, which posts a delayed message to it and passes it
        // to LayerSwitcher.
        mHandler = new WeakHandler(new WeakReference<>(this));
        setContentView(R.layout.activity_survey_map);
        mapView = findViewById(R.id.map_view);
        // MapView needs its onCreate before initMap calls getMap; the other lifecycle overrides
        // forward to it the same way.
        mapView.onCreate(savedInstanceState);
        initViews();
        initMap();
        checkLocationPermission();
        showNotificationDialog();
        checkAppUpdate();
        boolean needLogin = getIntent().getBooleanExtra("NEED_LOGIN", false);
        if (needLogin) {
            loginWithSavedAccount();
        }
        // The icons load with no memory or disk caching into three custom targets sized 50 by 60.
        imageOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.icon_warn_normal).error(R.drawable.icon_warn_normal);
        Glide.with(this).load(Integer.valueOf(R.drawable.icon_warn_normal)).apply(imageOptions).into(new SurveyMapPrimaryTarget(this, 50, 60));
        Glide.with(this).load(Integer.valueOf(R.drawable.icon_select)).apply(imageOptions).into(new SurveyMapSecondaryTarget(this, 50, 60));
        Glide.with(this).load(Integer.valueOf(R.drawable.expert_selected)).apply(imageOptions).into(new SurveyMapTarget(this, 50, 60));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LayerSwitcherPopup.hide();
        // Hides the layer popup before the map view is destroyed.
        mapView.onDestroy();
    }

    private int downloadCount = 0;

    @Subscribe
    public void onHeritageDownloaded(HeritageDownloadEvent event) {
        // Reloads on every second download event. Example: the first event leaves the count at 1;
        // the second makes it 2, resets it to 0 and reloads.
        downloadCount++;
        if (downloadCount > 1) {
            downloadCount = 0;
            loadHeritageList();
        }
    }

    @Subscribe
    public void onHeritageInfoDownload(HeritageInfoDownloadEvent event) {
        if (selectedHeritage == null) {
            return;
        }
        // Ignores downloads for any site other than the selected one. The event may arrive off the
        // UI thread, so the panel update is posted with runOnUiThread.
        if (event.heritageCode.equals(selectedHeritage.code)) {
            runOnUiThread(() -> showHeritageDetail(HeritageData.findByHeritageCode(event.heritageCode)));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // An unpinned panel is hidden, the locate button returns to a 16 dp bottom margin, and the
        // search text and selection are cleared. The popup and info window below close even when
        // the panel is pinned.
        if (!panelPinned) {
            infoPanel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams locateParams = (RelativeLayout.LayoutParams) locateButton.getLayoutParams();
            int i = ActivityKeys.dp2px(this, 16.0F);
            locateParams.setMargins(i, 0, 0, i);
            locateButton.setLayoutParams(locateParams);
            searchEditText.setText("");
            selectedHeritage = null;
        }
        if (SurveyPopup.isSurveyShowing()) {
            SurveyPopup.hide();
        }
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
    }

    /**
     * Picks the behaviour from the type of the marker's attached object: a Heritage opens the
     * panel, a Survey opens the survey popup, and Element and MapPoint markers show their info
     * window. Every path returns true, which marks the click as handled by this listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object data = marker.getObject();
        if (SurveyPopup.isSurveyShowing()) {
            SurveyPopup.hide();
        }
        if (data instanceof Heritage) {
            selectedHeritage = (Heritage) marker.getObject();
            showHeritageInfo(selectedHeritage);
            return true;
        }
        if (data instanceof Element) {
            marker.showInfoWindow();
            selectedMarker = marker;
            return true;
        }
        if (data instanceof Survey) {
            Survey survey = (Survey) data;
            SurveyPopup.show(getWindow().getDecorView(), survey.id, new WeakReference<Activity>(this));
            return true;
        }
        if (data instanceof MapPoint) {
            selectedMarker = marker;
            marker.showInfoWindow();
            return true;
        }
        return true;
    }

    private List<Heritage> heritageBuffer = new ArrayList<>();

    @SuppressLint("CheckResult")
    private void loadMarkers(Vector<Heritage> heritageItems) {
        if (aMap == null || heritageItems == null) {
            return;
        }
        float zoom = aMap.getCameraPosition().zoom;
        markerValues.clear();
        tileCache.clear();
        Iterator<Marker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            Marker marker = iterator.next();
            if (isInVisibleRegion(marker.getPosition().latitude, marker.getPosition().longitude)) {
                if (lastZoom == zoom) {
                    Heritage heritageItem = (Heritage) marker.getObject();
                    markerValues.put(heritageItem.latitude, heritageItem.longitude);
                    continue;
                }
                marker.remove();
                iterator.remove();
            } else {
                marker.remove();
                iterator.remove();
            }
        }
        // Stores this zoom so the next call can tell whether it changed.
        lastZoom = zoom;
        // Filtering runs on an IO thread through three predicates; the dedup filter receives this
        // zoom. The surviving items reach the consumer on the main thread, and the empty action
        // runs on completion.
        io.reactivex.Observable
                .fromIterable(heritageItems)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new GpsPointFilter(this))
                .filter(new SurveyMapDedupFilter(this, zoom))
                .filter(new SurveyMapFilterPredicate(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new SurveyMapEmptyAction(this))
                .subscribe(new SurveyMarkerConsumer(this));
    }

    /**
     * Fills the panel from cached site data when present and blanks the fields otherwise. In both
     * cases it requests fresh info, whose arrival is handled in onHeritageInfoDownload, along with
     * one year of data, which is handled in onYQDataDownload.
     */
    private void showHeritageInfo(Heritage heritage) {
        searchEditText.setText(heritage.text);
        infoPanel.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams locateParams = (RelativeLayout.LayoutParams) locateButton.getLayoutParams();
        int i = ActivityKeys.dp2px(this, 16.0F);
        // A 144 dp bottom margin lifts the locate button above the visible panel; onMapClick puts
        // it back at 16 dp.
        int j = ActivityKeys.dp2px(this, 144.0F);
        locateParams.setMargins(i, 0, 0, j);
        locateButton.setLayoutParams(locateParams);

        infoTitle.setText(heritage.text);
        HeritageData heritageData = HeritageData.findByHeritageCode(heritage.code);
        BackgroundService.requestHeritageInfo(heritage.code);
        if (heritageData == null) {
            infoSubtitle.setText("");
            alarmCountView.setText("");
            recordCountView.setText("");
        } else {
            showHeritageDetail(heritageData);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The start is one year back. 365*24*3600 is 31,536,000, which fits in an int, and the
        // final 1000L makes the product the long 31,536,000,000 ms rather than an int overflow.
        BackgroundService.requestYQData(heritage.code, DateUtil.formatDateMillis(currentTimeMillis - 365 * 24 * 3600 * 1000L),
                DateUtil.formatDateMillis(currentTimeMillis));
        refreshLocalRecordCount(heritage.code);

    }

    /**
     * Rejects out-of-range coordinates, then tests the point against the visible bounds grown by
     * 0.05 degrees on each side. Example: a view from (30.00, 120.00) to (30.20, 120.30) becomes
     * (29.95, 119.95) to (30.25, 120.35), so the point (30.22, 120.32) counts as visible.
     */
    boolean isInVisibleRegion(double lat, double lng) {
        if (lat > 90 || lat < -90 || lng > 180 || lng < -180) {
            return false;
        }

        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLngBounds extBounds = LatLngBounds.builder()
                .include(new LatLng(bounds.southwest.latitude - 0.05, bounds.southwest.longitude - 0.05))
                .include(new LatLng(bounds.northeast.latitude + 0.05, bounds.northeast.longitude + 0.05))
                .build();
        return extBounds.contains(new LatLng(lat, lng));
    }

    /**
     * Later checks override earlier ones, so a favorite beats a type 2 site, which beats a
     * selected one. A site matching none of them keeps the layout's own image.
     */
    protected BitmapDescriptor createMarkerIcon(Heritage heritage, boolean selected) {
        View marker = LayoutInflater.from(this).inflate(R.layout.heritage_map_marker, null);
        ImageView markerImage = (ImageView) marker.findViewById(R.id.iv_marker);
        if (selected) {
            markerImage.setImageDrawable(iconSelected);
        }
        if (heritage.type == 2) {
            markerImage.setImageDrawable(iconSpecial);
        }
        if (favoriteIds.contains(heritage.code)) {
            markerImage.setImageDrawable(iconMarked);
        }
        TextView markerText = (TextView) marker.findViewById(R.id.marker_text);
        markerText.setText(heritage.text);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(marker);
        return icon;
    }

    @Override
    public void onItemClick(Heritage heritage) {
        if (heritage == null) {
            return;
        }
        selectedHeritage = heritage;
        showHeritageInfo(heritage);
        if (heritage != null) {
            // The string holds longitude and latitude separated by spaces, and "null" becomes "0".
            // Example: "116.39 39.91" gives longitude 116.39 and latitude 39.91, while "null null"
            // gives 0 and 0. An empty string splits to one empty piece, which yields 0 and 0.
            String coord = heritage.lonLat;
            coord = coord.replace("null", "0");
            String[] pos = coord.split(" +");
            double longitude = pos.length < 1 || pos[0].equals("") ? 0 : Double.parseDouble(pos[0]);
            double latitude = pos.length < 2 ? 0 : Double.parseDouble(pos[1]);

            CameraPosition targetPos = new CameraPosition(new LatLng(latitude, longitude), 12, 0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(targetPos));
        }
    }

    /**
     * A null value greys out the detail button and leaves the other fields untouched. Otherwise it
     * shows the description, and the warning count enables or disables the alarm button.
     */
    private void showHeritageDetail(HeritageData heritageData) {
        if (heritageData == null) {
            detailButton.setClickable(false);
            detailButton.setTextColor(getColorCompat(R.color.text_light));
            return;
        }
        detailButton.setClickable(true);
        detailButton.setTextColor(getColorCompat(R.color.common_blue));
        infoSubtitle.setText(heritageData.desc);

        int warningCount = Warning.countAllWarnings(heritageData.heritageCode);
        if (warningCount > 0) {
            alarmCountView.setText(warningCount + "条");
            alarmButton.setEnabled(true);
            alarmButton.setTextColor(getColorCompat(R.color.common_blue));
        } else {
            alarmCountView.setText("无");
            alarmButton.setEnabled(false);
            alarmButton.setTextColor(getColorCompat(R.color.text_light));
        }
    }

    @Override
    public void onMapLoaded() {
    }

    private List<Polyline> trackLines = new ArrayList<>();
    private Polyline trackLine = null;
    private boolean firstFix = true;

    /**
     * Invalid coordinates are ignored. The first valid fix centers the camera at zoom 13 once,
     * unless initMap has already centered it.
     */
    @Override
    public void onMyLocationChange(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (!LocationHelper.isValidCoordinate(latitude, longitude)) {
            return;
        }
        if (firstFix) {
            firstFix = false;
            LatLng curPosition = new LatLng(latitude, longitude);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(curPosition).zoom(13).build()));
        }
        // Track drawing runs only when trackLines is not empty, and a fix whose reported accuracy
        // is below 30 is not appended. Each appended fix extends trackLine's point list, which
        // starts empty if the line has none.
        if (trackLines.size() == 0) {
            return;
        }
        List<LatLng> trackPoints = trackLine.getPoints();
        if (location.getAccuracy() < 30) {
            return;
        }
        if (trackPoints == null) {
            trackPoints = new ArrayList<>();
        }
        trackPoints.add(new LatLng(latitude, longitude));
        trackLine.setPoints(trackPoints);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in checkLocationPermission. An empty result array means
        // the request was interrupted, so nothing is shown.
        if (requestCode == 1001) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // On denial, offers to open this app's details page in the system settings.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("警告！")
                        .setMessage("缺少读取位置信息的权限，定位功能无法正常使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", (dialog1, which) -> {
                            Uri uri = Uri.parse("package:" + "com.dradania.mdc.expert");
                            Intent it = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(it, 1);
                        })
                        .setNegativeButton("否", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                        })
                        .create();
                dialog.show();
            } else {
                // 定位功能可用
                EventBus.getDefault().post(new LocationPermissionEvent());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the local record count when the screen becomes visible again, for example
        // after a survey screen closes, as long as the panel is showing a site.
        if (infoPanel.getVisibility() == View.VISIBLE) {
            if (selectedHeritage != null) {
                refreshLocalRecordCount(selectedHeritage.code);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the daily notice flag is set, this method does nothing; otherwise the first focus
        // sets the shown-info flag once.
        if (MDCApplication.getBoolean("KEY_NOT_SHOW_NOTICE_TODAY", false)) {
            return;
        }
        if (hasFocus) {
            if (!MDCApplication.getBoolean("KEY_IS_SHOWED_MAIN_INFO", false)) {
                MDCApplication.putBoolean("KEY_IS_SHOWED_MAIN_INFO", true);
            }
        }
    }

    /**
     * Updates only the selected site, on the UI thread. It can enable the alarm button but never
     * disables it, and a zero count leaves the panel as it was.
     */
    @Subscribe
    public void onYQDataDownload(RequestResult event) {
        if (selectedHeritage == null) {
            return;
        }
        if (!selectedHeritage.code.equals(event.heritageCode)) {
            return;
        }
        runOnUiThread(() -> {
            int warningCount = Warning.countAllWarnings(event.heritageCode);
            if (warningCount > 0) {
                alarmCountView.setText(warningCount + "条");
                alarmButton.setEnabled(true);
                alarmButton.setTextColor(getColorCompat(R.color.common_blue));
            }
        });
    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    /**
     * Cleared at the start of each loadMarkers call.
     */
    LongSparseArray<Boolean> tileCache = new LongSparseArray<>();
    /**
     * Zoom at the end of the last loadMarkers call; it starts at 0, so the first call with any
     * other zoom removes every marker.
     */
    private float lastZoom = 0;

}
