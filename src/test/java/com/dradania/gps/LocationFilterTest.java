/*
 * Checks the location filter configured like the app's tracking one: accuracy limits that depend
 * on speed, rejection of jumps, and an averaging output stage. Each test builds its own filter
 * through trackingFilter and reads what it emits through the callback into out.
 */
package com.dradania.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The filter as MDCApplication.startLocationTracking builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationFilterTest {

    /**
     * JUnit makes a new instance for each test, so out starts empty every time; within one test,
     * every filter built by trackingFilter appends to this same list.
     */
    private final List<Location> out = new ArrayList<>();

    private LocationFilter trackingFilter() {
        LocationFilter filter = new LocationFilterBuilder().withAccuracyCheck(true).withMovingAccuracy(150f)
                .withStationaryAccuracy(15f).withKalmanEnabled(true).withJumpCheck(true).withKalman(true).build();
        filter.setCallback(out::add);
        return filter;
    }

    /**
     * Only position, speed in m/s, accuracy in metres and time in milliseconds are set, which is
     * all the filter is given here.
     */
    private static Location fix(double lat, double lng, float speed, float accuracy, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    @Test
    public void accuracyLimitDependsOnSpeed() {
        LocationFilter filter = trackingFilter();
        filter.process(fix(30, 120, 0f, 20f, 0));      // stationary: limit 15
        // Accuracy 20 is above the stationary limit of 15, so nothing is emitted.
        assertEquals(0, out.size());
        filter.process(fix(30, 120, 5f, 100f, 1000));  // moving: limit 150
        // Accuracy 100 at speed 5 is under the moving limit of 150; as the first accepted fix, it
        // is emitted at once.
        assertEquals(1, out.size());
    }

    @Test
    public void jumpIsRejectedAndTrackIsSmoothed() {
        LocationFilter filter = trackingFilter();
        double[] lats = new double[5];
        for (int i = 0; i < 5; i++) {
            // Steps of 0.00005° latitude, about 5.5 m, two seconds apart, which is within what 5
            // m/s allows.
            lats[i] = 30 + i * 0.00005;
            filter.process(fix(lats[i], 120, 5f, 10f, i * 2000L));
            if (i == 1) {
                // 55 km in one second at 5 m/s is a jump: dropped without output or state change
                filter.process(fix(30.5, 120, 5f, 10f, 2500));
            }
        }
        // the average stage emits after the 1st, 3rd and 5th accepted fix
        assertEquals(3, out.size());
        assertEquals(lats[0], out.get(0).getLatitude(), 1e-6);
        // The tolerance of 2e-5°, about 2 m, leaves room for the Kalman stage's smoothing on top
        // of the plain mean.
        assertEquals((lats[0] + lats[1] + lats[2]) / 3, out.get(1).getLatitude(), 2e-5);
        double mean = (lats[0] + lats[1] + lats[2] + lats[3] + lats[4]) / 5;
        assertEquals(mean, out.get(2).getLatitude(), 2e-5);
        for (Location location : out) {
            // 30.01 is far below 30.5, so no output was pulled toward the rejected fix.
            assertTrue(location.getLatitude() < 30.01);
            assertEquals(120, location.getLongitude(), 1e-4);
        }
    }

    @Test
    public void jumpLimitIsInSecondsAndNeedsASpeed() {
        LocationFilter moving = trackingFilter();
        double[] lats = {30, 30.002, 30.00001, 30.00002};  // the second is 220 m off in one second at 5 m/s
        for (int i = 0; i < lats.length; i++) {
            moving.process(fix(lats[i], 120, 5f, 10f, i * 1000L));
        }
        // After the rejected 30.002, the last output must lie within 1e-4° (about 11 m) of the
        // track. Were the one second counted as 1000, 5 m/s would allow 5 km and the 220 m point
        // would be accepted.
        assertEquals(30.00001, out.get(out.size() - 1).getLatitude(), 1e-4);

        // Both filters feed the same out list, so it is emptied before the second case.
        out.clear();
        LocationFilter still = trackingFilter();
        for (int i = 0; i < 5; i++) {
            still.process(fix(30 + i * 0.00002, 120, 0f, 10f, i * 1000L));  // no speed, 2 m apart
        }
        // With speed 0, all five 2 m steps are accepted (accuracy 10 is within the stationary 15),
        // giving the same three averaged outputs as in the moving case.
        assertEquals(3, out.size());
    }
}
