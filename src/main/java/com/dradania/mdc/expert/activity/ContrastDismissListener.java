/*
 * Popup dismiss handler that sets the ContrastSurveyActivity window alpha back to 1.0, fully
 * opaque, when the popup window closes.
 */
package com.dradania.mdc.expert.activity;

import android.widget.PopupWindow;

class ContrastDismissListener implements PopupWindow.OnDismissListener {
    final ContrastSurveyActivity activity;

    ContrastDismissListener(ContrastSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
