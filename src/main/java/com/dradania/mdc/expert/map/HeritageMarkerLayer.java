/*
 * Shows a marker for each stored element of the heritage points near the visible map area, at high
 * zoom only. On a camera change, updateViewport tracks the points inside the view plus a
 * one-degree margin as UNLOADED and drops the rest. loadElements then reads stored elements and
 * moves non-empty points to LOADED. addMarkers draws LOADED points and moves them to RENDERED, and
 * requestDownloads asks BackgroundService for the points still UNLOADED, moving them to REQUESTED.
 * A finished download arrives as an ElementDownloadEvent, which redraws that point. Markers that
 * share a grid cell are thinned so that only one in each cell is shown.
 */
package com.dradania.mdc.expert.map;

import android.util.LongSparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.ElementDownloadEvent;
import com.dradania.mdc.expert.event.HeritageDownloadEvent;
import com.dradania.mdc.expert.model.Element;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.util.CoordinateTransform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HeritageMarkerLayer extends BaseMapLayer {

    /**
     * The heritage points read by loadHeritage; updateViewport picks its candidates from this
     * list.
     */
    private Vector<Heritage> heritagePoints;
    private Map<Heritage, List<Element>> elementsByPoint = new HashMap<>();
    private Map<Heritage, List<Marker>> markersByPoint = new HashMap<>();
    private static int STATE_UNLOADED = 0;
    private static int STATE_REQUESTED = 1;
    private static int STATE_LOADED = 2;
    private static int STATE_RENDERED = 3;
    /**
     * Tracks each point through UNLOADED, REQUESTED, LOADED and RENDERED. A point with no entry is
     * untracked, and updateViewport adds it again when it is in view.
     */
    private Map<Heritage, Integer> pointStates = new HashMap<>();
    /**
     * Its keys mark the tracked points for the out-of-view scan; each value is only the map's size
     * at the moment the point was added.
     */
    private Map<Heritage, Integer> pointIndexes = new HashMap<>();
    private boolean active = false;
    /**
     * The integer zoom at the previous camera change, so that marker visibility is refreshed only
     * when it changes.
     */
    private int lastZoom = 0;
    /**
     * Set once markers are cleared for low zoom, so that clearMarkers runs once per drop below the
     * threshold rather than on every move.
     */
    private boolean hidden = false;


    public HeritageMarkerLayer(AMap map) {
        super(map);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        loadHeritage();
    }

    /**
     * Each UNLOADED point is requested once, and moving it to REQUESTED stops later camera moves
     * from asking again until clearMarkers resets the states. Without a network nothing is
     * requested, and the points stay UNLOADED for a later try.
     */
    private void requestDownloads() {
        if (!active)
            return;

        if (!NetworkUtils.isNetworkAvailable(MDCApplication.getAppContext()))
            return;

        for (Heritage point : pointStates.keySet()) {
            int state = pointStates.get(point);
            if (state == STATE_UNLOADED) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
                BackgroundService.downloadElements(point.code);
                pointStates.put(point, STATE_REQUESTED);
            }
        }
    }

    /**
     * Draws markers for every LOADED point and marks it RENDERED, even when none of its elements
     * got a marker. Within one call the first marker in a grid cell is shown and later ones are
     * hidden. drawnTiles starts empty on each call, so markers from earlier calls are not counted.
     * At zoom 13, for example, tileKey uses 2^14 columns, so a cell is 360/16384, about 0.022
     * degrees, wide.
     */
    private void addMarkers() {
        if (!active)
            return;

        LongSparseArray<Boolean> drawnTiles = new LongSparseArray<>();
        Set<Heritage> heritagePoints = elementsByPoint.keySet();

        int currentZoom = (int)map.getCameraPosition().zoom;
        BitmapDescriptor childIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_btn_add);
        for (Heritage heritage : heritagePoints) {
            int state = pointStates.get(heritage);
            if (state != STATE_LOADED)
                continue;

            List<Element> elements = elementsByPoint.get(heritage);
            if (elements == null)
                continue;

            List<Marker> markers = new ArrayList<>();
            for (Element e : elements){
                double lon = e.lon;
                double lat = e.lat;
                // Elements outside China get no marker.
                if (CoordinateTransform.outOfChina(lat, lon)) {
                    continue;
                }else {
                    //坐标系转换，GPS转高德
                    CoordinateConverter coordinateConverter= new CoordinateConverter(MDCApplication.getAppContext());
                    coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                    coordinateConverter.coord(new LatLng(lat,lon));
                    LatLng latLng = coordinateConverter.convert();
                    MarkerOptions options = new  MarkerOptions()
                            .anchor(0.5f,1.0f)
                            .position(latLng)
                            .title(e.elementName)
                            .icon(childIcon)
                            .period(50);
                    options.draggable(false);
                    Marker marker = map.addMarker(options);
                    // Only markers that the map actually returned are kept and counted for
                    // thinning.
                    if (marker != null) {
                        marker.setObject(e);
                        markers.add(marker);
                        // The key comes from the element's GPS coordinates, not from the converted
                        // marker position.
                        Long key = TileKeys.tileKey(lon, lat, currentZoom);
                        Object past = drawnTiles.get(key);
                        if (past != null) {
                            marker.setVisible(false);
                        } else {
                            marker.setVisible(true);
                            drawnTiles.put(key, true);
                        }
                    }
                }
            }
            markersByPoint.put(heritage, markers);
            pointStates.put(heritage, STATE_RENDERED);
        }
    }

    /**
     * Drops tracked points outside the visible bounds, widened by one degree on each side,
     * together with their markers and state. It then tracks untracked points inside those bounds
     * as UNLOADED. A view spanning longitudes 116.3 to 116.5, for example, keeps points between
     * 115.3 and 117.5.
     */
    private void updateViewport() {
        LatLngBounds visibleRegion = map.getProjection().getVisibleRegion().latLngBounds;
        double buffer = 1;
        double right = visibleRegion.northeast.longitude + buffer;
        double top= visibleRegion.northeast.latitude + buffer;
        double left= visibleRegion.southwest.longitude - buffer;
        double bottom= visibleRegion.southwest.latitude - buffer;

        Set<Heritage> pastPoints = pointIndexes.keySet();
        List<Heritage> clearPoints = new ArrayList<>();
        for(Heritage pastPoint: pastPoints){
            if(pastPoint.longitude < left || pastPoint.longitude > right
                    || pastPoint.latitude < bottom || pastPoint.latitude > top){
                clearPoints.add(pastPoint);
            }
        }

        // Removal waits until after the scan, because deleting from pointIndexes while iterating
        // its key set would throw ConcurrentModificationException.
        for(Heritage clearPoint: clearPoints){
            removeMarkers(clearPoint);
            pointStates.remove(clearPoint);
            pointIndexes.remove(clearPoint);
        }

        clearPoints.clear();
        for (Heritage point:heritagePoints){
            if(point.longitude<left||point.longitude>right
                || point.latitude < bottom || point.latitude > top) continue;

            // Points of type 2 are never tracked, so they never get markers here.
            if(point.type == 2) continue;

            if(pointStates.containsKey(point))continue;

            pointStates.put(point, STATE_UNLOADED);
            pointIndexes.put(point, pointIndexes.size());
        }
    }




    /**
     * Reads the saved heritage code, the user type (default 1) and the province code, then
     * replaces heritagePoints with the matching points. The next updateViewport reads the new
     * list.
     */
    private void loadHeritage() {
        String code = MDCApplication.getString("KEY_USER_HERITAGE", "");
        int type = MDCApplication.getInt("KEY_USER_TYPE", 1);
        String cityCode = MDCApplication.getString("KEY_USER_PROVINCE", "");
        heritagePoints = Heritage.queryByMode(type, code, cityCode);
    }

    /**
     * Removes every drawn marker and forgets all elements and states. pointIndexes is kept, and
     * updateViewport overwrites its entries when the points are tracked again.
     */
    private void clearMarkers() {
        Set<Heritage> heritagePoints = elementsByPoint.keySet();
        for (Heritage c : heritagePoints) {
            List<Marker> markers = markersByPoint.get(c);
            if (markers != null && markers.size() > 0) {
                for (Marker marker : markers) {
                    marker.remove();
                }
            }
        }
        elementsByPoint.clear();
        markersByPoint.clear();
        pointStates.clear();
    }

    /**
     * Does nothing below zoom 12. An UNLOADED point whose local element list is non-empty becomes
     * LOADED and is drawn by addMarkers. An empty one stays UNLOADED, so requestDownloads, which
     * is called last, asks for it.
     */
    private void loadElements() {
        if (!active)
            return;

        float zoom = map.getCameraPosition().zoom;
        if (zoom < 12)
            return;

        for (Heritage point : pointStates.keySet()) {
            int state = pointStates.get(point);
            if (state == STATE_UNLOADED) {
                List<Element> elements = Element.findByParentId(point.code);
                elementsByPoint.put(point, elements);
                if (elements.size() > 0)
                    pointStates.put(point, STATE_LOADED);
            }
        }
        addMarkers();
        requestDownloads();
    }

    @Override
    public void start() {
        active = true;
        updateViewport();
        loadElements();
    }

    @Override
    public void stop() {
        active = false;
        clearMarkers();
    }

    @Override
    public void onCameraChanged() {
        if (active == false)
            return;

        float zoom = map.getCameraPosition().zoom;
        int currentZoom = (int)zoom;
        // Markers appear only from integer zoom 13; at 12.x, currentZoom is 12 and the markers are
        // cleared.
        if (currentZoom > 12) {
            updateViewport();
            loadElements();
            if (lastZoom != currentZoom)
                refreshMarkerVisibility();
            if (hidden) {
                hidden = false;
            }
        } else if (!hidden) {
            clearMarkers();
            hidden = true;
        }
        lastZoom = currentZoom;
    }

    /**
     * Re-thins the markers already drawn, using a grid two levels finer than addMarkers does and
     * each marker's converted position. At zoom 13, tileKey receives 15 and uses 2^16 columns,
     * with cells about 0.0055 degrees wide, so more markers stay visible than right after drawing.
     */
    public void refreshMarkerVisibility() {
        LongSparseArray<Boolean> drawnTiles = new LongSparseArray<>();
        int zoom = (int)map.getCameraPosition().zoom + 2;

        Set<Heritage> points = markersByPoint.keySet();
        for (Heritage point : points) {
            List<Marker> markers = markersByPoint.get(point);

            for (Marker marker : markers) {
                LatLng latLng = marker.getPosition();
                Long key = TileKeys.tileKey(latLng.longitude, latLng.latitude, zoom);
                Object past = drawnTiles.get(key);
                if (past != null) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                    drawnTiles.put(key, true);
                }
            }
        }
    }

    /**
     * Runs when a download for a point finishes. The point's stored elements are read again, and
     * it is set to LOADED even if the list is empty. addMarkers then draws it unless the layer is
     * inactive.
     */
    @Subscribe
    public void onElementDataDownload(ElementDownloadEvent event) {
        Heritage heritage = Heritage.findByCode(event.heritageCode);
        Vector<Element> elements = Element.findByParentId(event.heritageCode);
        // A point already drawn loses its old markers, since it is drawn again below.
        removeMarkers(heritage);
        elementsByPoint.put(heritage, elements);
        pointStates.put(heritage, STATE_LOADED);

        addMarkers();
    }

    @Subscribe
    public void onHeritageElementDownloaded(HeritageDownloadEvent event) {
        if (event.type != 2)
            return;

        loadHeritage();
    }

    /**
     * Removes a point's markers from the map and drops its elements and marker list; its state and
     * index are left to the caller.
     */
    public void removeMarkers(Heritage point) {
        List<Marker> markers = markersByPoint.get(point);
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        elementsByPoint.remove(point);
        markersByPoint.remove(point);
    }

}
