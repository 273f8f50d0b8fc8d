/*
 * Runnable that carries one message for a SurveyActivity and, when run, hands it to that
 * activity's progressPopup, which must exist at that moment.
 */
package com.dradania.mdc.expert.activity;

class SurveyIndexTask implements Runnable {
    final SurveyActivity surveyActivity;
    final String message;

    SurveyIndexTask(SurveyActivity surveyActivity, String message) {
        this.surveyActivity = surveyActivity;
        this.message = message;
    }

    @Override
    public void run() {
        // Appends message to surveyActivity's progressPopup when this runnable runs.
        surveyActivity.progressPopup.appendMessage(message);
    }
}
