/*
 * Click handler that closes the AchievementActivity it was built with by calling finish on it.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class AchievementFinishListener implements View.OnClickListener {
    final AchievementActivity activity;

    AchievementFinishListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
