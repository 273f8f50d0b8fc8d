/*
 * Dialog button handler that unchecks SettingActivity's manager switch. setChecked calls the
 * switch's change listener whenever the state changes.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 取消开启：开关复位
class ManagerCancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ManagerCancelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.managerSwitch.setChecked(false);
    }
}
