/*
 * Reads the active network from ConnectivityManager and reduces it to a number or a yes/no answer.
 * isNetworkAvailable is built on getNetworkType.
 */
package com.dradania.inspectorframework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state of the device.
 */
public class NetworkUtils {

    // 0 when there is no connection, else ConnectivityManager.TYPE_* + 1 (1 mobile, 2 wifi ...).
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Adding 1 keeps 0 free for "no connection", since TYPE_MOBILE itself is 0.
        return info.getType() + 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is handled the same as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
