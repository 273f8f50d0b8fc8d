/*
 * Dialog button listener that closes the SurveyActivity without saving, whichever dialog or button
 * it is attached to.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyCancelListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    SurveyCancelListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
