/*
 * Dialog button handler that, for whichever button is pressed, calls deleteSelected on the survey
 * record activity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyDialogClickListener implements DialogInterface.OnClickListener {

    final SurveyRecordActivity activity;

    SurveyDialogClickListener(SurveyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
    }
}
