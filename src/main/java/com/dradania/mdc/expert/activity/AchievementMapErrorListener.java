/*
 * Map load failure listener for the achievement screen; it only writes the map's error message to
 * the Android error log and leaves the activity untouched.
 */
package com.dradania.mdc.expert.activity;

import android.util.Log;

import com.mapbox.mapboxsdk.maps.MapView;

class AchievementMapErrorListener implements MapView.OnDidFailLoadingMapListener {
    final AchievementActivity activity;

    AchievementMapErrorListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDidFailLoadingMap(String errorMessage) {
        Log.e("=====", errorMessage);
    }
}
