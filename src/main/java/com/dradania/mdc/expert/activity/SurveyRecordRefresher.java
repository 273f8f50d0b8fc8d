/*
 * Runs on the UI thread in this order: append the message to uploadPopup, set the popup to state
 * 2, then reload the record list through loadRecords.
 */
package com.dradania.mdc.expert.activity;

/**
 * Upload error on the records of one site: shows the message, allows retry, reloads the list.
 */
class SurveyRecordRefresher implements Runnable {
    final HeritageSurveyRecordActivity activity;
    final String message;

    SurveyRecordRefresher(HeritageSurveyRecordActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.uploadPopup.appendMessage(message);
        activity.uploadPopup.setState(2);
        activity.loadRecords();
    }
}
