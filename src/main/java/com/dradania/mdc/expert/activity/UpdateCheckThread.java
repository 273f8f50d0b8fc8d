/*
 * Sends the APK version request from its own thread, tagged with the string "==SettingActivity==";
 * run returns nothing.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.network.BackgroundService;

// 检查新版本，结果以 ApkVersionEvent 返回
class UpdateCheckThread extends Thread {
    final SettingActivity activity;

    UpdateCheckThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackgroundService.requestApkVersion("==SettingActivity==");
    }
}
