/*
 * Dialog button handler for SurveyActivity that takes the user to the system settings page of this
 * app.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's settings page so the user can grant the microphone.
 */
class AudioSettingsListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    AudioSettingsListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        // Started for a result with request code 1, which comes back to SurveyActivity's
        // onActivityResult when the user returns.
        activity.startActivityForResult(intent, 1);
    }
}
