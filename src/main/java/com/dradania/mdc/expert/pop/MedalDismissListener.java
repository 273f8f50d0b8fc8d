package com.dradania.mdc.expert.pop;

import android.widget.PopupWindow;

class MedalDismissListener implements PopupWindow.OnDismissListener {
    /**
     * The popup whose medal animation is stopped on dismiss.
     */
    final MedalPopup popup;

    MedalDismissListener(MedalPopup popup) {
        this.popup = popup;
    }

    // 关闭时停止动画
    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside touches and the close button, so the image
        // animation never outlives the window.
        if (popup.lightningImage != null) {
            popup.lightningImage.stopAnimation();
        }
    }
}
