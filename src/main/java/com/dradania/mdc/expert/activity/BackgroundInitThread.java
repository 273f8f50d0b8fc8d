/*
 * Thread that asks BackgroundService for the app package version with an empty string argument,
 * keeping that request off the calling thread.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.network.BackgroundService;

class BackgroundInitThread extends Thread {
    final BaseActivity activity;

    BackgroundInitThread(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackgroundService.requestApkVersion("");
    }
}
