/*
 * Sets an intent's data and MIME type to a file so another app can open it.
 */
package com.dradania.inspectorframework.utils.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file to another app: a content:// URI of the app's FileProvider from Android 7 on,
 * a file:// URI before.
 */
public class FileProvider7 {

    private static final String AUTHORITY = "com.dradania.mdc.expert.util.FileProvider";

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority. The authority must match the provider declared in the
            // manifest.
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.setDataAndType(uri, type);
            // The grant flags give the receiving app access to this one URI; write access is added
            // only on request.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
