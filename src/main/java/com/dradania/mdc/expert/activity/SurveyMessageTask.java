/*
 * Runnable posted to the UI thread by the survey record screen to append an upload message to its
 * upload popup, which must already exist.
 */
package com.dradania.mdc.expert.activity;

class SurveyMessageTask implements Runnable {
    final HeritageSurveyRecordActivity activity;
    final String message;

    SurveyMessageTask(HeritageSurveyRecordActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.uploadPopup.appendMessage(message);
    }
}
