package com.dradania.mdc.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.dradania.mdc.expert.activity.ProfileStart;
import com.dradania.mdc.expert.event.LocationPermissionEvent;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.score.DistanceStatistics;
import com.dradania.mdc.expert.util.LocationHelper;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void fixesInsideAZoneBecomeTrackPointsAndMileageOutsideNoneAndTheSwitchStopsIt() throws Exception {
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MDCApplication.locationService = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Trace switch off: the start does not track.
        MDCApplication.putBoolean2("KEY_TRACE_RECORD", false);
        ProfileStart.start("u-track");
        assertNull(MDCApplication.locationService);

        MDCApplication.putBoolean2("KEY_TRACE_RECORD", true);
        EventBus.getDefault().post(new LocationPermissionEvent());
        double km = DistanceStatistics.getTotalDistance();

        // Outside every zone (Shanghai): nothing is stored.
        fix(31.2300, 121.4700);
        assertEquals(0, TrackPoint.countAllPoints());

        // Walking through the Palace Museum zone.
        for (int i = 0; i < 3; i++) {
            fix(39.9163 + i * 0.0001, 116.3972);
            Thread.sleep(1100);
        }
        assertTrue(TrackPoint.countAllPoints() >= 2);
        assertTrue(DistanceStatistics.getTotalDistance() > km);
    }

    /** A fix as the location client reports it to its listener. */
    private static void fix(double lat, double lon) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(50);
        location.setAccuracy(5);
        location.setSpeed(2);
        location.setTime(System.currentTimeMillis());
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).locationListener.onLocationChanged(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
