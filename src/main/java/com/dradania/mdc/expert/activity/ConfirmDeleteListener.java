/*
 * Dialog button handler that, when pressed, has the survey record screen delete the records it
 * last collected as selected.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
    final HeritageSurveyRecordActivity activity;

    ConfirmDeleteListener(HeritageSurveyRecordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
    }
}
