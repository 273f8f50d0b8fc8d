/*
 * Once the map style loads, adds a light-grey background layer below the layer with id "0", then
 * has the activity redraw its snippet markers.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

class AchievementStyleListener implements Style.OnStyleLoaded {

    final AchievementActivity activity;

    AchievementStyleListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleLoaded(@NonNull Style style) {
        Layer backgroundLayer = new BackgroundLayer("LAYER_BACKGROUND_ID");
        backgroundLayer.setProperties(PropertyFactory.backgroundColor(Color.parseColor("#f1f2f4")));

        // The layer goes into activity.mapboxMap's current style, not the style argument, and
        // markers are refreshed whether or not it was added.
        if (null != style) {
            activity.mapboxMap.getStyle().addLayerBelow(backgroundLayer, "0");
        }

        activity.refreshSnippetMarkers();
    }
}
