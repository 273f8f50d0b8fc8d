package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.network.BackgroundService;

class EvaluationCacheCleaner extends Thread {
    final EvaluationActivity activity;

    EvaluationCacheCleaner(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs off the main thread. It downloads the pre-evaluations, surveys and expert scores
        // for the activity's heritageCode.
        BackgroundService.downloadPreEvaluations(activity.heritageCode);
        BackgroundService.downloadSurveys(activity.heritageCode);
        BackgroundService.downloadExpertScores(activity.heritageCode);
    }
}
