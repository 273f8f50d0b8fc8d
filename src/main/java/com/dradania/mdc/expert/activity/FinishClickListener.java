package com.dradania.mdc.expert.activity;

import android.view.View;

/**
 * Closes the given download activity when the bound view is clicked.
 */
class FinishClickListener implements View.OnClickListener {

    final HeritageDataDownloadActivity activity;

    FinishClickListener(HeritageDataDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
