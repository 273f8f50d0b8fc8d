/*
 * Owns every overlay on one AMap and turns each on or off through a setter. Each setter records a
 * visibility flag, writes the value to app preferences unless syncPreferences is false, then
 * starts or stops the layer or adds or removes its tile overlay. The constructor builds the trace,
 * scope, element and survey layers first, then replays stored settings through the same setters.
 * The satellite, high-res, base and boundary layers are created lazily the first time they are
 * shown. refreshLayers forwards camera changes to every layer that exists, and onActivityDestroyed
 * unregisters this object and three layers from EventBus.
 */
package com.dradania.mdc.expert.map;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.MapPoint;
import com.dradania.mdc.expert.util.CoordinateTransform;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层管理类
 * 地图上有很多地理要素图层，都由本类统一管理
 */
public class LayerSwitcher implements LifecycleObserver {
    private MapTypeListener mapTypeListener;
    private MapLayer satelliteLayer, highResMapLayer, baseMapLayer;
    private TileLayerManager boundaryLayer;
    private TraceOverlay traceLayer;
    private AMap map;
    /**
     * 要素点图层管理类
     */
    private HeritageMarkerLayer elementLayer;
    /**
     * 调研记录图层管理类
     */
    private HeritageOverlay surveyLayer;
    /**
     * 工作调研范围图层控制
     */
    private VectorOverlayLayer scopeLayer;
    /**
     * 街区背景图层
     */
    private TileOverlay streetOverlay;
    /**
     * These flags mirror the last value passed to each setter; the getters read them back. Trace
     * state is instead read from traceLayer.
     */
    private boolean scopeVisible = false, elementVisible = false, surveyVisible = false, highResSatelliteVisible = false, highResMapVisible = false,
            traceVisible = false, satelliteVisible = false, cityTextureVisible = false, streetVisible = false;

    public interface MapTypeListener {
        void onMapTypeChanged(int type);
    }

    private Handler handler;

    /**
     * The layers must exist before restoreSettings, because the setters it calls dereference them.
     * The listener is still null at that point, so the restored map type is not reported to any
     * MapTypeListener.
     */
    public LayerSwitcher(AMap map, @NonNull Handler handler) {
        this.map = map;
        this.handler = handler;
        traceLayer = new TraceOverlay(map, this.handler);
        scopeLayer = new VectorOverlayLayer(map, handler);
        elementLayer = new HeritageMarkerLayer(map);
        surveyLayer = new HeritageOverlay(map);
        restoreSettings();
    }

    /**
     * 加载高清卫片图层
     */
    private void showSatelliteLayer() {
        // Created once and kept after being hidden, so showing it again only restarts it. Bounds
        // are null and zIndex is 1.
        if (satelliteLayer == null) {
            String[] urls = {
                    "http://www.google.cn/maps/vt?lyrs=s@189&gl=cn&x={x}&y={y}&z={z}",
            };
            satelliteLayer = new UrlTileLayer(map, null, urls[0], 1);
        }
        satelliteLayer.start();


    }

    /**
     * 加载高清地图
     */
    private void showHighResMapLayers() {
        // All three layers are created on first show and reused afterwards. The boundary layer is
        // started before the two WMTS layers.
        if (boundaryLayer == null) {
            boundaryLayer = new TileLayerManager(map);
        }
        boundaryLayer.start();
        if (highResMapLayer == null) {
            String[] urls = {
                    "http://203.0.113.10:18122/wmts?service=WMTS&request=GetTile&version=1.0.0&layer=glydt&style=default&tilematrixSet=c&format=tile&transparent=false&height=256&width=256&srs=EPSG%3A4326&tilematrix={z}&tilerow={y}&tilecol={x}",
            };
            highResMapLayer = new LinearTileProjection(map, null, urls[0], 3);
        }
        highResMapLayer.start();
        if (baseMapLayer == null) {
            String[] urls = {
                    "http://203.0.113.10:18122/wmts?layer=glyztys&style=default&tilematrixset=WGS84&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}",
            };
            baseMapLayer = new LinearTileProjection(map, null, urls[0], 2);
        }
        baseMapLayer.start();

    }

