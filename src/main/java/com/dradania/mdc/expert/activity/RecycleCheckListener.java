/*
 * Checkbox listener for a group header in the recycled survey list. It selects or deselects the
 * whole group at the given position.
 */
package com.dradania.mdc.expert.activity;

import android.widget.CompoundButton;

import com.dradania.mdc.expert.model.Survey;

class RecycleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RecycleSurveyRecordActivity.RecordListAdapter adapter;
    final int position;

    RecycleCheckListener(RecycleSurveyRecordActivity.RecordListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // 整组选取或取消
        Survey group = adapter.activity.groupHeaders.get(position);
        // The header Survey's selected flag is updated first, then setGroupChecked receives the
        // same position and state.
        group.selected = b;
        adapter.activity.setGroupChecked(position, b);
    }
}
