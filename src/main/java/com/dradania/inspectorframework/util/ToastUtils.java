/*
 * Shows toasts of short or long duration; every overload ends in the three-argument show.
 */
package com.dradania.inspectorframework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // The toast is built with the caller's application context, not the context passed in.
        // showSuccess matches the two-argument show; showError uses the long duration.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showSuccess(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
