/*
 * Confirm button handler for RecycleSurveyRecordActivity. Clicking it calls deleteSelected and
 * changes nothing else.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class RecycleConfirmListener implements DialogInterface.OnClickListener {
    final RecycleSurveyRecordActivity activity;

    RecycleConfirmListener(RecycleSurveyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.deleteSelected();
    }
}
