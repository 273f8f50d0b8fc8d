/*
 * Checks whether the user allows this app's notifications and opens the app's system details page,
 * where that setting can be changed.
 */
package com.dradania.mdc.expert.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * notifications utils.
 */
public class NotificationSettings {

    /**
     * 判断是否打开了通知权限
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened;
        // Reflects the app-wide switch, not individual channels.
        isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return isOpened;
    }

    /**
     * start activity to app details settings
     */
    public static void openAppSettings(Context context) {
        // On API levels below 21 the method does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent localIntent = new Intent()
                            .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));

            context.startActivity(localIntent);
        }
    }
}
