/*
 * Runs tracking end to end through the location manager. The profile starts first with the trace
 * switch off, then with it on. A fix outside every zone must store nothing, and fixes inside a
 * zone must add track points and distance. The fix helper feeds positions through the shadow
 * location manager and drives the main looper so that the app's location client delivers them.
 */
package com.dradania.mdc.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.mdc.expert.activity.ProfileStart;
import com.dradania.mdc.expert.event.LocationPermissionEvent;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.score.DistanceStatistics;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void fixesInsideAZoneBecomeTrackPointsAndMileageOutsideNoneAndTheSwitchStopsIt() throws Exception {
        // Runs in a JVM of its own (pom.xml): no location client from another test is running.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Trace switch off: the start does not track.
        MDCApplication.putBoolean("KEY_TRACE_RECORD", false);
        ProfileStart.start("u-track");
        // With the switch off no filter is built, so there is nothing to feed.
        assertNull(MDCApplication.locationFilter);

        MDCApplication.putBoolean("KEY_TRACE_RECORD", true);
        // The event the app receives after location permission; with the switch now on, tracking
        // starts.
        EventBus.getDefault().post(new LocationPermissionEvent());
        // Baseline for the distance check, taken before any fix is fed.
        double km = DistanceStatistics.getTotalDistance();

        // Outside every zone (Shanghai): nothing is stored.
        fix(31.2300, 121.4700);
        assertEquals(0, TrackPoint.countAllPoints());

        // Walking through the Palace Museum zone.
        for (int i = 0; i < 3; i++) {
            // 0.00003° of latitude is about 3.3 m.
            fix(39.9163 + i * 0.00003, 116.3972);  // 3 m a fix, at the 2 m/s the fixes report
            // Keeps more than a second between fix times, which fix takes from the wall clock.
            Thread.sleep(1100);
        }
        // At least two rather than three, leaving room for one fix to be dropped.
        assertTrue(TrackPoint.countAllPoints() >= 2);
        assertTrue(DistanceStatistics.getTotalDistance() > km);
    }

    /** A GPS fix from the device's location manager, which the location client picks up and reports. */
    private static void fix(double lat, double lon) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabled on each call, so the provider is on before the first simulated fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Altitude, accuracy, speed and a satellite count are filled in beyond position, so any
        // check on them has values to read.
        location.setAltitude(50);
        location.setAccuracy(5);
        location.setSpeed(2);
        location.setTime(System.currentTimeMillis());
        // Both clocks are set to now, so an age check against either one sees a fresh fix.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        location.setExtras(extras);
        shadowOf(manager).simulateLocation(location);
        // Three rounds of real sleep plus a one-second idle of the main looper let both the
        // client's delivery and the main-thread callbacks run.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
