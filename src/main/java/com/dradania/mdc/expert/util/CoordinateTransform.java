/*
 * Converts between GCJ-02 and WGS-84 coordinates. transform shifts a point by offsets from
 * transformLat and transformLon, turned into degrees through ellipsoid radii at that latitude.
 * transformOrNull computes the same but returns null outside the box tested by outOfChina.
 * gcj02ToWgs84 inverts transform approximately.
 */
package com.dradania.mdc.expert.util;

import com.dradania.mdc.expert.model.GeoPoint;

public class CoordinateTransform {

    public static GeoPoint gcj02ToWgs84(double lat,double lon) {
        GeoPoint transformGeo = transform(lat,lon);
        // One-step inverse: result = 2·p − transform(p). Outside the box transform returns p
        // itself, so the point comes back unchanged.
        return new GeoPoint(lat*2-transformGeo.getLatitude(),lon*2-transformGeo.getLongitude());
    }

    // 超出中国范围时返回null
    public static GeoPoint transformOrNull(double lat, double lon){
        if (outOfChina(lat, lon)) {
            return null;
        }

        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);

        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic = 1 − e²·sin²φ; its square root W feeds both radii below.
        magic = 1f - eccentricitySq * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // Divides by the meridian radius a(1−e²)/W³ and the parallel radius a·cosφ/W, each times
        // π/180, turning the offsets into degrees.
        dLat = (dLat*180.0)/((semiMajorAxis*(1-eccentricitySq))/(magic*sqrtMagic)*pi);
        dLon = (dLon*180.0)/(semiMajorAxis/sqrtMagic*Math.cos(radLat)*pi);

        return new GeoPoint(lat+dLat,lon+dLon);
    }

    // 超出中国范围时原样返回
    public static GeoPoint transform(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new GeoPoint(lat, lon);
        }

        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);

        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1f - eccentricitySq * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        dLat = (dLat*180.0)/((semiMajorAxis*(1-eccentricitySq))/(magic*sqrtMagic)*pi);
        dLon = (dLon*180.0)/(semiMajorAxis/sqrtMagic*Math.cos(radLat)*pi);
        return new GeoPoint(lat+dLat,lon+dLon);
    }

    /**
     * Polynomial plus sine terms in the offsets a and b that the callers measure from a fixed
     * reference point; transformLon has the same shape with its own coefficients.
     */
    public static double transformLat(double a, double b) {
        double c = -100.0+2.0*a+3.0*b+0.2*b*b+0.1*a*b+0.2*Math.sqrt(Math.abs(a));
        c = c+(20.0*Math.sin(6.0*a*pi)+20.0*Math.sin(2.0*a*pi))*2.0/3.0;
        c = c+(20.0*Math.sin(b*pi)+40.0*Math.sin(b/3.0*pi))*2.0/3.0;
        c = c+(160.0*Math.sin(b/12.0*pi)+320*Math.sin(b*pi/30.0))*2.0/3.0;
        return c;
    }

    public static double transformLon(double a, double b) {
        double c = 300.0+a+2.0*b+0.1*a*a+0.1*a*b+0.1*Math.sqrt(Math.abs(a));
        c = c+(20.0*Math.sin(6.0*a*pi)+20.0*Math.sin(2.0*a*pi))*2.0/3.0;
        c = c+(20.0*Math.sin(a*pi)+40.0*Math.sin(a/3.0*pi))*2.0/3.0;
        c = c+(150.0*Math.sin(a/12.0*pi)+300*Math.sin(a/30.0*pi))*2.0/3.0;
        return c;
    }

    /**
     * True when either value lies outside fixed bounds, e.g. longitude 140.0 returns true whatever
     * the latitude; the bounds themselves count as inside.
     */
    public static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }

        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }

        return false;
    }

    /**
     * Public and mutable, so changing them alters every later conversion.
     */
    public static double semiMajorAxis = 6378245.0;
    public static double eccentricitySq = 0.00669342162296594323;
    public static double pi = Math.PI;
}
