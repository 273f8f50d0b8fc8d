/*
 * Sets EvaluateRecordActivity's progress popup to state 1, then reloads the activity's records.
 */
package com.dradania.mdc.expert.activity;

// 提交完成
class FinishUiRunnable implements Runnable {
    final EvaluateRecordActivity activity;

    FinishUiRunnable(EvaluateRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressPopup.setState(1);
        activity.reloadRecords();
    }
}
