/*
 * Serves as both reply handler and error handler for one batch of track points, so every call ends
 * in exactly one TraceUploadedEvent.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.TraceUploadedEvent;

import hprose.common.HproseCallback1;
import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a batch of track points: TraceUploader hears whether the server stored it.
 */
final class TraceUploadCallback implements HproseCallback1<String>, HproseErrorEvent {

    @Override
    public void handler(String s) {
        boolean ok = false;
        try {
            // An unreadable reply leaves ok false and counts as a failed upload.
            ok = "true".equals(new JSONObject(s).getString("IsSuccess"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new TraceUploadedEvent(ok));
    }

    @Override
    public void handler(String name, Throwable e) {
        // A failed call reports false, the same as a refusal.
        EventBus.getDefault().post(new TraceUploadedEvent(false));
    }
}
