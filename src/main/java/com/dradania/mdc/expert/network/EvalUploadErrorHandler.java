/*
 * On an RPC error, ends the upload through SessionManager.finish with a network-error text; the
 * method name and the exception are not passed on.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.score.ScoreListener;

import hprose.common.HproseErrorEvent;

final class EvalUploadErrorHandler implements HproseErrorEvent {
    final SessionManager manager;
    final ScoreListener listener;

    EvalUploadErrorHandler(SessionManager manager, ScoreListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void handler(String name, Throwable e) {
        manager.finish(listener, "上传失败：网络错误");
    }
}
