/*
 * Reads the user's overall totals from a successful reply, saves the distance in the app's stored
 * values and posts the totals as one StatisticsEvent. A refused or malformed reply posts nothing.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.event.StatisticsEvent;

import hprose.common.HproseCallback1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's totals on the server: record count "JLS", distance "LC" (km) and time "SC" (hours).
 * The server distance is kept for the mileage medals; the event carries status -1.
 */
final class TotalStatisticsCallback implements HproseCallback1<String> {

    @Override
    public void handler(String s) {
        try {
            JSONObject json = new JSONObject(s);
            if (!"true".equals(json.getString("IsSuccess"))) {
                return;
            }
            json = json.getJSONObject("ResultValue");
            double distance = json.getDouble("LC");
            // Saved before the post, so a subscriber reading KEY_STATISTICS_DISTANCE already sees
            // the new value.
            MDCApplication.putFloat("KEY_STATISTICS_DISTANCE", distance);
            EventBus.getDefault().post(new StatisticsEvent(0, distance, json.getDouble("SC"), json.getInt("JLS")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
