/*
 * When run, sets the owning EvaluationActivity's progress dialog to state 2, touching nothing
 * else.
 */
package com.dradania.mdc.expert.activity;

class EvaluationRefreshTask implements Runnable {
    final EvaluationActivity activity;

    EvaluationRefreshTask(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.setState(2);
    }
}
