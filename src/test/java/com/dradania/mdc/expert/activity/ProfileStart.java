/*
 * Prepares each Robolectric test to run as a given user against one StandInServer, which all tests
 * in the JVM share. It also gives tests a polling wait for work that finishes on other threads.
 * start must run before an activity is built, because it writes the server address and user id
 * into the app's preferences and empties FileProvider's cached roots. waitFor alternates short
 * sleeps with idling the main looper, so replies posted back to that looper get handled.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import standin.server.StandInServer;

/**
 * The app started as user userId against the server stand-in on loopback (one server for all tests).
 */
public final class ProfileStart {
    /**
     * Static, so it outlives a single test; it is created on the first start call and then reused.
     */
    static StandInServer server;

    public static StandInServer start(String userId) throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        // Exceptions thrown on background threads are printed, and the test's own assertions
        // decide the outcome.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // FileProvider keeps its roots per authority for the JVM; each test has its own storage folder.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        MDCApplication.putString("KEY_USER_ID", userId);
        // Tells subscribers on the default EventBus that storage permission is granted, so
        // storage-dependent setup can go ahead.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        return server;
    }

    /** Waits up to 10 s for the condition, idling the main looper (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; the condition is checked before each sleep, so
        // an already true condition returns at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test with an AssertionError
        // instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }
}
