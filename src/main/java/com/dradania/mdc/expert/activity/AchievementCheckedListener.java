/*
 * Routes selection changes in an AchievementActivity radio group to a marker refresh: the month
 * button calls refreshSnippetMarkers and the year button calls refreshMarkers.
 */
package com.dradania.mdc.expert.activity;

import android.widget.RadioGroup;

import com.dradania.mdc.expert.R;

class AchievementCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AchievementActivity activity;

    AchievementCheckedListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including the -1 a RadioGroup reports when it is cleared, falls to
        // default and does nothing.
        switch (checkedId) {
            case R.id.month_btn:
                activity.refreshSnippetMarkers();
                break;
            case R.id.year_btn:
                activity.refreshMarkers();

                break;
            default:
                break;

        }
    }
}
