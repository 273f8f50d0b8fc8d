/*
 * Adds one map marker per heritage to the activity's map and records the marker in the activity's
 * markers list. The heritage is attached to the marker as its object.
 */
package com.dradania.mdc.expert.activity;

import io.reactivex.functions.Consumer;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.mdc.expert.model.Heritage;

class SurveyMarkerConsumer implements Consumer<Heritage> {
    final SurveyMapActivity activity;

    SurveyMarkerConsumer(SurveyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Heritage h) throws Exception {
        // Codes that start with this prefix set the flag passed to createMarkerIcon, which picks
        // the icon variant.
        boolean mine = h.code.startsWith("11033");
        // An anchor of 0.5, 1.0 puts the bottom centre of the icon on the heritage's coordinate.
        MarkerOptions mrkOpt = new MarkerOptions().anchor(0.5f, 1.0f).position(new LatLng(h.latitude, h.longitude)).title(h.text).icon(activity.createMarkerIcon(h, mine)).perspective(true).period(50);
        mrkOpt.draggable(false);

        Marker m = activity.aMap.addMarker(mrkOpt);
        m.setObject(h);
        activity.markers.add(m);

    }
}
