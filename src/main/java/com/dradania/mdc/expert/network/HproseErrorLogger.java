package com.dradania.mdc.expert.network;

import android.util.Log;

import hprose.common.HproseErrorEvent;

/**
 * Hprose远程调用错误日志记录器
 */
final class HproseErrorLogger implements HproseErrorEvent {

    @Override
    public void handler(String name, Throwable e) {
        // Logs the error's class and message (never null); the call name is not logged.
        Log.e("hprose error", e.toString());
    }
}
