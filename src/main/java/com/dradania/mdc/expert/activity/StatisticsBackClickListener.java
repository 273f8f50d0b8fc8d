/*
 * Finishes StatisticsActivity on any click of the view it is attached to, without looking at that
 * view.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 返回
class StatisticsBackClickListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatisticsBackClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
