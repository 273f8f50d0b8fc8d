/*
 * Runs the layer popup's slide-in each time its content view attaches to a window, so every show
 * animates; detaching is only logged.
 */
package com.dradania.mdc.expert.pop;

import android.util.Log;
import android.view.View;

// 弹窗附加到窗口时播放展开动画
class AttachStateListener implements View.OnAttachStateChangeListener {
    final LayerSwitcherPopup popup;

    AttachStateListener(LayerSwitcherPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Log.e("pop", "onViewAttachedToWindow");
        popup.showWithAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.e("pop", "onViewDetachedFromWindow");
    }
}
