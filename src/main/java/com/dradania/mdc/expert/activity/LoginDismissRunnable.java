/*
 * Runnable that hides the LoginActivity's progress indicator by calling showProgress(false) when
 * run.
 */
package com.dradania.mdc.expert.activity;

class LoginDismissRunnable implements Runnable {
    final LoginActivity activity;

    LoginDismissRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgress(false);
    }
}
