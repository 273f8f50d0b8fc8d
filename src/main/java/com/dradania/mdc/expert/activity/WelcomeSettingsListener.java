/*
 * Dialog button handler that opens the system application details page for this app's package from
 * WelcomeActivity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

// 启动系统应用详情
class WelcomeSettingsListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    WelcomeSettingsListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri packageURI = Uri.parse("package:com.dradania.mdc.expert");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Request code 1 lets WelcomeActivity's onActivityResult recognize the return from the
        // settings page.
        activity.startActivityForResult(intent, 1);
    }
}
