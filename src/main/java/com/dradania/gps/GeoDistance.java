/*
 * Computes the great-circle distance in metres between two latitude/longitude points given in
 * degrees; distance only reorders its arguments into distanceBetween.
 */
package com.dradania.gps;

// Radius of earth: 6378.137 km
public class GeoDistance {
    private static double earthRadiusKm = 6378.137;

    private static double toRadians( double degree ){
        return degree * Math.PI / 180.0;
    }

    // Haversine distance in metres, rounded to 0.1 m
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {

        double radLat1 = toRadians( lat1 );
        double radLat2 = toRadians( lat2 );
        double a = radLat1 - radLat2;
        double b = toRadians( lng1 ) - toRadians( lng2 );

        // Haversine central angle in radians; multiplying it by the radius in kilometres gives the
        // arc length in kilometres.
        double s = 2 * Math.asin( Math.sqrt( Math.pow( Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow( Math.sin(b / 2), 2)));
        s = s * earthRadiusKm;

        // Rounding is done in kilometres to four places before converting, e.g. 1.23456 km becomes
        // 1.2346 km, then 1234.6 m.
        s = Math.round( s * 10000) / 10000.0;
        s *= 1000;

        return s;
    }

    // The same distance in metres, longitude first.
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        return distanceBetween(lat1, lon1, lat2, lon2);
    }
}
