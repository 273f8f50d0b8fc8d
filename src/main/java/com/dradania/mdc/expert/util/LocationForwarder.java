/*
 * Receives AMap location updates and copies each new position into the owning LocationHelper's
 * fields, then passes it to the helper's callback and to every registered listener.
 */
package com.dradania.mdc.expert.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

class LocationForwarder implements AMapLocationListener {
    
    final LocationHelper owner;
    
    LocationForwarder(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only error code 0 is accepted, and only a changed latitude or longitude counts; an
        // altitude-only change is ignored.
        if (null != location && location.getErrorCode() == 0) {
            if (owner.latitude != location.getLatitude() || owner.longitude != location.getLongitude()) {
                owner.latitude = location.getLatitude();
                owner.longitude = location.getLongitude();
                owner.altitude = location.getAltitude();

                // The fields are already updated at this point, so an invalid fix reaches
                // getLatitude and getLongitude but no callback.
                if (!LocationHelper.isValidCoordinate(owner.latitude, owner.longitude)) {
                    return;
                }

                // onFirstFix fires before onLocationChanged for the same fix, and the flag clears
                // even when no callback is set.
                if (owner.firstFix) {
                    if (owner.callback != null) {
                        owner.callback.onFirstFix(owner.latitude, owner.longitude);
                    }

                    owner.firstFix = false;
                }

                float accuracy = location.getAccuracy();

                if (owner.callback != null) {
                    owner.callback.onLocationChanged(owner.latitude, owner.longitude, owner.altitude, accuracy, location);
                }

                if (owner.listeners.size() > 0) {
                    for (LocationHelper.LocationCallback listener : owner.listeners) {
                        listener.onLocationChanged(owner.latitude, owner.longitude, owner.altitude, accuracy, location);
                    }
                }
            }
        }
    }
}
