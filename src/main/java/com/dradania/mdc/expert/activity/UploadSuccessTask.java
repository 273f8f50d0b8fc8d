/*
 * Runnable for a finished attachment upload. It sets the loading dialog state to 1 and shows a
 * toast, then reloads data before notifying the adapter, so the list redraws with fresh records.
 */
package com.dradania.mdc.expert.activity;

import android.widget.Toast;

// 上传成功
class UploadSuccessTask implements Runnable {
    final AttachmentActivity activity;

    UploadSuccessTask(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.setState(1);
        Toast.makeText(activity, "上传成功!", Toast.LENGTH_SHORT).show();
        activity.loadData();
        activity.attachmentAdapter.notifyDataSetChanged();
    }
}
