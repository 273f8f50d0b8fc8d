/*
 * Dialog confirm handler that starts an app update through AppUpdater for the APK name given at
 * construction.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

import com.dradania.mdc.expert.util.AppUpdater;

// 确认更新
class ConfirmActionListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String apkName;

    ConfirmActionListener(BaseActivity activity, String apkName) {
        this.activity = activity;
        this.apkName = apkName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The first argument is the static BaseActivity.topActivity rather than the stored
        // activity, which is passed as the third argument.
        AppUpdater.startUpdate(BaseActivity.topActivity, apkName, activity);
    }
}
