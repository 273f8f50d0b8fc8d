/*
 * Dialog button handler for ConnectUsActivity whose only effect is dismissing the dialog that was
 * clicked, leaving the activity open.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 取消授权
class ConnectDismissListener implements DialogInterface.OnClickListener {
    final ConnectUsActivity activity;

    ConnectDismissListener(ConnectUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
