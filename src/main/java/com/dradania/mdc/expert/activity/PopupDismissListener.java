/*
 * Sets SurveyActivity's background alpha back to fully opaque (1f) whenever the popup closes,
 * however the dismissal was triggered.
 */
package com.dradania.mdc.expert.activity;

import android.widget.PopupWindow;

/**
 * Undoes the dimming of the survey screen when the media popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final SurveyActivity activity;

    PopupDismissListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setBackgroundAlpha(1f);
    }
}
