/*
 * Dialog button handler for SurveyActivity that closes the dialog and does nothing else.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class AudioCancelListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    AudioCancelListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
