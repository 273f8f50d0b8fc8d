/*
 * Puts a CircleProgressView back to idle: it tells the listener the progress stopped, cancels the
 * timer and its task, clears the running flag and draws zero progress.
 */
package com.dradania.mdc.expert.view;

class CircleProgressResetTask implements Runnable {
    final CircleProgressView progressView;

    CircleProgressResetTask(CircleProgressView view) {
        progressView = view;
    }

    @Override
    public void run() {
        if (progressView.listener != null) {
            progressView.listener.onProgressStop();
        }

        if (progressView.progressTimer != null) {
            progressView.progressTimer.cancel();
        }

        if (progressView.progressTask != null) {
            progressView.progressTask.cancel();
        }

        progressView.isRunning = false;
        progressView.currentProgress = 0;
        // Passing zero to setProgress makes the drawn ring match the reset state.
        progressView.setProgress(progressView.currentProgress);
    }
}
