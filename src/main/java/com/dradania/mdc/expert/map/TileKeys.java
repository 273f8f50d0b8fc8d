/*
 * Turns a coordinate into a row-major cell id on a grid of 2^(zoom+1) cells spanning 360 degrees,
 * with rows counted down from 90°N.
 */
package com.dradania.mdc.expert.map;

public class TileKeys {

    public static Long tileKey(double lon, double lat, int zoom) {
        zoom += 1;
        long xmax = (int)Math.pow((double)2, zoom);
        double step = 360 / Math.pow((double)2, zoom);

        int x = (int)(lon / step);
        int y = (int)((90 - lat) / step);

        return  y * xmax + x;
    }
}
