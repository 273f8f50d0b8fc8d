/*
 * Brings the app up for the activity tests. start points the app's settings at a StandInServer and
 * a fixed user, waits for the start syncs to fill the database, then empties the survey tables, so
 * each test begins with the synced sites and tasks but no surveys. waitFor drives the Robolectric
 * main looper while it polls a condition, count reads one integer through SQL, survey stores a
 * survey row for a test's setup, and editor builds the intent that opens the editor on a site.
 * start has to run first, because the other helpers read the settings and rows it prepares.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;
import com.dradania.mdc.expert.model.Survey;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The app started as a logged-in user against the server stand-in on loopback, with the
 * heritage sites and tasks of its start sync in the database.
 */
final class SurveyApp {
    static final String USER = "6c1f2a3e-5b7d-4e21-9a0c-0000000000a1";
    /**
     * Static, so the server is started only on the first start call in the run; every later test
     * reuses it and its address.
     */
    static StandInServer server;

    static void start() throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        // Exceptions thrown on background reply threads are printed rather than ending the run, so
        // such a failure shows as a stack trace followed by a waitFor timeout.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        MDCApplication.putString("KEY_USER_ID", USER);
        // Reports the storage permission as granted through the EventBus, and the next call grants
        // camera and audio on the shadow application, so every test starts with all three
        // permissions.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // the sites and the user's tasks, from the stand-in through the start's syncs
        waitFor(() -> count("select count(*) from tab_heritage where Code in ('11001', '11002')") == 2
                && count("select count(*) from tab_task where UserID='" + USER + "'") == 3);
        // Only the survey tables are emptied and the synced sites and tasks stay, so tests that
        // count rows in tab_survey start from zero even after an earlier test saved surveys.
        DatabaseHelper.getInstance().execute("delete from tab_survey");
        DatabaseHelper.getInstance().execute("delete from tab_survey_resources");
    }

    /** Waits up to 10 s for the condition (replies arrive on hprose and okhttp threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms from now, and each round sleeps 20 ms, so there are at most
        // about 500 rounds before the final check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks the background replies queued on it;
            // without it, a condition that is set on the main thread could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and a check after the loop, so a condition still false at the deadline
        // fails the test rather than returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Meant for queries such as select count(*) whose first row's first column is an integer; the
     * cursor is moved onto that row and closed before the value is returned.
     */
    static int count(String sql) {
        Cursor c = DatabaseHelper.getInstance().query(sql);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A stored survey of the user, as the editor saves it. */
    static Survey survey(String id, String heritageCode, int status) {
        Survey s = new Survey();
        s.id = id;
        // groupId is set to the id, so the survey heads a group of its own, which the contrast
        // test later looks up by that id.
        s.groupId = id;
        s.heritageCode = heritageCode;
        s.indexCode = "0_2_3";
        s.userId = USER;
        // The content is a fixed prefix plus the id; for example, id R2 gives 记录R2, which the
        // records tests compare against.
        s.content = "记录" + id;
        s.status = status;
        s.date = System.currentTimeMillis();
        Survey.save(s);
        return s;
    }

    static Intent editor(String heritageCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        // The heritage code extra picks the site the editor opens on: 11001, which start waits
        // for, or 99999, which the server did not send.
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        return intent;
    }
}
