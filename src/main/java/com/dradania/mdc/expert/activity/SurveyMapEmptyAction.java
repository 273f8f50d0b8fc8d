package com.dradania.mdc.expert.activity;

import b.a.d.a_2;

/**
 * run() executes no code.
 */
class SurveyMapEmptyAction implements a_2 {
    final SurveyMapActivity activity;

    SurveyMapEmptyAction(SurveyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
    }
}
