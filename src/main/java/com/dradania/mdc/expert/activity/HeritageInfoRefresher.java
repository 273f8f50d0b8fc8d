/*
 * Runnable that ends a download on the info screen: it hides the progress view and reloads the
 * displayed info only if the download event reports success.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;

class HeritageInfoRefresher implements Runnable {
    final HeritageInfoActivity activity;
    final HeritageInfoDownloadEvent result;

    HeritageInfoRefresher(HeritageInfoActivity activity, HeritageInfoDownloadEvent result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.progressView.setVisibility(View.GONE);
        if (result.success){
            activity.loadInfo();
        }
    }
}
