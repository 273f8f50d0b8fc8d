/*
 * Covers three syncs against StandInServer: queued track points, daily statistics with the totals
 * that come back, and achievements in both directions. Each test seeds local rows or
 * server.uploads and calls one sync method. It then waits with StandIn.waitFor until local status
 * flags change or fetched rows appear.
 */
package com.dradania.mdc.expert.network;

import static com.dradania.mdc.expert.network.StandIn.count;
import static com.dradania.mdc.expert.network.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.MyAchievement;
import com.dradania.mdc.expert.model.Statistic;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.score.DistanceStatistics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TraceAndAchievementSyncTest {

    @Test
    public void queuedTrackPointsUploadAndAreMarked() throws Exception {
        StandInServer server = StandIn.start("u-trace");
        // The server is shared across tests, so the new points are counted from the size recorded
        // before this test.
        int before = server.uploads.tracks.size();
        for (int i = 0; i < 3; i++) {
            TrackPoint point = new TrackPoint();
            point.lon = 116.39 + i * 0.001;
            point.lat = 39.91;
            point.time = 1700000000000L + i * 2000;
            point.userId = "u-trace";
            // Status 2 marks points waiting to upload. Once the server accepts them they read as
            // Status 1, which the count query waits for.
            point.status = 2;
            TrackPoint.insertPoint(point);
        }
        LocationService.syncTracks("u-trace");

        waitFor(() -> count("select count(*) from tab_track where UserID='u-trace' and Status=1") == 3);
        assertEquals(before + 3, server.uploads.tracks.size());
        // The first point from this test sits at index before and carries the user in CJR.
        assertEquals("u-trace", server.uploads.tracks.get(before).get("CJR"));
    }

    /** A booked day goes up once (then marked); the server's totals come back and its record count unlocks medals. */
    @Test
    public void dailyStatisticsUploadAndTotalsComeBack() throws Exception {
        StandInServer server = StandIn.start("u-stat");
        Map<String, Object> survey = new LinkedHashMap<>();
        survey.put("USERID", "u-stat");
        survey.put("CJSJ", "2026-05-01 10:00:00");
        // One survey record on the server for this user gives a record count of 1 in the totals.
        // That count unlocks medal 1_1 but not 1_2.
        server.uploads.surveys.put("s-stat", survey);
        // The UploadManager instance is only created here, before the statistics sync; the
        // returned reference is not kept.
        UploadManager.getInstance();
        // This books one day with a distance of 12.5. Once it is uploaded and marked, listDates
        // for the user comes back empty.
        Statistic.insert(DistanceStatistics.DISTANCE_TYPE, "12.5", 1700000000000L, "u-stat");
        LocationService.uploadStatistics("u-stat");
        waitFor(() -> Statistic.listDates("u-stat").isEmpty());

        LocationService.requestTotalStatistics("u-stat");
        // The returned distance total is stored under KEY_STATISTICS_DISTANCE and equals exactly
        // the 12.5 uploaded.
        waitFor(() -> MDCApplication.getFloat("KEY_STATISTICS_DISTANCE", 0) == 12.5f);
        waitFor(() -> MyAchievement.findByUserAndCode("u-stat", "1_1") != null);
        assertNull(MyAchievement.findByUserAndCode("u-stat", "1_2"));
    }

    @Test
    public void achievementsGoUpAndComeDown() throws Exception {
        StandInServer server = StandIn.start("u-medal");
        // The local unlock of 3_1 stays pending until startSync uploads it. The server keys
        // achievements as "user|code", with type 3 in LX.
        Achievement.recordAchievementUnlock("3_1", "u-medal");
        XzSync.startSync("u-medal");
        waitFor(() -> MyAchievement.findPendingByUser("u-medal").isEmpty());
        assertEquals("3", server.uploads.achievements.get("u-medal|3_1").get("LX"));

        Map<String, Object> other = new LinkedHashMap<>();
        other.put("USERID", "u-medal");
        other.put("BM", "3_2");
        other.put("LX", "3");
        other.put("RKSJ", "2026-05-01 10:00:00");
        // This medal exists only on the server, so fetchXzData must bring it down as a local
        // MyAchievement row.
        server.uploads.achievements.put("u-medal|3_2", other);
        XzSync.fetchXzData("u-medal");
        waitFor(() -> MyAchievement.findByUserAndCode("u-medal", "3_2") != null);
    }
}
