/*
 * Applies SurveyActivity's upload failure: it appends the error text to progressPopup, then puts
 * the popup into state 2. Because it touches views, it has to run on the UI thread.
 */
package com.dradania.mdc.expert.activity;

/**
 * 上传出错：显示消息，允许重试
 */
class ShowErrorTask implements Runnable {
    final SurveyActivity activity;
    final String error;

    ShowErrorTask(SurveyActivity activity, String error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.progressPopup.appendMessage(error);
        activity.progressPopup.setState(2);
    }
}
