/*
 * Turns the RPC reply to an upload into exactly one call to SessionManager.finish: a null error on
 * success, or the generic failure text otherwise.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.score.ScoreListener;

import hprose.common.HproseCallback1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to an evaluation or attachment upload: {"IsSuccess":"true"} ends it well.
 */
final class EvalUploadCallback implements HproseCallback1<String> {
    final SessionManager manager;
    final ScoreListener listener;

    EvalUploadCallback(SessionManager manager, ScoreListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void handler(String s) {
        String error = "上传失败";
        // Malformed JSON or a missing IsSuccess only prints the stack trace and keeps the failure
        // text.
        try {
            if ("true".equals(new JSONObject(s).getString("IsSuccess"))) {
                error = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.finish(listener, error);
    }
}
