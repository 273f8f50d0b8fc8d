/*
 * Draws heritage scope shapes, with outlines as polylines and filled areas as polygons, for the
 * cells that meet the visible map area above zoom 10. Cell bounds are listed once at construction.
 * refresh first removes the shapes of cells outside the view widened by 0.01 degrees. It then
 * queues a ViewportLoadTask on a single worker thread, which loads scopes for visible undrawn
 * cells and posts drawFeatures to the handler. The two Hashtables record what is drawn per cell
 * and so also mark which cells need no loading.
 */
package com.dradania.mdc.expert.map;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.BoundsFilter;
import com.dradania.mdc.expert.model.HeritageScope;
import com.dradania.mdc.expert.util.ColorUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载矢量要素
 *
 */
public class VectorOverlayLayer extends BaseMapLayer {

    /**
     * Read by ViewportLoadTask on the worker thread while the handler's thread changes it;
     * Hashtable's methods are synchronized.
     */
    Hashtable<BoundsFilter, List<Polyline>> polylinesByCell = new Hashtable<>();
    private Hashtable<BoundsFilter, List<Polygon>> polygonsByCell = new Hashtable<>();
    /**
     * A single thread, so queued loads run one after another in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    List<BoundsFilter> cells = new ArrayList<BoundsFilter>();
    /**
     * The thread on which drawFeatures runs and adds shapes to the map.
     */
    Handler handler;
    private boolean scopeVisible = false;
    private boolean hidden = false;
    private int lastZoom = 0;

    public VectorOverlayLayer(AMap map, @NonNull Handler handler) {
        super(map);
        this.handler = handler;
        loadCells();
    }

    private void loadCells() {
        List<String> cellNames = HeritageScope.listBounds();
        for (String name : cellNames) {
            BoundsFilter cell = new BoundsFilter(name);
            cells.add(cell);
        }
    }

    /**
     * Removes every drawn shape from the map and empties both tables, so every cell counts as
     * undrawn again.
     */
    private void clearAll() {
        for (BoundsFilter key : polylinesByCell.keySet()) {
            List<Polyline> polylines = polylinesByCell.get(key);
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            polylines.clear();
        }
        polylinesByCell.clear();

        for (BoundsFilter key : polygonsByCell.keySet()) {
            List<Polygon> polygons = polygonsByCell.get(key);
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
        polygonsByCell.clear();
    }

    /**
     * Uses the same 0.01-degree margin as ViewportLoadTask, so a cell kept here is one the task
     * treats as visible. Entries are deleted through the iterator, because removing them from the
     * table during iteration would fail.
     */
    private void removeOutOfBounds() {
        LatLngBounds visibleRegion = map.getProjection().getVisibleRegion().latLngBounds;
        double buffer = 0.01;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(visibleRegion.southwest.latitude - buffer,
                        visibleRegion.southwest.longitude - buffer),
                new LatLng(visibleRegion.northeast.latitude + buffer,
                        visibleRegion.northeast.longitude + buffer)
        );
        Iterator<Map.Entry<BoundsFilter, List<Polyline>>> iterator = polylinesByCell.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BoundsFilter, List<Polyline>> entry = iterator.next();
            BoundsFilter key = entry.getKey();
            if (key.isOutside(bounds)) {
                List<Polyline> polylines = polylinesByCell.get(key);
                for (Polyline polyline : polylines) {
                    polyline.remove();
                }
                polylines.clear();
                iterator.remove();
            }

        }
        Iterator<Map.Entry<BoundsFilter, List<Polygon>>> polygonIterator = polygonsByCell.entrySet().iterator();
        while (polygonIterator.hasNext()) {
            Map.Entry<BoundsFilter, List<Polygon>> entry = polygonIterator.next();
            BoundsFilter key = entry.getKey();
            if (key.isOutside(bounds)) {
                List<Polygon> polygons = polygonsByCell.get(key);
                for (Polygon polygon : polygons) {
                    polygon.remove();
                }
                polygons.clear();
                polygonIterator.remove();
            }
        }
    }

    private void refresh() {
        removeOutOfBounds();
        // Loading runs off the calling thread, so refresh returns before any new shapes appear.
        executor.execute(new ViewportLoadTask(this));
    }

    @Override
    public void stop() {
        clearAll();
    }

    @Override
    public void onCameraChanged() {
        int zoom = (int)map.getCameraPosition().zoom;

        // Read on every camera change (default true), so a changed setting takes effect on the
        // next move.
        scopeVisible = MDCApplication.getBoolean("KEY_SCOPE_VISIBLE", true);
        // Zooming out from above 10 clears everything, and a zoom above 10 then redraws what is in
        // view. Going from 14 to 13 clears and redraws, while going from 14 to 15 keeps the shapes
        // and only adds newly visible cells.
        if (lastZoom > 10 && zoom < lastZoom)
            stop();

        // At zoom 10 and below, shapes are cleared once, and hidden prevents repeated clears.
        if (zoom > 10) {
            if (scopeVisible) {
                start();
                if (hidden)
                    hidden = false;
            }
        } else if (!hidden) {
            stop();
            hidden = true;
        }
        lastZoom = zoom;
    }

    @Override
    public void start() {
        refresh();
    }


    /**
     * Draws each feature whose cell has nothing in either table; the lookup relies on BoundsFilter
     * keys built from equal bounds matching. Type -2 or lower draws a polygon filled and stroked
     * in fillColor, type -1 draws a polyline in the feature's own color, and types 0 to 3 draw a
     * polyline in a palette color, since the palette has no other entries.
     */
    final void drawFeatures(List<HeritageScope> features) {
        int width = ActivityKeys.dp2px(MDCApplication.getAppContext(), 2f);
        int[] colors = {
                ColorUtil.argb(255, 255, 0, 0),
                ColorUtil.argb(255, 0, 112, 0),
                ColorUtil.argb(255, 255, 0, 255),
                ColorUtil.argb(255, 0, 0, 255),
        };
        for (HeritageScope feature : features) {
            BoundsFilter key = new BoundsFilter(feature.bounds);
            List<Polyline> polylines = polylinesByCell.get(key);
            List<Polygon> polygons = polygonsByCell.get(key);
            // A cell enters a table only with its first shape of that kind, so a feature with no
            // polygons is not recorded and is loaded again on later refreshes.
            if (polylines != null || polygons != null)
                continue;

            polylines = new ArrayList<Polyline>();
            polygons = new ArrayList<Polygon>();
            for (int i = 0; i < feature.polygons.size(); ++i) {
                if (feature.type <= -2) {
                    int fillColor = feature.fillColor;
                    Polygon polygon = map.addPolygon(
                            new PolygonOptions()
                                    .fillColor(fillColor)
                                    .strokeColor(fillColor)
                                    .strokeWidth(1)
                                    .addAll(feature.polygons.get(i)));
                    polygons.add(polygon);
                    polygonsByCell.put(key, polygons);
                } else {
                    int color = feature.type <= -1 ? feature.color : colors[feature.type];
                    // A z-index of Integer.MAX_VALUE keeps the lines above the other overlays.
                    Polyline polyline = map.addPolyline(
                            new PolylineOptions()
                                    .width(width)
                                    .zIndex(Integer.MAX_VALUE)
                                    .setDottedLine(false)
                                    .geodesic(true)
                                    .color(color));
                    polyline.setPoints(feature.polygons.get(i));
                    polylines.add(polyline);
                    polylinesByCell.put(key, polylines);
                }
            }
        }
    }
}
