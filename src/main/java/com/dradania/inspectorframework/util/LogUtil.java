/*
 * Writes debug lines through android.util.Log, logging a null message as the text "null".
 */
package com.dradania.inspectorframework.util;

import android.util.Log;

/**
 * Debug log lines.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
