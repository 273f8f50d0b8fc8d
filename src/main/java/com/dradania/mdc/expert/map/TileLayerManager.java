/*
 * Shows WMTS tile imagery for a fixed set of regions over the base map. A static table maps each
 * code to a layer name, a server and bounds. The constructor turns every entry into a region of
 * one LinearTileProjection drawn at z-index -1. start, stop and camera changes are passed to that
 * overlay, except that below zoom 12 the tiles are cleared whether or not the layer is active.
 */
package com.dradania.mdc.expert.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.Locale;

public class TileLayerManager extends BaseMapLayer {

    /**
     * Shared by all instances and keyed by code, so a repeated code would replace the earlier
     * entry; two entries use the same layer name with different bounds.
     */
    static HashMap<String, TileSourceConfig> tileSources = new HashMap<>();
    private LinearTileProjection tileLayer;
    private boolean active = false;

    static {
        // The arguments are the latitude and longitude pairs of two opposite corners.
        LatLngBounds bounds = buildBounds(
                30.307683848, 120.0263679497,
                30.1089775558, 120.2642492754);
        TileSourceConfig tpk = new TileSourceConfig("11029", "xh_ycys_20181105",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(42.169728, 115.902003, 42.6628281, 116.556146);
        tpk = new TileSourceConfig("11030", "ysd_ycys_20181105",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(22.504017, 102.088174, 23.599375, 103.877819);
        tpk = new TileSourceConfig("11031", "hani_ycys_20181105",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(30.0660282084, 106.2460988258, 29.9594955259, 106.3759005889);
        tpk = new TileSourceConfig("11056", "dyc_ycys_20181031", "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(24.7, 116.8735, 24.52, 117.72);
        tpk = new TileSourceConfig("1102600100000", "fjtl_20180929",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(25.05, 117.65, 24.98, 117.7);
        tpk = new TileSourceConfig("1102600200000", "fjtl_20180929",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(29.73, 108.94, 29.63, 109.1);
        tpk = new TileSourceConfig("1103400100000", "tytsc_20180930",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(29.04, 109.9, 28.9, 110.04);
        tpk = new TileSourceConfig("1103400200000", "lsc_20180930",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(27.83, 106.78, 27.78, 106.9);
        tpk = new TileSourceConfig("1103400300000", "hlt_20180929",
                "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(30.8, 119.86, 30.33, 120.1);
        tpk = new TileSourceConfig("11045", "lzltztys", "http://tiles.example", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(22.1, 113.4, 22.25, 113.6);
        tpk = new TileSourceConfig("11023", "aomen_zpt_20190307", "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

        bounds = buildBounds(40.61, 115.08, 28.2, 128.73);
        tpk = new TileSourceConfig("11033", "dayunhe_dt_hb", "http://203.0.113.10:18122", bounds);
        tileSources.put(tpk.cityCode, tpk);

    }


    /**
     * Regions are added at construction, so the table must already be filled, which the static
     * block ensures.
     */
    TileLayerManager(AMap map) {
        super(map);
        addTileSources();
    }

    /**
     * The builder spans both points in either order, so "top" may lie south of "bottom", as in
     * several entries above; the result is the box covering both.
     */
    private static LatLngBounds buildBounds(double top, double left, double bottom, double right) {
        LatLngBounds bounds = LatLngBounds.builder()
                .include(new LatLng(top, left))
                .include(new LatLng(bottom, right)).build();
        return bounds;
    }

    private void addTileSources() {
        tileLayer = new LinearTileProjection(map);
        // A z-index of -1 keeps the tiles under overlays with a higher z-index.
        tileLayer.setZIndex(-1f);
        // HashMap order is unspecified, so regions are added in no fixed order.
        for (String configKey : tileSources.keySet()) {
            TileSourceConfig config = tileSources.get(configKey);
            if (config == null)
                continue;

            tileLayer.addRegion(config.bounds, config.getTileUrl());
        }
    }

    @Override
    public void stop() {
        active = false;
        tileLayer.stop();
    }

    @Override
    public void onCameraChanged() {
        int zoom = (int)map.getCameraPosition().zoom;
        // This check comes before the active test, so zooming out clears the tiles even after
        // stop.
        if (zoom < 12) {
            tileLayer.clearTiles();
            return;
        }

        if (!active)
            return;

        tileLayer.onCameraChanged();
    }

    @Override
    public void start() {
        active = true;
        tileLayer.start();
    }


    /**
     * One tile source: a code, a layer name, a server base URL and the area it covers.
     */
    static class TileSourceConfig {
        String cityCode;
        String layerName;
        String baseUrl;
        LatLngBounds bounds;

        public TileSourceConfig(String cityCode, String layerName, String baseUrl, LatLngBounds bounds) {
            this.cityCode = cityCode;
            this.layerName = layerName;
            this.baseUrl = baseUrl;
            this.bounds = bounds;
        }

        /**
         * Builds a WMTS GetTile request for 256-pixel tiles in the EPSG:4326 matrix set, leaving
         * {z}, {y} and {x} for the overlay to fill in for each tile.
         */
        public String getTileUrl() {
            String url = String.format(Locale.CHINA,
                    "%s/wmts?service=WMTS&request=GetTile&version=1.0.0" +
                            "&layer=%s&style=default&tilematrixSet=EPSG:4326&format=tile" +
                            "&transparent=false&height=256&width=256&srs=EPSG:4326" +
                            "&tilematrix={z}&tilerow={y}&tilecol={x}", baseUrl, layerName);
            return url;
        }
    }

}
