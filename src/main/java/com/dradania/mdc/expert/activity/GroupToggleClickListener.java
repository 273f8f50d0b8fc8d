package com.dradania.mdc.expert.activity;

import android.view.View;

/**
 * Expands or collapses the record group whose position is the view's Integer tag.
 */
class GroupToggleClickListener implements View.OnClickListener {
    final SurveyRecordActivity.RecordAdapter adapter;

    GroupToggleClickListener(SurveyRecordActivity.RecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            SurveyRecordActivity activity = adapter.activity;
            if (activity.recordList.isGroupExpanded(position)) {
                activity.recordList.collapseGroup(position);
            } else {
                activity.recordList.expandGroup(position);
            }
        }
    }
}
