/*
 * Dialog button handler that saves the survey through ContrastSurveyActivity and then finishes it.
 * Saving comes first, so it runs before the activity closes.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class ContrastExitListener implements DialogInterface.OnClickListener {
    final ContrastSurveyActivity activity;

    ContrastExitListener(ContrastSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.saveSurvey();
        activity.finish();
    }
}
