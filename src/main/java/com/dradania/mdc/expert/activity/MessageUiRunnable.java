/*
 * Runnable that sets EvaluateRecordActivity's progress popup to state 2 and does nothing else.
 */
package com.dradania.mdc.expert.activity;

// 提交出错
class MessageUiRunnable implements Runnable {
    final EvaluateRecordActivity activity;

    MessageUiRunnable(EvaluateRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressPopup.setState(2);
    }
}
