package com.dradania.mdc.expert.activity;

class SurveyIndexTask implements Runnable {
    final SurveyActivity surveyActivity;
    final String code;

    SurveyIndexTask(SurveyActivity surveyActivity, String code) {
        this.surveyActivity = surveyActivity;
        this.code = code;
    }

    @Override
    public void run() {
        // Appends code to surveyActivity's progressPopup message when this runnable runs.
        surveyActivity.progressPopup.appendMessage(code);
    }
}
