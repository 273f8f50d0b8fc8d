/*
 * Dialog button handler that discards attachment edits: it clears the activity's hasChanges flag,
 * then closes the activity without calling saveRecords.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 退出不保存
class AttachmentCancelListener implements DialogInterface.OnClickListener {
    final AttachmentActivity activity;

    AttachmentCancelListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.hasChanges = false;
        activity.finish();
    }
}
