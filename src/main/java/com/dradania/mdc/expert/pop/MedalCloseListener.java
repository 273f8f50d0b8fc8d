/*
 * Routes taps on the medal popup's close image to the static MedalPopup.hide, which dismisses only
 * while the popup is showing.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;

// 关闭按钮点击
class MedalCloseListener implements View.OnClickListener {
    final MedalPopup popup;

    MedalCloseListener(MedalPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MedalPopup.hide();
    }
}
