/*
 * Dialog button handler that calls saveSurvey and then resetSurvey on its SurveyActivity, in that
 * order; which button fired is ignored.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyResetClickListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    SurveyResetClickListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveSurvey();
        activity.resetSurvey();
    }
}
