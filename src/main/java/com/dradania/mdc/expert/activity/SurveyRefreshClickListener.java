/*
 * Dialog button handler that calls resetSurvey on its SurveyActivity without saving first; which
 * button fired is ignored.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyRefreshClickListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    SurveyRefreshClickListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetSurvey();
    }
}
