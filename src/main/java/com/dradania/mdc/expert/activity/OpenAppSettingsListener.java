/*
 * Dialog button handler that opens the system app details settings screen for the package named in
 * its URI, started for a result with request code 1 through the given activity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    OpenAppSettingsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Uri packageURI = Uri.parse("package:com.dradania.mdc.expert");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivityForResult(intent, 1);
    }
}
