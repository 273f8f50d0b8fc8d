/*
 * RxJava Action for the survey map whose run does no work.
 */
package com.dradania.mdc.expert.activity;

import io.reactivex.functions.Action;

class SurveyMapEmptyAction implements Action {
    final SurveyMapActivity activity;

    SurveyMapEmptyAction(SurveyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
    }
}
