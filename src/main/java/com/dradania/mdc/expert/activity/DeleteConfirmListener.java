/*
 * Dialog button handler that calls deleteSelected on its SurveySubmitActivity when clicked.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SurveySubmitActivity activity;

    DeleteConfirmListener(SurveySubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
    }
}
