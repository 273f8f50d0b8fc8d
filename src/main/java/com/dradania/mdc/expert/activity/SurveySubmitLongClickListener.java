/*
 * Finds the long-pressed record in SurveySubmitActivity.records by position, so that list must
 * stay in the same order as the rows. It then opens SurveyActivity with the record's heritageCode
 * and id.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dradania.mdc.expert.model.Survey;

/**
 * A long press opens the record in the survey editor.
 */
class SurveySubmitLongClickListener implements AdapterView.OnItemLongClickListener {
    final SurveySubmitActivity activity;

    SurveySubmitLongClickListener(SurveySubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Survey record = activity.records.get(position);
        SurveyActivity.startWithSurvey(activity, record.heritageCode, record.id);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
