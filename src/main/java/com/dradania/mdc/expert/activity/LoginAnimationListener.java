/*
 * Animator callback that, when a login animation ends, either shows the activity's login form or
 * removes it from layout, depending on the hidden flag given at construction.
 */
package com.dradania.mdc.expert.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginAnimationListener extends AnimatorListenerAdapter {

    final LoginActivity activity;
    final boolean hidden;

    LoginAnimationListener(LoginActivity activity, boolean hidden) {
        this.activity = activity;
        this.hidden = hidden;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.loginFormView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
