/*
 * Parses a heritage record's space-separated "longitude latitude" text and converts that point
 * from GPS coordinates to the map's coordinate system. It writes the converted values back onto
 * the record, then keeps the record only when mapActivity reports the point as inside its visible
 * region. As an RxJava predicate, it changes each item while it filters.
 */
package com.dradania.mdc.expert.activity;

import io.reactivex.functions.Predicate;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.dradania.mdc.expert.model.Heritage;

class GpsPointFilter implements Predicate<Heritage> {
    final SurveyMapActivity mapActivity;

    GpsPointFilter(SurveyMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public boolean test(Heritage p) throws Exception {
        // Any "null" part parses as zero; for example "null 39.9" becomes "0 39.9".
        String lonLatStr = p.lonLat.replace("null", "0");
        // Splits on runs of spaces. A leading space yields an empty first token, which the next
        // check treats as longitude 0.
        String[] lonLat = lonLatStr.split(" +");
        double longitude, latitude;
        // An empty lonLat splits to [""], so longitude falls back to 0. A non-numeric token makes
        // parseDouble throw NumberFormatException, which propagates out of test.
        if (lonLat.length < 1 || lonLat[0].equals("")) {
            longitude = 0;
        } else {
            longitude = Double.parseDouble(lonLat[0]);
        }
        // With a single token, for example "116.4", latitude defaults to 0.
        if (lonLat.length >= 2){
            latitude = Double.parseDouble(lonLat[1]);
        } else {
            latitude = 0;
        }
        // Builds a fresh converter for every record, bound to the activity as its context.
        CoordinateConverter converter = new CoordinateConverter(this.mapActivity);
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        p.latitude = desLatLng.latitude;
        p.longitude = desLatLng.longitude;
        return this.mapActivity.isInVisibleRegion(latitude, longitude);
    }
}
