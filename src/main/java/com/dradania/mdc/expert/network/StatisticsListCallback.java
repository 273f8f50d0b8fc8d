/*
 * Parses one period's per-day statistics into GeoPoint holders and posts them as a single
 * StatisticsEvent, tagged with the intervalType given at creation.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.model.GeoPoint;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily figures of one period: date "RQ" (yyyy-MM-dd), records "JLS", distance "LC", hours "SC".
 */
final class StatisticsListCallback implements HproseCallback1<String> {
    /**
     * Passed back unchanged so subscribers can tell which period a list answers.
     */
    final int intervalType;

    StatisticsListCallback(int intervalType) {
        this.intervalType = intervalType;
    }

    @Override
    public void handler(String s) {
        try {
            JSONObject json = new JSONObject(s);
            if (!"true".equals(json.getString("IsSuccess"))) {
                // A refused request posts no event at all.
                return;
            }
            JSONArray array = json.getJSONArray("ResultValue");
            List<GeoPoint> days = new ArrayList<>();
            // Days keep the server's order. One bad item throws, which drops the whole list and
            // posts no event.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                GeoPoint day = new GeoPoint();
                day.date = item.getString("RQ");
                day.recordCount = item.getInt("JLS");
                day.distance = item.getDouble("LC");
                day.duration = item.getDouble("SC");
                days.add(day);
            }
            EventBus.getDefault().post(new StatisticsEvent(days, intervalType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
