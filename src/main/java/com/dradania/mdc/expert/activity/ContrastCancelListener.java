/*
 * Dialog button handler that closes ContrastSurveyActivity. Unlike ContrastExitListener, it does
 * not call saveSurvey, so nothing is saved here.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class ContrastCancelListener implements DialogInterface.OnClickListener {
    final ContrastSurveyActivity activity;

    ContrastCancelListener(ContrastSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
