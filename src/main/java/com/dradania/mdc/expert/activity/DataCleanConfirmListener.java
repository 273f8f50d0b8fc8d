/*
 * Confirm button handler for the data-cleaning dialog. Clicking it calls clearCache on
 * DataCleanActivity, and the dialog itself is not touched here.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 删除缓存数据
class DataCleanConfirmListener implements DialogInterface.OnClickListener {
    final DataCleanActivity activity;

    DataCleanConfirmListener(DataCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.clearCache();
    }
}
