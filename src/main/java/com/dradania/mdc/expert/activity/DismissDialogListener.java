/*
 * Generic dialog button handler for any BaseActivity. It only dismisses the clicked dialog and
 * changes no activity state.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 关闭对话框
class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DismissDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
