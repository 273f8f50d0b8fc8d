/*
 * Shared setup for the network tests. One StandInServer is started on a free loopback port by the
 * first start call and reused by every later one. start stores the server address and user id in
 * MDCApplication, then posts SdcardPermissionEvent(true) so the app runs with storage granted.
 * waitFor polls a condition whose replies arrive on background threads, and count reads one
 * integer from an SQL query.
 */
package com.dradania.mdc.expert.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import standin.server.StandInServer;

/**
 * The server stand-in on a loopback port, one for all tests, and the app started against it as a
 * user with granted storage.
 */
final class StandIn {
    /**
     * The field is null until the first start; after that it is never replaced, so all tests share
     * one server and its accumulated uploads.
     */
    static StandInServer server;

    /** Starts the app as user userId (null: nobody logged in) against the stand-in. */
    static StandInServer start(String userId) throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        // Exceptions on background threads are printed instead of reaching the default handler, so
        // the trace shows in the log and waitFor still reports the unmet condition.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // The address and user are stored before the event is posted, so anything the event
        // triggers already sees them.
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        MDCApplication.putString("KEY_USER_ID", userId);
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        return server;
    }

    /** Waits up to 10 s for the condition (replies arrive on hprose and okhttp threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 polls of 20 ms make the 10 s limit, and the loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // Idling the main looper runs callbacks the replies posted there. The condition is then
        // checked once more, so a timeout fails as an assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static int count(String sql) {
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        // Expects a single-row count query. The first row is read without checking what moveToNext
        // returned.
        cursor.moveToNext();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }
}
