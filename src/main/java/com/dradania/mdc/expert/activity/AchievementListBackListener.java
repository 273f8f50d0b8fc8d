/*
 * Click listener that finishes the AchievementActivity1 it was built with, removing that screen
 * from the back stack.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

/**
 * Closes the given activity on click.
 */
class AchievementListBackListener implements View.OnClickListener {
    final AchievementActivity1 activity;

    AchievementListBackListener(AchievementActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
