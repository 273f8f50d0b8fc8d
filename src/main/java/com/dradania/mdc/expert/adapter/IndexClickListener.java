/*
 * Passes a click on to ExpandableAdapter.onIndexClick with the SurveyIndex given when this
 * listener was built, so each row reports its own index.
 */
package com.dradania.mdc.expert.adapter;

import android.view.View;

import com.dradania.mdc.expert.model.SurveyIndex;

class IndexClickListener implements View.OnClickListener {
    final ExpandableAdapter adapter;
    final SurveyIndex index;

    IndexClickListener(ExpandableAdapter adapter, SurveyIndex index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.onIndexClick(index);
    }
}
