/*
 * Dismisses the LayerSwitcherPopup only in onAnimationEnd, so the closing animation plays in full
 * before the window goes.
 */
package com.dradania.mdc.expert.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 关闭动画结束后关闭弹窗
class HideAnimatorListener extends AnimatorListenerAdapter {
    final LayerSwitcherPopup popup;

    HideAnimatorListener(LayerSwitcherPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        popup.dismiss();
    }
}
