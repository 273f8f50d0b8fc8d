/*
 * Click handler that starts a login attempt by calling attemptLogin on the LoginActivity it holds.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
