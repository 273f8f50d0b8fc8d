/*
 * Starts a task download for the current user id when the list is pulled. The refresh spinner is
 * not stopped here; it keeps showing until something calls setRefreshing(false).
 */
package com.dradania.mdc.expert.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.network.BackgroundService;

/**
 * Pull to refresh: downloads the user's tasks; the result comes back as a ConnectionEvent.
 */
class TaskRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TaskSelectActivity activity;

    TaskRefreshListener(TaskSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        BackgroundService.downloadTasks(MDCApplication.getUserId());
    }
}
