/*
 * Test helpers that bring up the app's data layer and read single values from its database through
 * DatabaseHelper.
 */
package com.dradania.mdc.expert;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the app's data layer as a granted storage permission does: folders, the copy of data.db and
 * scope.db from the assets and the upgrade chain. No user is logged in.
 */
public final class DataStart {

    public static void start() {
        // Bugly's init ends the JVM on any later uncaught exception unless a handler is set first.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Set only when none exists, so a handler installed earlier stays in place.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
        // Callers read the databases right after this returns.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
    }

    /** The first column of the first row of sql, as text. */
    public static String first(String sql) {
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        // An empty result gives null instead of throwing; only column 0 is read, as a string
        // whatever its stored type.
        String value = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
