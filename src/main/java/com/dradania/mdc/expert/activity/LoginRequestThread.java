/*
 * Background thread that sends one login request through LoginService. The account, the password
 * and the device id are each run through HashUtil.hash before they are passed on, and the activity
 * is used only to read that device id.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.inspectorframework.util.HashUtil;
import com.dradania.mdc.expert.network.LoginService;

class LoginRequestThread extends Thread {
    final LoginActivity activity;
    final String account;
    final String password;

    LoginRequestThread(LoginActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {

        String key = HashUtil.hash(ActivityKeys.getDeviceId(activity));

        LoginService.login(HashUtil.hash(account), HashUtil.hash(password),
                key);
    }

}
