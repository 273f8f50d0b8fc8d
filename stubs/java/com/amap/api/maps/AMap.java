// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap), whose native engine can't run here.
// It keeps the map's state for real: the camera (set by moveCamera/animateCamera, reported by
// getCameraPosition and to the camera listener), the projection of the view, the markers, lines,
// areas, ground and tile overlays in lists (drawn by the stand-in MapView), marker clicks and
// info windows, and my-location from the device's GPS provider (shown in GCJ-02).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float maxZoom = 19, minZoom = 3;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoView;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, paused;
    private Location myLocation;
    private final LocationListener locationListener = this::onDeviceLocation;

    AMap(MapView view) {
        this.view = view;
    }

    // ---- camera and projection ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(camera), null);
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update.change.apply(camera), null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        setCamera(update.change.apply(camera), callback);
    }

    private void setCamera(CameraPosition p, CancelableCallback callback) {
        LatLng t = p.target != null ? p.target : camera.target;
        final CameraPosition now = new CameraPosition(t, Math.max(minZoom, Math.min(maxZoom, p.zoom)), p.tilt, p.bearing);
        camera = now;
        requestTiles();
        invalidate();
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(now);
                cameraListener.onCameraChangeFinish(now);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    /** Moves the camera by a drag of (dx, dy) pixels on the view. */
    void scrollBy(float dx, float dy) {
        Point c = new Point(view.mapWidth() / 2 + Math.round(dx), view.mapHeight() / 2 + Math.round(dy));
        setCamera(new CameraPosition(getProjection().fromScreenLocation(c), camera.zoom, 0, 0), null);
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /** The stand-in has no offline map data to load. */
    public void setLoadOfflineData(boolean load) {
    }

    // ---- listeners ----

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    /** Nothing needs loading here: the map counts as loaded once the main looper runs. */
    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        if (l != null) {
            handler.post(l::onMapLoaded);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        invalidate();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        polylines.add(p);
        invalidate();
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(this, options);
        polygons.add(p);
        invalidate();
        return p;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay g = new GroundOverlay(this, options);
        groundOverlays.add(g);
        invalidate();
        return g;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay t = new TileOverlay(this, options);
        tileOverlays.add(t);
        t.requestVisibleTiles(getProjection(), tileZoom());
        return t;
    }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) {
        if (overlay == infoMarker) {
            hideInfoWindow(infoMarker);
        }
        if (markers.remove(overlay) | polylines.remove(overlay) | polygons.remove(overlay)
                | groundOverlays.remove(overlay) | tileOverlays.remove(overlay)) {
            invalidate();
        }
    }

    private int tileZoom() {
        return Math.max(0, Math.min(20, Math.round(camera.zoom)));
    }

    void requestTiles() {
        for (TileOverlay t : new ArrayList<>(tileOverlays)) {
            t.requestVisibleTiles(getProjection(), tileZoom());
        }
    }

    /** Redraws the view and keeps the info window over its marker. */
    public void invalidate() {
        if (infoView != null) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoView.measure(spec, spec);
            Rect r = infoMarker.screenBounds(getProjection());
            infoView.setTranslationX(r.centerX() - infoView.getMeasuredWidth() / 2f);
            infoView.setTranslationY(r.top - infoView.getMeasuredHeight());
        }
        view.invalidate();
    }

    // ---- info windows and taps ----

    public void showInfoWindow(Marker marker) {
        if (infoMarker != null) {
            hideInfoWindow(infoMarker);
        }
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (v == null) {
            v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (v == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                TextView t = new TextView(view.getContext());
                t.setText(marker.getTitle());
                v = t;
            }
            v.setBackgroundColor(0xFFFFFFFF);
        }
        infoMarker = marker;
        infoView = v;
        view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        invalidate();
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoMarker && infoView != null) {
            view.removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoMarker;
    }

    /** A tap on the view: the top-most marker under it, else the map. */
    void onTap(float x, float y) {
        Projection p = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isVisible() && m.getPosition() != null && m.screenBounds(p).contains((int) x, (int) y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    showInfoWindow(m);
                }
                return;
            }
        }
        if (infoMarker != null) {
            hideInfoWindow(infoMarker);
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(p.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void draw(Canvas c, Paint paint) {
        c.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF2E4A2E : 0xFFF2EFE9);
        Projection p = getProjection();
        for (GroundOverlay g : groundOverlays) {
            g.draw(c, p);
        }
        for (TileOverlay t : tileOverlays) {
            t.draw(c, p);
        }
        for (Polygon g : polygons) {
            g.draw(c, p, paint);
        }
        for (Polyline l : polylines) {
            l.draw(c, p, paint);
        }
        for (Marker m : markers) {
            m.draw(c, p, paint);
        }
        if (myLocationEnabled && myLocation != null) {
            Point s = p.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            c.drawCircle(s.x, s.y, 8, paint);
        }
    }

    // ---- my location ----

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationRequest();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
        updateLocationRequest();
    }

    private void updateLocationRequest() {
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        lm.removeUpdates(locationListener);
        if (myLocationEnabled && !paused) {
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, myLocationStyle.getInterval(), 0,
                        locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no GPS provider: no my-location, as on a device
            }
        }
    }

    private void onDeviceLocation(Location fix) {
        LatLng gcj = CoordinateConverter.gpsToGcj(fix.getLatitude(), fix.getLongitude());
        Location shown = new Location(fix);
        shown.setLatitude(gcj.latitude);
        shown.setLongitude(gcj.longitude);
        myLocation = shown;
        invalidate();
        if (myLocationListener != null) {
            myLocationListener.onMyLocationChange(shown);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationListener = l;
    }
}
