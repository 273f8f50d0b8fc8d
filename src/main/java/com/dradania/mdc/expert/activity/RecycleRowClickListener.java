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
        // Otherwise it opens the survey, using holder.surveyId when survey is null.
        if (adapter.activity.selectionMode) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            holder.survey.selected = holder.checkBox.isChecked();
            adapter.activity.updateGroupCheck(holder.position);
        } else {
            if (holder.survey != null) {
                SurveyActivity.start(adapter.activity, holder.survey.surveyId, holder.survey.recycled);
            } else {
                SurveyActivity.start(adapter.activity, holder.surveyId, false);
            }
        }
    }
}
