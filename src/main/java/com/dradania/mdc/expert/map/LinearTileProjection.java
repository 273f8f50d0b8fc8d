/*
 * Equal-angle tile math for WmtsTileOverlay. At integer zoom level, the world is 2^level tiles of
 * 360/2^level degrees in each direction, with columns counted from 180°W and rows from 90°N. Rows
 * are used as given.
 */
package com.dradania.mdc.expert.map;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class LinearTileProjection extends WmtsTileOverlay {

    LinearTileProjection(AMap map, LatLngBounds bounds, @NonNull String urlFormat, int zIndex) {
        super(map, bounds, urlFormat, zIndex);
    }

    LinearTileProjection(AMap map) {
        super(map);
    }

    @Override
    protected int toTileRow(int row, int tileCount) {
        return row;
    }

    @Override
    protected LatLng tileToLatLng(int tx, int ty, float zoom) {
        int level = (int)zoom;
        double z = (double)((int)Math.pow((double)2, level));
        double lon = (double)tx / z * 360.0 - 180.0;
        double lat = 90 - (double)ty / z * 360.0;
        return new LatLng(lat, lon);
    }


    /**
     * Returns the truncated tile column and row; for example, latitude 30 and longitude 120 at
     * level 10 give column 853 and row 170.
     */
    @Override
    protected Point toScreenPoint(double lat, double lon, float zoom)  {
        int level = (int)zoom;
        int z = (int)Math.pow((double)2, level);
        int tx = (int)((lon + 180) / 360.0 * z);
        int ty = (int)((90 - lat) * z / 360.0);
        return new Point(tx, ty);
    }
}
