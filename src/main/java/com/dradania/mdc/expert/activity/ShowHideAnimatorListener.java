/*
 * Animator listener that, when an animation ends, shows the login activity's progress view or
 * removes it from layout (GONE), according to the flag fixed at construction.
 */
package com.dradania.mdc.expert.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowHideAnimatorListener extends AnimatorListenerAdapter {
    final LoginActivity activity;
    final boolean visible;

    ShowHideAnimatorListener(LoginActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.progressView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