    /**
     * Markers placed by addHouseMarkers. A non-empty list means they are already on the map, and
     * clearMarkers empties it.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * 根据地理位置点添加标注
     */
    private void addHouseMarkers() {
        // The five icon descriptors are built once and shared by all markers, rather than decoded
        // again for each point.
        List<MapPoint> markerPoints = MapPoint.findAllPoints();
        BitmapDescriptor subsidence = BitmapDescriptorFactory.fromResource(R.mipmap.marker_subsidence),
                defaultPoint = BitmapDescriptorFactory.fromResource(R.mipmap.marker_default_point),
                houseTemperature = BitmapDescriptorFactory.fromResource(R.mipmap.marker_house_temperature),
                estate = BitmapDescriptorFactory.fromResource(R.mipmap.marker_estate),
                square = BitmapDescriptorFactory.fromResource(R.mipmap.marker_square);
        for (MapPoint p : markerPoints) {
            double lon = p.lon, lat = p.lat;
            // Points for which outOfChina returns true get no marker at all.
            boolean isOutOfChina = CoordinateTransform.outOfChina(lat, lon);
            if (isOutOfChina) {
                continue;
            }
            // Converts the stored GPS coordinate into the map's coordinate system. LatLng takes
            // latitude first, so lat and lon are swapped relative to the fields read above.
            CoordinateConverter converter = new CoordinateConverter(MDCApplication.getAppContext());
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(lat, lon));
            LatLng loc = converter.convert();
            // Anchor (0.5, 1) puts the bottom-centre of the icon on the point, so a pin's tip
            // marks the location.
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f).position(loc)
                    .title(p.name)
                    .period(50);
            // The icon is chosen by exact string match on pointType. Any unmatched type, for
            // example "道路", falls through to the default icon.
            if (p.pointType.equals("膨胀监测")) {
                markerOptions.icon(houseTemperature);
            } else if (p.pointType.equals("沉降监测")) {
                markerOptions.icon(subsidence);
            } else if (p.pointType.equals("不动产点")) {
                markerOptions.icon(estate);
            } else if(p.pointType.equals("广场")){
                markerOptions.icon(square);
            } else {
                markerOptions.icon(defaultPoint);
            }
            markerOptions.draggable(false);
            Marker marker = map.addMarker(markerOptions);
            // The source MapPoint is attached so that code holding the Marker can read it back.
            marker.setObject(p);
            markers.add(marker);
        }
    }


    /**
     * Restores six settings with these defaults: map type 1, scope shown, all others hidden.
     * syncPreferences starts true, so each restored value is written back to preferences. Street,
     * city texture and high-res map are not restored and start hidden.
     */
    private void restoreSettings() {
        /**
         * 图层显示状态
         */
        setMapType(MDCApplication.getInt("KEY_MAP_TYPE", 1));
        setScopeVisible(MDCApplication.getBoolean("KEY_SCOPE_VISIBLE", true));
        setElementVisible(MDCApplication.getBoolean("KEY_ELEMENT_VISIBLE", false));
        setTraceVisible(MDCApplication.getBoolean("KEY_TRACE_VISIBLE", false));
        setHighResSatelliteVisible(MDCApplication.getBoolean("KEY_HIGH_RESOLUTION_SATELLITE_VISIBLE",
                false));
        setSurveyVisible(MDCApplication.getBoolean("KEY_SURVEY_VISIBLE", false));
    }

    /**
     * 卫星图层隐藏
     */
    private void hideSatelliteLayer() {
        // Hiding only stops the layer. The object stays for the next show.
        if (satelliteLayer != null) {
            satelliteLayer.stop();
        }
    }

    /**
     * 高清地图图层隐藏
     */
    private void hideHighResMapLayers() {
        if (highResMapLayer != null) {
            highResMapLayer.stop();
        }
        if (baseMapLayer != null) {
            baseMapLayer.stop();
        }
        if (boundaryLayer != null) {
            boundaryLayer.stop();
        }
    }

    /**
     * Removes every marker from the map, then empties the list so the next show re-adds them.
     */
    private void clearMarkers(){
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }


    public void setMapTypeListener(MapTypeListener mapTypeListener) {
        this.mapTypeListener = mapTypeListener;
    }

    /**
     * When false, the setters change layers without touching preferences. Use this to apply
     * temporary states that should not persist.
     */
    private boolean syncPreferences = true;

    /**
     * 设置地图样式，包括平面地图，卫星地图等。
     */
    public void setMapType(int type) {
        // The map is switched first, then the listener is told, then the value is stored.
        map.setMapType(type);
        if (mapTypeListener != null) {
            mapTypeListener.onMapTypeChanged(type);
        }
        if(syncPreferences){
            MDCApplication.putInt("KEY_MAP_TYPE", type);
        }
    }


    /**
     * 要素点显示与隐藏
     */
    public void setElementVisible(boolean visible) {
        elementVisible = visible;
        if(syncPreferences){
            MDCApplication.putBoolean("KEY_ELEMENT_VISIBLE", visible);
        }
        if (visible) {
            elementLayer.start();
        } else {
            elementLayer.stop();
        }
        // Element visibility also drives the house-point overlay and markers. That setter stores
        // its own preference key.
        setHousePointVisible(visible);
    }

    /**
     * 高清卫片图开关
     */
    public void setHighResSatelliteVisible(boolean visible) {
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_HIGH_RESOLUTION_SATELLITE_VISIBLE", visible);
        }
        highResSatelliteVisible = visible;
        if (visible) {
            showSatelliteLayer();
        } else {
            hideSatelliteLayer();
        }
    }

    /**
     * 切换高清地图
     */
    public void setHighResMapVisible(boolean visible) {
        highResMapVisible = visible;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_HIGH_RESOLUTION_MAP_VISIBLE", visible);
        }
        if (visible) {
            showHighResMapLayers();
        } else {
            hideHighResMapLayers();
        }
        // The high-res map switch also drives the house-area overlay.
        setHouseAreaVisible(visible);
    }

    /**
     * 调研范围是否可见
     */
    public void setScopeVisible(boolean visible) {
        scopeVisible = visible;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_SCOPE_VISIBLE", visible);
        }
        if (visible) {
            // With the zoom at 10 or below, for example 9, the flag and preference become true but
            // the scope layer is not started here.
            if (map.getCameraPosition().zoom > 10) {
                scopeLayer.start();
            }
        } else {
            scopeLayer.stop();
        }
    }

    /**
     * 街区背景图层开关
     */
    public void setStreetVisible(boolean checked) {
        streetVisible = checked;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_STREET_VISIBLE", checked);
        }

        if (checked) {
            streetOverlay = createTileOverlay("http://www.gis.example/geoserver/wms?LAYERS=aomen_fdjm_20190301&FORMAT=image/png&TRANSPARENT=TRUE&SERVICE=WMS&WIDTH=256&HEIGHT=256&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:4326&BBOX=");
        } else {
            // Only removal happens on hide. The field keeps the removed overlay.
            if (streetOverlay != null) {
                streetOverlay.remove();
            }
        }
    }

    /**
     * 调研记录图层开关
     */
    public void setSurveyVisible(boolean checked) {
        surveyVisible = checked;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_SURVEY_VISIBLE", checked);
        }
        if (checked) {
            surveyLayer.start();
        } else {
            surveyLayer.stop();
        }
    }

    /**
     * 轨迹图层开关
     */
    public void setTraceVisible(boolean visible) {
        // No flag is kept here. isTraceVisible asks the layer whether it is started.
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_TRACE_VISIBLE", visible);
        }
        if (visible) {
            traceLayer.start();
        } else {
            traceLayer.stop();
        }

    }

    /**
     * 当活动关闭时响应
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroyed() {
        // The check makes this a no-op when a layer was never registered.
        for (Object layer : new Object[]{this, elementLayer, surveyLayer, traceLayer}) {
            if (EventBus.getDefault().isRegistered(layer)) {
                EventBus.getDefault().unregister(layer);
            }
        }
    }

    /**
     * Affects every setter called after it, until it is set again.
     */
    public void setSyncPreferences(boolean syncPreferences){
        this.syncPreferences = syncPreferences;
    }

    public int getMapType() {
        // Read from the map itself rather than from preferences.
        return map.getMapType();
    }

    private TileOverlay houseAreaOverlay;

    public void setHouseAreaVisible(boolean visible) {
        houseAreaVisible = visible;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_HOUSE_AREA_VISIBLE", visible);
        }
        if (visible) {
            // A layer switched on again replaces its overlay rather than adding a second one.
            if (houseAreaOverlay != null) {
                houseAreaOverlay.remove();
            }
            houseAreaOverlay = createTileOverlay("http://www.gis.example/geoserver/wms?LAYERS=aomen_bdcm22_20190301&FORMAT=image/png&TRANSPARENT=TRUE&SERVICE=WMS&WIDTH=256&HEIGHT=256&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:4326&BBOX=");
        } else {
            if (houseAreaOverlay != null) {
                houseAreaOverlay.remove();
            }
        }
    }

    /**
     * Every layer is null-checked because the lazily built ones stay null until first shown. Once
     * created, a layer is forwarded camera changes even while it is stopped. The zoom argument is
     * not read.
     */
    public void refreshLayers(int zoom) {
        if (elementLayer != null) {
            elementLayer.onCameraChanged();
        }
        if (surveyLayer != null) {
            surveyLayer.onCameraChanged();
        }
        if (scopeLayer != null) {
            scopeLayer.onCameraChanged();
        }
        if (satelliteLayer != null) {
            satelliteLayer.onCameraChanged();
        }
        if (highResMapLayer != null) {
            highResMapLayer.onCameraChanged();
        }
        if (baseMapLayer != null) {
            baseMapLayer.onCameraChanged();
        }
        if (boundaryLayer != null) {
            boundaryLayer.onCameraChanged();
        }
    }

    private TileOverlay cityTextureOverlay;

    public void setCityTextureVisible(boolean visible) {
        cityTextureVisible = visible;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_CITY_TEXTURE_VISIBLE", visible);
        }
        if (visible) {
            cityTextureOverlay = createTileOverlay("http://www.gis.example/geoserver/wms?LAYERS=aomen_csjl_20190301&FORMAT=image/png&TRANSPARENT=TRUE&SERVICE=WMS&WIDTH=256&HEIGHT=256&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:4326&BBOX=");
        } else {
            if (cityTextureOverlay != null) {
                cityTextureOverlay.remove();
            }
        }
    }

    private boolean houseAreaVisible = false, housePointVisible = false;

    /**
     * A null trace layer counts as hidden.
     */
    public boolean isTraceVisible() {
        if(traceLayer == null){
            return false;
        }
        return traceLayer.isStarted();
    }

    public boolean isHighResSatelliteVisible() {
        return highResSatelliteVisible;
    }

    public boolean isStreetVisible() {
        return streetVisible;
    }

    public boolean isSurveyVisible() {
        return surveyVisible;
    }

    public boolean isElementVisible() {
        return elementVisible;
    }

    public boolean isHighResMapVisible() {
        return highResMapVisible;
    }

    public boolean isScopeVisible() {
        return scopeVisible;
    }

    private TileOverlay housePointOverlay;

    /**
     * Called directly and from setElementVisible.
     */
    public void setHousePointVisible(boolean visible) {
        housePointVisible = visible;
        if(syncPreferences) {
            MDCApplication.putBoolean("KEY_HOUSE_POINT_VISIBLE", visible);
        }
        if (visible) {
            // A layer switched on again replaces its overlay rather than adding a second one.
            if (housePointOverlay != null) {
                housePointOverlay.remove();
            }
            housePointOverlay = createTileOverlay("http://www.gis.example/geoserver/wms?LAYERS=aomen_gc8gbdc22gd_20190301&FORMAT=image/png&TRANSPARENT=TRUE&SERVICE=WMS&WIDTH=256&HEIGHT=256&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG:4326&BBOX=");
            // Markers are added only when none exist, so showing twice does not duplicate them.
            // Hiding clears them, so the next show reloads the points from findAllPoints.
            if (markers.size() < 1) {
                addHouseMarkers();
            }
        } else {
            if (housePointOverlay != null) {
                housePointOverlay.remove();
            }
            clearMarkers();
        }
    }

    public boolean isHousePointVisible() {
        return housePointVisible;
    }

    public boolean isHouseAreaVisible() {
        return houseAreaVisible;
    }

    public boolean isCityTextureVisible() {
        return cityTextureVisible;
    }

    /**
     * Each call adds a new overlay to the map, so callers must keep the returned reference to
     * remove it later. Tiles come from a WMS URL through WmtsTileProvider, at zIndex 5, with the
     * disk cache enabled.
     */
    private TileOverlay createTileOverlay(String url) {
        WmtsTileProvider provider = new WmtsTileProvider(url);
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(provider)
                .diskCacheDir("/storage/amap/cache").diskCacheEnabled(true)
                .zIndex(5).diskCacheSize(300);
        TileOverlay overlay = map.addTileOverlay(options);
        return overlay;
    }
}
