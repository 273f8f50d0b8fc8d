/*
 * Shared helpers for launching the app under Robolectric. Calls go in this order: setUp, then
 * start or next for each activity, optionally initApp, and tearDown at the end. The started list
 * collects every controller created here so that tearDown can end them.
 */
package com.dradania.mdc.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The start as tests and StartApp drive it: the server stand-in, the app's setting, activities. */
public final class StartSupport {
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one server runs for the whole JVM and later setUp calls reuse it.
     */
    private static StandInServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private StartSupport() {
    }

    /**
     * The stand-in on a loopback port and the app's server setting pointed at it. Bugly ends the
     * JVM on an uncaught exception unless a default handler was set before its init.
     */
    public static void setUp() throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        // Written on each call, so the app's next server request goes to this server.
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        // the database helper is a process-wide singleton: open this test's copy
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the field makes the next getInstance build a new helper instead of returning one
        // bound to an earlier test's database.
        instance.set(null, null);
    }

    /** Permissions granted and the app initialised, as after the welcome screen. */
    public static void initApp() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Posted after the grant, as the welcome screen does, so the app runs its data-layer
        // startup.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
    }

    /** Destroys the activities started here and takes the application off the event bus. */
    public static void tearDown() {
        for (ActivityController<?> c : started) {
            // The lifecycle runs in order: pause, stop, then destroy.
            c.pause().stop().destroy();
        }
        started.clear();
        if (EventBus.getDefault().isRegistered(app())) {
            // The bus outlives the application; without this, the old application would keep
            // receiving the next test's events.
            EventBus.getDefault().unregister(app());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the activity the app asked for last, which must be of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the following
        // one.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Comparing class names fails the run at the first unexpected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Idles the main looper until the condition holds (hprose answers on its own thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about ten seconds, and on timeout simply returns, so
        // the caller must check the condition itself. Each sleep lets the other thread answer, and
        // the idle then runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
