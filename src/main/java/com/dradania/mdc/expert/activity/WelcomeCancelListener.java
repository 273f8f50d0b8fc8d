/*
 * Dialog button handler on the welcome screen that exits the whole app through
 * BaseActivity.exitApp, rather than finishing only WelcomeActivity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 关闭APP
class WelcomeCancelListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    WelcomeCancelListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BaseActivity.exitApp();
    }
}
