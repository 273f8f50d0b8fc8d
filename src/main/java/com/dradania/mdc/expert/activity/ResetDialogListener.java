/*
 * Dialog button handler that dismisses the dialog, then sets the static BaseActivity.dialogShowing
 * to true and clears BaseActivity.currentDialog, which is state shared by every BaseActivity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

/**
 * 重置窗口.
 */
class ResetDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ResetDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        BaseActivity.dialogShowing = true;
        BaseActivity.currentDialog = null;
    }
}
