/*
 * Runnable that shows the message carried by an ApkVersionEvent through the activity's
 * alertInnerMsg, so the display can be queued as a task.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.event.ApkVersionEvent;

// 显示提示信息
class StatusUpdateTask implements Runnable {
    final BaseActivity activity;
    final ApkVersionEvent event;

    StatusUpdateTask(BaseActivity activity, ApkVersionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.alertInnerMsg(event.message);
    }
}
