/*
 * Tile layer that builds tiles from a URL template through MercatorTileProjection, with coordinate
 * conversion switched off and tile rows used unchanged.
 */
package com.dradania.mdc.expert.map;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 根据传入的URL建立地图图层
 */
public class UrlTileLayer extends MercatorTileProjection {
    public UrlTileLayer(AMap map, LatLngBounds bounds, @NonNull String url, int zIndex) {
        super(map, bounds, url, zIndex);
        convertCoordinates = false;
    }

    @Override
    protected int toTileRow(int row, int tileCount) {
        // The row is passed through as is, whatever tileCount is.
        return row;
    }
}
