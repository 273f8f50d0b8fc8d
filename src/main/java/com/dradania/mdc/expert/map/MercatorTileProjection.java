/*
 * Web Mercator tile math for WmtsTileOverlay, with 2^level columns and rows at integer zoom level
 * and row 0 at the north edge. tileToLatLng gives a tile's north-west corner, and toScreenPoint
 * does the inverse, finding the tile that holds a point.
 */
package com.dradania.mdc.expert.map;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class MercatorTileProjection extends WmtsTileOverlay {

    public MercatorTileProjection(AMap map, LatLngBounds bounds, @NonNull String urlFormat, int zIndex) {
        super(map, bounds, urlFormat, zIndex);
    }

    @Override
    protected int toTileRow(int row, int tileCount) {
        throw new AbstractMethodError();
    }

    @Override
    protected LatLng tileToLatLng(int tx, int ty, float zoom) {
        int level = (int)zoom;
        double z = (double)((int)Math.pow((double)2, level));
        double lon = (double)tx / z * 360.0 - 180.0;
        double lat = Math.atan(Math.sinh((1 - (2 * ty) / z) * Math.PI));
        lat = Math.toDegrees(lat);
        return new LatLng(lat, lon);
    }


    @Override
    protected Point toScreenPoint(double lat, double lon, float zoom)  {
        double latRad = Math.toRadians(lat);
        int level = (int)zoom;
        int z = (int)Math.pow((double)2, level);
        int tx = (int)((lon + 180) / 360.0 * z);
        // For example, latitude 0 at level 1 gives (1 - ln 1 / π) / 2 × 2 = 1, the first row south
        // of the equator.
        int ty = (int)((1 - (Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI)) / 2 * z);
        return new Point(tx, ty);
    }
}
