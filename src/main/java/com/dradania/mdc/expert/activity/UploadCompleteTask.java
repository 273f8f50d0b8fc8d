/*
 * Must run on the UI thread: sets progressPopup to state 1, then leaves edit mode through
 * setEditMode(false).
 */
package com.dradania.mdc.expert.activity;

/**
 * 上传完成：提示成功，调研变为只读
 */
class UploadCompleteTask implements Runnable {
    final SurveyActivity activity;

    UploadCompleteTask(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressPopup.setState(1);
        activity.setEditMode(false);
    }
}
