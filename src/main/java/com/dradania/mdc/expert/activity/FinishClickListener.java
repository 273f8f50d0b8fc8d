/*
 * Click listener that finishes the OfflineMapActivity it was built with, whichever view was
 * clicked.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

import com.dradania.mdc.expert.map.offlineMap.OfflineMapActivity;

class FinishClickListener implements View.OnClickListener {

    final OfflineMapActivity activity;

    FinishClickListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
