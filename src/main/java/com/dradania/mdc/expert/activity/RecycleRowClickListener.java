package com.dradania.mdc.expert.activity;

import android.view.View;

import com.dradania.mdc.expert.adapter.RecordItemHolder;

class RecycleRowClickListener implements View.OnClickListener {
    final RecycleSurveyRecordActivity.RecordListAdapter adapter;

    RecycleRowClickListener(RecycleSurveyRecordActivity.RecordListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The view tag must be a RecordItemHolder.
        RecordItemHolder holder = (RecordItemHolder) view.getTag();
        // In selection mode a tap toggles the checkbox and syncs the survey flag and its group.
        // Otherwise it opens the survey.
        if (adapter.activity.selectionMode) {
            holder.selectBox.setChecked(!holder.selectBox.isChecked());
            holder.record.selected = holder.selectBox.isChecked();
            adapter.activity.updateGroupCheck(holder.position);
        } else {
            if (holder.record != null) {
                SurveyActivity.startWithSurvey(adapter.activity, holder.record.heritageCode, holder.record.id);
            }
        }
    }
}
