/*
 * Dialog button handler for SettingActivity that dismisses its dialog and changes nothing else.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 关闭提示
class MessageOkClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    MessageOkClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
