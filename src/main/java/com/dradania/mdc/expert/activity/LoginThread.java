/*
 * Background thread that logs in with stored values: it reads them through
 * MDCApplication.getString and passes them to LoginService.login.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.network.LoginService;

// 后台登录
class LoginThread extends Thread {
    final BaseActivity activity;

    LoginThread(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String userName = MDCApplication.getString("KEY_USER_NAME", "");
        String password = MDCApplication.getString("KEY_USER_PWD", "");
        // The label is stored under a key derived from the activity by ActivityKeys.getKey. Each
        // of the three values falls back to an empty string when absent.
        String label = MDCApplication.getString(ActivityKeys.getKey(activity), "");
        LoginService.login(userName, password, label);
    }
}
