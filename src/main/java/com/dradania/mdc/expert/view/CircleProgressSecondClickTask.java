/*
 * Runs when the wait for a second click ends. If the waiting flag is still set, no double click
 * came, so the click counts as a single click. That click toggles the progress: it starts a timer
 * that runs ProgressTimerTask every TIMER_PERIOD, or stops the progress if it is already running.
 */
package com.dradania.mdc.expert.view;

import android.util.Log;

import java.util.Timer;

class CircleProgressSecondClickTask implements Runnable {
    final CircleProgressView progressView;
    CircleProgressSecondClickTask(CircleProgressView view) {
        this.progressView = view;
    }

    @Override
    public void run() {
        if (this.progressView.isWaitSecondClick) {
            Log.d("CircleProgressBar", "The mTimerForSecondClick has executed,so as a singleClick");
            this.progressView.isWaitSecondClick = false;
            if (!this.progressView.isRunning) {
                if (this.progressView.listener != null) {
                    this.progressView.listener.onProgressStart();
                }

                // Each start makes a new Timer, because a cancelled java.util.Timer throws if
                // asked to schedule again.
                this.progressView.progressTimer = new Timer();
                this.progressView.progressTask = this.progressView.new ProgressTimerTask();
                this.progressView.progressTimer.schedule(this.progressView.progressTask, 0L, CircleProgressView.TIMER_PERIOD);
                this.progressView.isRunning = true;
            } else {
                this.progressView.stopProgress();
            }
        } else {
            Log.d("CircleProgressBar", "The mTimerForSecondClick has executed, the doubleclick has executed ,so do thing");
        }

    }
}
