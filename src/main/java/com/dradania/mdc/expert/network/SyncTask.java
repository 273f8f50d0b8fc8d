/*
 * Carries one kind of background sync and, on each run, calls the matching BackgroundService or
 * LocationService step. The user is resolved again on every run.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;

/**
 * One repeated download of BackgroundService, run by SyncTaskManager.
 */
final class SyncTask implements Runnable {
    /**
     * These kinds select the branch in run; any other value makes run do nothing.
     */
    static final int HERITAGES = 0;
    static final int INDICATORS = 1;
    static final int INDICATOR_TREE = 2;
    static final int INDEX_TYPES = 3;
    static final int WARNINGS = 4;
    static final int TASKS = 5;
    static final int STATISTICS = 6;

    final int kind;
    /** The user at the start; a task started before anyone logged in runs for the user logged in at each run. */
    final String userId;

    SyncTask(int kind, String userId) {
        this.kind = kind;
        this.userId = userId;
    }

    @Override
    public void run() {
        // An empty string counts as no user, just like null. Only TASKS and STATISTICS use the
        // resolved user; the other downloads take none.
        String user = userId == null || userId.isEmpty() ? MDCApplication.getUserId() : userId;
        switch (kind) {
            case HERITAGES:
                BackgroundService.requestHeritageList();
                break;
            case INDICATORS:
                BackgroundService.downloadIndicators();
                break;
            case INDICATOR_TREE:
                BackgroundService.downloadIndicatorTree();
                break;
            case INDEX_TYPES:
                BackgroundService.downloadIndexTypes();
                break;
            case WARNINGS:
                BackgroundService.downloadWarnings();
                break;
            case TASKS:
                BackgroundService.downloadTasks(user);
                break;
            case STATISTICS:
                LocationService.uploadStatistics(user);
                break;
        }
    }
}
