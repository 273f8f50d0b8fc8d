/*
 * Screens Android location fixes and passes the ones that survive to a Callback. process takes
 * each fix through, in order: a speed-dependent accuracy check, a jump check against the last
 * accepted fix, an optional Kalman pass that rewrites its coordinates, and then either a running
 * average or direct delivery. The setters, which LocationFilterBuilder calls, can switch each
 * check off. lastLocation, timeDelta, the lazily built KalmanFilter and recentLocations carry
 * state from one fix to the next.
 */
package com.dradania.gps;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationFilter {

    private float accuracyThreshold = 80.0f;
    private float stationaryAccuracy = 20.0f;
    private float movingAccuracy = 80.0f;

    private boolean accuracyCheckEnabled = true;
    private boolean jumpCheckEnabled = true;
    private boolean kalmanEnabled = true;
    private boolean smoothEnabled = true;
    private boolean stopped = false;

    private long timeDelta = 0;

    private Callback callback;
    private Location lastLocation;
    private Location currentLocation;
    private KalmanFilter kalmanFilter;
    private List<Location> recentLocations = new ArrayList<>();

    protected LocationFilter(){

    }

    /**
     * A fix reporting speed exactly 0 uses stationaryAccuracy; any other speed uses
     * movingAccuracy. With the defaults, an accuracy of 30 is rejected at speed 0 but kept at
     * speed 1. A fix exactly at the threshold passes.
     */
    private boolean isAccuracyBad( Location location) {
        if (location.getSpeed() == 0) {
            accuracyThreshold = stationaryAccuracy;
        } else {
            accuracyThreshold = movingAccuracy;
        }
        if (location.getAccuracy() > accuracyThreshold) {
            return true;
        }

        return false;
    }

    /**
     * The KalmanFilter is created on the first fix and reused. It receives timeDelta, which only
     * isJump sets, so with the jump check off every update gets 0.
     */
    private double[] applyKalman( Location location ){
        if( kalmanFilter == null ){
            kalmanFilter = new KalmanFilter( 1.0d );
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        kalmanFilter.update(latitude, longitude, timeDelta);
        kalmanFilter.getVelocity();
        return kalmanFilter.getPosition();
    }

    /**
     * Called after the fix is appended, and what it emits depends on the list size. The first fix
     * goes out unchanged, the second and fourth emit nothing, and the third emits the mean of
     * three. From the fifth on, each fix emits the mean of the latest five; e.g. latitudes 1 to 5
     * give 3.
     */
    private void smoothLocation( Location location ){
        // The copy keeps the newest fix's other fields, such as time and accuracy; only its
        // coordinates are replaced.
        Location newLocation = new Location(location);
        if (recentLocations.size() == 1) {
            callback.onLocation(location);
        }

        if (recentLocations.size() == 3) {
            double lat_total = (recentLocations.get(0).getLatitude() * 1) +
                    (recentLocations.get(1).getLatitude() * 1) + (recentLocations.get(2).getLatitude() * 1);

            double lng_total = (recentLocations.get(0).getLongitude() * 1) +
                    (recentLocations.get(1).getLongitude() * 1) + (recentLocations.get(2).getLongitude() * 1);

            newLocation.setLatitude( lat_total / 3);
            newLocation.setLongitude( lng_total / 3 );
            callback.onLocation(newLocation);
        }

        if (recentLocations.size() == 5) {
            double lat_total = (recentLocations.get(0).getLatitude() * 1) +
                        (recentLocations.get(1).getLatitude() * 1) + (recentLocations.get(2).getLatitude() * 1) + recentLocations.get(3).getLatitude() + recentLocations.get(4).getLatitude();
            double lng_total = (recentLocations.get(0).getLongitude() * 1) +
                        (recentLocations.get(1).getLongitude() * 1) + (recentLocations.get(2).getLongitude() * 1) + recentLocations.get(3).getLongitude() + recentLocations.get(4).getLongitude();

            newLocation.setLatitude(lat_total / 5);
            newLocation.setLongitude(lng_total / 5);
            callback.onLocation(newLocation);

            // Dropping the oldest fix leaves four, so the next append brings the list back to
            // five.
            recentLocations.remove(0);
        }
    }

    private boolean isJump( Location location ){
        currentLocation = location;
        if( lastLocation != null ) {
            long time_delta = ( currentLocation.getTime() - lastLocation.getTime() );
            timeDelta = time_delta;
            // Speeds are metres per second and times milliseconds. Example: speeds 2 and 4 with a
            // delta of 1000 give 3, so distances above 6 count as jumps; with both speeds zero (no
            // speed reported) there is no limit and no fix counts as a jump.
            float maxDistance = (currentLocation.getSpeed() + lastLocation.getSpeed()) / 2.0f * time_delta / 1000.0f;  // average of speed by time
            double distanceBetween = GeoDistance.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude() );
            if (currentLocation.getSpeed() + lastLocation.getSpeed() > 0 && (distanceBetween > maxDistance * 2.0F || distanceBetween < 0.0)) {
                // Jump
               return true;
            }
        }

        // lastLocation advances only for accepted fixes, so after a jump the next fix is measured
        // from the last good one, while timeDelta has already taken the rejected fix's gap.
        lastLocation = currentLocation;
        return false;
    }

    public void process( Location location ){

        if( stopped == true ){
            return;
        }
        // Without a callback, fixes are dropped before any check, so no state changes.
        if( callback == null ){
            return;
        }

        if( accuracyCheckEnabled == true && isAccuracyBad( location ) == true ){
            return;
        }

        if( jumpCheckEnabled == true && isJump(location) == true ){
            return;
        }

        if( kalmanEnabled == true ){
            double[] ll = this.applyKalman( location );
            // The caller's Location object itself is overwritten with the filtered coordinates.
            location.setLatitude( ll[0] );
            location.setLongitude( ll[1]);
        }

        if( smoothEnabled == true ){
            recentLocations.add( location );
            smoothLocation( location );
        }else{
            callback.onLocation( location );
        }

    }

    protected void setStationaryAccuracy( float accuracy ){
        stationaryAccuracy = accuracy;
    }

    protected void setKalmanEnabled(boolean enabled){
        kalmanEnabled = enabled;
    }

    protected void setJumpCheckEnabled( boolean enabled ){
        jumpCheckEnabled = enabled;
    }

    public void setCallback( Callback callback ){
        this.callback = callback;
    }

    protected void setMovingAccuracy( float accuracy ){
        movingAccuracy = accuracy;
    }

    protected void setAccuracyCheckEnabled(boolean enabled){
        accuracyCheckEnabled = enabled;
    }

    public interface Callback {

        public void onLocation( Location location );
    }
}
