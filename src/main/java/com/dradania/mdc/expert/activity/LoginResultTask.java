/*
 * Runnable posted by LoginActivity.onLoginResult after LoginDismissRunnable. Status 1 calls
 * enterApp; any other status calls showFailure with the same event.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.event.UserEvent;

/**
 * 在界面线程上处理登录结果：成功则进入，失败则显示原因并留在登录界面。
 */
class LoginResultTask implements Runnable {
    final LoginActivity activity;
    final UserEvent event;

    LoginResultTask(LoginActivity activity, UserEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (event.status == 1) {
            activity.enterApp();
        } else {
            activity.showFailure(event);
        }
    }
}
