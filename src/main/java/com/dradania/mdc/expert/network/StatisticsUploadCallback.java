/*
 * Handles the reply to one day's statistics upload, keyed by the user and date given at creation.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.Statistic;

import hprose.common.HproseCallback1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks one day's statistics as uploaded (Status 1) when the server accepted them.
 */
final class StatisticsUploadCallback implements HproseCallback1<String> {
    final String userId;
    final long date;

    StatisticsUploadCallback(String userId, long date) {
        this.userId = userId;
        this.date = date;
    }

    @Override
    public void handler(String s) {
        try {
            if ("true".equals(new JSONObject(s).getString("IsSuccess"))) {
                // Only an accepted reply changes the stored status; a refusal or an unreadable
                // reply leaves it as it was.
                Statistic.updateStatus(userId, date, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
