/*
 * Runnable that loops forever: when NetworkUtils reports a network type other than 0, it uploads
 * stored offline traces through TraceUploader, then sleeps ten minutes. An interrupt is only
 * printed, so the loop keeps going.
 */
package com.dradania.mdc.expert;

import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.mdc.expert.network.TraceUploader;

class TraceRecordTask implements Runnable {
    final MDCApplication application;

    TraceRecordTask(MDCApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // 有网络时上传离线轨迹，每10分钟检查一次
        while (true) {
            int state = NetworkUtils.getNetworkType(MDCApplication.getAppContext());
            if (state != 0) {
                TraceUploader.getInstance().uploadTraces();
            }
            try {
                Thread.sleep(600000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
