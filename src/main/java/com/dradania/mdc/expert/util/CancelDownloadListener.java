/*
 * Sets the shared cancelled flag that DownloadRunnable polls after each written chunk, ending its
 * loop.
 */
package com.dradania.mdc.expert.util;

import android.content.DialogInterface;

/**
 * 取消下载
 */

final class CancelDownloadListener implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUpdater.cancelled=true;
    }

}
