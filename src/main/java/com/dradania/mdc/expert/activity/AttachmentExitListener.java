/*
 * Dialog button handler that keeps attachment edits. saveRecords runs first, then hasChanges is
 * cleared and the activity finishes, so records are written before it closes.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 退出并保存
class AttachmentExitListener implements DialogInterface.OnClickListener {
    final AttachmentActivity activity;

    AttachmentExitListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.saveRecords();
        activity.hasChanges = false;
        activity.finish();
    }
}
