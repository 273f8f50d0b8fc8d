/*
 * Shows an AMap map in one of two modes chosen by the task-type extra that start or startForResult
 * put in the intent. In the default match mode the map centres on the passed coordinates, or on
 * the heritage's stored position, and draws markers. In action mode it shows cancel and confirm
 * buttons and keeps a marker pinned to the camera centre, then returns that centre as the result.
 * onCreate reads the extras, wires the views and the map listeners, and asks for location
 * permission; onMapLoaded then places the camera. aMap, taskType, heritageCode and currentMarker
 * are shared across these callbacks.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.LocationPermissionEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.map.LayerSwitcher;
import com.dradania.mdc.expert.pop.ExpertFilterPopup;
import com.dradania.mdc.expert.pop.LayerSwitcherPopup;
import com.dradania.mdc.expert.util.LocationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class MapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter, ExpertFilterPopup.OnExpertSelectedListener, AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, LayerSwitcher.MapTypeListener {
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive; the instance is handed to LayerSwitcher when the map is set up.
     */
    static class ActivityHandler extends Handler {

        WeakReference<MapActivity> activityRef;

        public ActivityHandler(WeakReference<MapActivity> activityRef) {
            this.activityRef = activityRef;
        }


        @Override
        public void handleMessage(Message message) {
        }
    }

    private MapView mapView;
    private AMap aMap;
    private ImageView layerButton;
    private Button cancelButton, confirmButton;

    private ImageView locateButton;
    private LayerSwitcher layerSwitcher;

    /**
     * Read from the intent; only the heritage whose code equals this value gets a marker, so a
     * missing extra (null) leaves the map without heritage markers.
     */
    private String heritageCode;

    private ActivityHandler handler;
    /**
     * Either KEY_TASK_MATCH (the default when the extra is absent) or KEY_TASK_ACTION; it decides
     * which buttons appear, the zoom level and which marker is drawn once the map has loaded.
     */
    private int taskType;
    //地图上的文物标记
    private List<Marker> heritageMarkers = new ArrayList<>();
    private List<Marker> recordMarkers = new ArrayList<>();

    /**
     * Location updates extend trackPolyline only while this list is non-empty.
     */
    private List<Polyline> trackPolylines = new ArrayList<>();
    private Polyline trackPolyline = null;


    /**
     * Set only in action mode by addPositionMarker; it stays null in match mode, so camera moves
     * leave all markers in place.
     */
    Marker currentMarker;

    /**
     * Returning null makes AMap keep its default window frame and ask getInfoContents for the
     * inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Heritage markers carry their Heritage through setObject in addHeritageMarkers, so they
        // get the title layout; record and position markers fall to the single-marker layout
        // showing their title.
        if (marker.getObject() instanceof Heritage) {
            View infoContent = getLayoutInflater().inflate(R.layout.custom_info_content, null);
            fillInfoWindow(marker, infoContent);
            return infoContent;
        } else {
            View view = getLayoutInflater().inflate(R.layout.custom_info_content_single_marker, null);
            TextView tv = view.findViewById(R.id.info_text);
            tv.setText(marker.getTitle());
            return view;

        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Moving the marker to each new camera target keeps it under the screen centre while the
        // user pans, which is the point that confirm returns.
        if (currentMarker != null) {
            currentMarker.setPosition(cameraPosition.target);
        }


    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The zoom is cut to an int before LayerSwitcher picks layers, e.g. 12.7 becomes 12.
        int zoomLevel = (int) cameraPosition.zoom;
        layerSwitcher.refreshLayers(zoomLevel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
            case R.id.menu:
            // Close, menu and cancel finish without calling setResult, so a caller waiting for a
            // result receives RESULT_CANCELED.
            case R.id.cancel:
                finish();
                break;
            case R.id.layer:
            case R.id.switcher:
                LayerSwitcherPopup.show(layerButton, layerSwitcher);
                break;
            case R.id.positioning:
                // getMyLocation is null before the first fix; both that case and out-of-range
                // coordinates show the same toast, and changeLatLng pans without changing the
                // zoom.
                Location location = aMap.getMyLocation();
                if (location == null) {
                    Toast.makeText(this, getString(R.string.msg_invalid_coordinate), Toast.LENGTH_SHORT).show();
                    break;
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (!LocationHelper.isValidCoordinate(latLng.latitude, latLng.longitude)) {
                    Toast.makeText(this, getString(R.string.msg_invalid_coordinate), Toast.LENGTH_SHORT).show();
                    break;
                }
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(latLng);
                aMap.animateCamera(cu, null);
                break;
            case R.id.confirm:
                // Returns the camera centre as "lat" and "lon" doubles, which in action mode is
                // where currentMarker sits.
                Intent intent = new Intent();
                intent.putExtra("lat", aMap.getCameraPosition().target.latitude);
                intent.putExtra("lon", aMap.getCameraPosition().target.longitude);
                MapActivity.this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Created before initMap because the LayerSwitcher built there receives this handler and
        // would otherwise get null.
        handler = new ActivityHandler(new WeakReference<>(this));
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        taskType = getIntent().getIntExtra("KEY_TASK", KEY_TASK_MATCH);
        mapView = findViewById(R.id.map);
        // The MapView needs its lifecycle forwarded, and onCreate comes before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        // bindViews reads taskType, so the extras must be read first.
        bindViews();
        initMap();
        // Its return value is ignored; the outcome arrives in onRequestPermissionsResult.
        checkLocationPermission();
    }


    private void bindViews() {
        locateButton = findViewById(R.id.positioning);
        locateButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);

        layerButton = findViewById(R.id.layer);
        layerButton.setOnClickListener(this);

        findViewById(R.id.switcher).setOnClickListener(this);
        // Cancel and confirm are wired and shown only in action mode; in match mode cancelButton
        // and confirmButton stay null.
        if (taskType == MapActivity.KEY_TASK_ACTION) {
            cancelButton = findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);

            confirmButton = findViewById(R.id.confirm);
            confirmButton.setOnClickListener(this);
            confirmButton.setVisibility(View.VISIBLE);
        }

    }

    private void initMap() {
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setOnCameraChangeListener(this);
        // Registers every map callback this class implements, so the listeners are active from the
        // moment the map exists.
        aMap.setLoadOfflineData(true);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoBottomMargin(-80);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        // The location dot is refreshed every 2000 ms; enabling it drives onMyLocationChange and
        // provides the fix that getMyLocation returns.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(2000L);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // Heritage markers are added straight away, before onMapLoaded has placed the camera.
        addHeritageMarkers();

        // Preference sync is turned off and the survey layer hidden; registering it as a lifecycle
        // observer lets it follow this activity's lifecycle without explicit calls.
        layerSwitcher = new LayerSwitcher(aMap, handler);
        layerSwitcher.setSyncPreferences(false);
        layerSwitcher.setMapTypeListener(this);
        layerSwitcher.setSurveyVisible(false);
        getLifecycle().addObserver(layerSwitcher);
    }


    @Override
    public void finish() {
        // Unregisters only when registered, so finish can run whether or not a subscription
        // exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {

        Heritage heritage = Heritage.findByCode(heritageCode);
        // Both extras default to 0 when absent.
        double locateLatitude = getIntent().getDoubleExtra("KEY_LAT", 0);
        double locateLongitude = getIntent().getDoubleExtra("KEY_LON", 0);
        if (taskType != KEY_TASK_ACTION) {
            // In match mode the coordinates are used only when both are positive, so 0 or negative
            // values fall through to the heritage's stored position at zoom 12.
            if (locateLatitude > 0 && locateLongitude > 0) {
                CameraPosition cp = new CameraPosition(new LatLng(locateLatitude, locateLongitude), 12, 0, 0);
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                aMap.animateCamera(cu);
                addRecordMarker(locateLatitude, locateLongitude);
            } else if (heritage != null) {
                // lonLat holds longitude then latitude separated by spaces, with "null" read as 0;
                // e.g. "116.4 39.9" gives lon 116.4, lat 39.9, and an empty string splits to [""]
                // and gives 0, 0.
                String lonLat = heritage.lonLat.replace("null", "0");
                String[] arr = lonLat.split(" +");
                double longitude = arr.length < 1 || arr[0].equals("") ? 0 : Double.parseDouble(arr[0]);
                double latitude = arr.length < 2 ? 0 : Double.parseDouble(arr[1]);
                CameraPosition cp = new CameraPosition(new LatLng(latitude, longitude), 12, 0, 0);
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                aMap.animateCamera(cu);
            }
        } else {
            // Action mode always centres at zoom 16 on the passed point, even 0, 0, and drops the
            // marker that then follows the camera.
            CameraPosition cp = new CameraPosition(new LatLng(locateLatitude, locateLongitude), 16, 0, 0);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
            aMap.animateCamera(cu);
            addPositionMarker(locateLatitude, locateLongitude);
        }
    }

    public void fillInfoWindow(final Marker marker, View infoWindow) {
        String title = marker.getTitle();
        final TextView textView = infoWindow.findViewById(R.id.info_title);
        textView.setText(title);

    }

    /**
     * Returning true consumes the click so AMap skips its default handling, which is why the info
     * window is shown explicitly here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    private void addHeritageMarkers() {
        // Old markers are removed from the map and the list cleared, so calling this again does
        // not stack duplicates.
        for (Marker marker : heritageMarkers) {
            marker.remove();
        }
        heritageMarkers.clear();
        Vector<Heritage> heritages = Heritage.findAllHeritages();
        for (int i = 0; i < heritages.size(); i++) {
            Heritage heritage = heritages.get(i);
            if (!heritage.code.equals(heritageCode)) continue;
            String lonLat = heritage.lonLat.replace("null", "0");
            LatLng latLng = null;
            String[] arr = lonLat.split(" +");
            double longitude = arr.length < 1 || arr[0].equals("") ? 0 : Double.parseDouble(arr[0]);
            double latitude = arr.length < 2 ? 0 : Double.parseDouble(arr[1]);
            // Stored coordinates are converted from GPS to the map's coordinate system before
            // placing the marker.
            CoordinateConverter converter = new CoordinateConverter(this);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(latitude, longitude));
            latLng = converter.convert();
            // The (0.5, 1.0) anchor puts the bottom centre of the icon on the point; codes
            // starting with "11033" get the marked icon through createSiteView.
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 1.0f)
                    .position(latLng)
                    .title(heritages.get(i).text)
                    .icon(BitmapDescriptorFactory.fromView(createSiteView(heritage, heritage.code.startsWith("11033"))))
                    .perspective(true)
                    .period(50);
            options.draggable(false);
            Marker marker = aMap.addMarker(options);
            // Attaching the Heritage is what makes getInfoContents choose the heritage layout for
            // this marker.
            marker.setObject(heritage);
            heritageMarkers.add(marker);

        }

    }

    /**
     * Uses the coordinates as given, without GPS conversion, and the marker is not kept in any
     * list, so addHeritageMarkers does not remove it.
     */
    private void addRecordMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latLng)
                .title("当前记录")
                .icon(BitmapDescriptorFactory.fromView(createLabelView("")))
                .perspective(true)
                .period(50);
        options.draggable(false);
        aMap.addMarker(options);
    }

    /**
     * Keeping the returned marker in currentMarker lets onCameraChange drag it with the camera.
     */
    private void addPositionMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latLng)
                .title("当前记录")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_locate_mark))
                .perspective(true)
                .period(50);
        options.draggable(false);
        this.currentMarker = aMap.addMarker(options);
    }

    private static final int REQUEST_LOCATION_PERMISSION = 1001;

    /**
     * Returns true when fine location is already granted; otherwise it starts the request and
     * returns false.
     */
    private Boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty result array means the request ended without an answer, so nothing is
            // shown.
            if (grantResults.length == 0) {
                return;
            }

            // A denial opens a dialog that offers the app settings; a grant posts
            // LocationPermissionEvent on the default EventBus.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("警告！").setMessage("缺少读取位置信息的权限，定位功能无法正常使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", new OpenAppSettingsListener(this))
                        .setNegativeButton("否", new DismissDialogListener(this))
                        .create().show();
            } else {
                //权限已开启，发出定位权限事件
                EventBus.getDefault().post(new LocationPermissionEvent());
            }
        }
    }

    /**
     * onResume, onPause, onSaveInstanceState and onDestroy each forward to the MapView, which the
     * map needs in order to follow the activity lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }


    protected View createSiteView(Heritage site, boolean isLocal) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_point_marker, null);
        ImageView iconView = view.findViewById(R.id.icon);
        if (isLocal) {
            iconView.setImageResource(R.drawable.btn_map_marked);
        }
        // The type check runs after isLocal, so a type-2 site shows the multi icon even when it is
        // also local; otherwise the layout's default icon stays.
        if (site.type == 2) {
            iconView.setImageResource(R.drawable.btn_sign_multi);
        }
        TextView textView = view.findViewById(R.id.title);
        textView.setText(site.text);
        return view;
    }

    /**
     * The same text goes into both the title and the message, beside a fixed warning icon.
     */
    protected View createLabelView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_notification, null);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(text);

        ImageView iconView = view.findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.warning);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(text);
        return view;
    }

    @Override
    public void onItemClick(Heritage heritage) {
        // Opens SurveyActivity for the heritage picked in ExpertFilterPopup.
        SurveyActivity.startWithSwitch(this, heritage.code, false);

    }


    //有轨迹时，把新的位置追加到轨迹线上
    @Override
    public void onMyLocationChange(Location location) {
        // Fixes failing the coordinate check are dropped; a null point list is replaced by a new
        // one, and the extended list is written back with setPoints.
        if (trackPolylines.size()==0){
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if(!LocationHelper.isValidCoordinate(latitude,longitude)){
            return;
        }
        List<LatLng> points = trackPolyline.getPoints();
        if(points ==null){
            points =new ArrayList<>();
        }
        points.add(new LatLng(latitude,longitude));
        trackPolyline.setPoints(points);

    }

    /**
     * Starts the map in the given task mode without waiting for a result.
     */
    public static void start(Activity activity, String heritageCode, int taskType, double locateLatitude, double locateLongitude) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_TASK", taskType);
        intent.putExtra("KEY_LAT", locateLatitude);
        intent.putExtra("KEY_LON", locateLongitude);
        activity.startActivity(intent);
    }

    /**
     * Always uses action mode; the caller receives the chosen centre as "lat" and "lon" in
     * onActivityResult for requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String heritageCode, double locateLatitude, double locateLongitude) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("KEY_TASK", KEY_TASK_ACTION);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_LAT", locateLatitude);
        intent.putExtra("KEY_LON", locateLongitude);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        // Reads the map's current type rather than the argument; satellite gets the satellite
        // button image and every other type gets the normal one.
        if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
            layerButton.setImageResource(R.drawable.btn_layer_satellite_mark);
        } else {
            layerButton.setImageResource(R.drawable.btn_layer_normal_mark);
        }
    }

    /**
     * Values stored under "KEY_TASK"; MATCH is the default when the extra is missing.
     */
    private static final int KEY_TASK_MATCH = 0X9001;
    private static final int KEY_TASK_ACTION = 0X9003;
}
