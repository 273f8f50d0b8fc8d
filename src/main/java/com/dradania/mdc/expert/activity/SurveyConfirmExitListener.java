/*
 * Dialog button listener that calls saveSurvey and then finish on the SurveyActivity, so the
 * survey is stored before the screen closes.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyConfirmExitListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    SurveyConfirmExitListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveSurvey();
        activity.finish();
    }
}
