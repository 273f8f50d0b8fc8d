/*
 * Dialog button handler that saves KEY_IS_MANAGER with the checked value captured when the
 * listener was built. It then shows a short confirmation toast on SettingActivity.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dradania.mdc.expert.MDCApplication;

// 确认开启评估结果提交权限
class ManagerConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final boolean checked;

    ManagerConfirmClickListener(SettingActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MDCApplication.putBoolean("KEY_IS_MANAGER", checked);
        Toast.makeText(activity, "您已经开启了评估结果提交权限", Toast.LENGTH_SHORT).show();
    }
}
