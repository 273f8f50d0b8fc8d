/*
 * Forwards every row tap on the submit list to SurveySubmitActivity.toggleItem with the tapped row
 * view and its position; the row id is unused.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;
import android.widget.AdapterView;

class SurveySubmitItemClickListener implements AdapterView.OnItemClickListener {
    final SurveySubmitActivity activity;

    SurveySubmitItemClickListener(SurveySubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.toggleItem(view, position);
    }
}
