/*
 * Runnable that reports a task-list refresh in TaskSelectActivity. A short toast shows success or
 * failure according to event.connected, then the list is redrawn.
 */
package com.dradania.mdc.expert.activity;

import android.widget.Toast;

import com.dradania.mdc.expert.event.ConnectionEvent;

/**
 * 刷新提示.
 */
class RefreshToastTask implements Runnable {
    final TaskSelectActivity activity;
    final ConnectionEvent event;

    RefreshToastTask(TaskSelectActivity activity, ConnectionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (event.connected) {
            Toast.makeText(activity, "刷新完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
        }
        // 通知数据改变
        ((TaskSelectActivity.TaskListAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
