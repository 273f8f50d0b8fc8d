/*
 * Checks zone lookup and how fixes become stored and queued track points. Both tests start through
 * DataStart and use the scope bounds plus any heritage site saved here.
 */
package com.dradania.mdc.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.TrackPoint;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoneAndTrackTest {

    @Test
    public void zonesAreScopeBoundsAndBoxesAroundTentativeSites() {
        DataStart.start();
        Heritage bridge = new Heritage();
        bridge.code = "12001";
        bridge.text = "卢沟桥";
        // Stored as "lon lat", the reverse of findZone's argument order.
        bridge.lonLat = "116.2136 39.8497";
        bridge.type = 2;
        Vector<Heritage> list = new Vector<>();
        list.add(bridge);
        Heritage.saveAll(list);

        // ZoneLocationListener hands over latitude first.
        assertNull(MDCApplication.findZone(31.23, 121.47));
        // Scope bounds give 11001 and 11002. The saved site 12001 is found about 0.002° from its
        // point, inside the box drawn around it.
        assertEquals("11001", MDCApplication.findZone(39.9163, 116.3972).hCode);
        assertEquals("11002", MDCApplication.findZone(40.3560, 116.0160).hCode);
        assertEquals("12001", MDCApplication.findZone(39.8520, 116.2150).hCode);
        // A point outside all bounds and boxes returns null.
        assertNull(MDCApplication.findZone(39.99, 116.30));
    }

    @Test
    public void eachFixIsStoredInItsZoneAndQueuedForUploadWhenTheNextArrives() throws Exception {
        DataStart.start();
        MDCApplication.putString("KEY_USER_ID", "u1");
        // Set directly, so onLocation stores fixes without waiting for a zone lookup.
        MDCApplication.curentZone = MDCApplication.findZone(39.9163, 116.3972);
        MDCApplication app = (MDCApplication) RuntimeEnvironment.getApplication();

        app.onLocation(fix(39.9163, 116.3972));
        // Gives the two fixes different millisecond times, which the final query relies on.
        Thread.sleep(5);
        app.onLocation(fix(39.9172, 116.3972));

        Vector<TrackPoint> queued = TrackPoint.loadPendingPoints(10);
        assertEquals(2, TrackPoint.countAllPoints());
        // Only the first fix is queued: a fix is queued when the next one arrives, so the newest
        // still waits.
        assertEquals(1, queued.size());
        assertEquals("11001", queued.get(0).heritageCode);
        assertEquals(116.3972, queued.get(0).lon, 0.01);
        // The later fix is stored with status 0, not yet queued.
        assertEquals("0", DataStart.first("select Status from tab_track where Time>" + queued.get(0).time));
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
