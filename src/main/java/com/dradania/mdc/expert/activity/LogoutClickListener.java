/*
 * Dialog button handler for SettingActivity that signs the current user out.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradania.mdc.expert.MDCApplication;

// 退出登录：清除当前用户，回到登录界面
class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the id, password digest and real name are cleared; the other values saved at login
        // stay in the preferences.
        MDCApplication.putString("KEY_USER_ID", null);
        MDCApplication.putString("KEY_USER_PWD", null);
        MDCApplication.putString("KEY_USER_REAL_NAME", null);
        // finishAll is called before the login screen is started, with the SettingActivity as
        // context.
        BaseActivity.finishAll();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
