package com.dradania.mdc.expert.activity;

import android.view.View;

/**
 * Closes the given activity on click.
 */
class FinishClickListener2 implements View.OnClickListener {
    final AchievementActivity1 activity;

    FinishClickListener2(AchievementActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
