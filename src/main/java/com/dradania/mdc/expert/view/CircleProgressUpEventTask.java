/*
 * Ends a CircleProgressView's wait for the touch-up event once its timer fires. A set
 * isWaitUpEvent flag is cleared; a flag that is already false is left as it is and only logged.
 */
package com.dradania.mdc.expert.view;

import android.util.Log;

class CircleProgressUpEventTask implements Runnable {
    final CircleProgressView progressView;
    CircleProgressUpEventTask(CircleProgressView view) {
        progressView = view;
    }

    @Override
    public void run() {
        if (progressView.isWaitUpEvent) {
            Log.d("CircleProgressBar", "The mTimerForUpEvent has executed, so set the mIsWaitUpEvent as false");
            progressView.isWaitUpEvent = false;
        } else {
            Log.d("CircleProgressBar", "The mTimerForUpEvent has executed, mIsWaitUpEvent is false,so do nothing");
        }
    }
}
