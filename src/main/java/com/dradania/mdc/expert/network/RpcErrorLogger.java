/*
 * Logs only the throwable's text under the "hprose error" tag; the string argument is ignored and
 * nothing is posted.
 */
package com.dradania.mdc.expert.network;

import android.util.Log;

import hprose.common.HproseErrorEvent;

final class RpcErrorLogger implements HproseErrorEvent {
    RpcErrorLogger() {
    }

    @Override
    public void handler(String s, Throwable throwable) {
        Log.e("hprose error", throwable.toString());
    }
}
