/*
 * Click handler that toggles a group of recordList between expanded and collapsed.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class RecycleGroupClickListener implements View.OnClickListener {
    final RecycleSurveyRecordActivity.RecordListAdapter adapter;

    RecycleGroupClickListener(RecycleSurveyRecordActivity.RecordListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The tag must be an Integer group position. Any other tag, including null, is ignored, so
        // the click then has no effect.
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            if (adapter.activity.recordList.isGroupExpanded(position)) {
                adapter.activity.recordList.collapseGroup(position);
            } else {
                adapter.activity.recordList.expandGroup(position);
            }
        }
    }
}
