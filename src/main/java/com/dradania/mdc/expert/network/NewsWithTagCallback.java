/*
 * Handles the news reply for the heritage given to the constructor. Each "YQ" item becomes a
 * level-4 Warning, the batch is saved and a successful RequestResult is posted. A JSONException on
 * any item saves none of them and posts no event, so listeners waiting on this heritage get no
 * result.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.RequestResult;
import com.dradania.mdc.expert.model.Warning;
import com.dradania.mdc.expert.util.DateUtil;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses only the "YQ" news section for one heritage. Warnings are saved without clearing earlier
 * ones.
 */
final class NewsWithTagCallback implements HproseCallback1<String> {
    final String heritageCode;

    NewsWithTagCallback(String heritageCode) {
        this.heritageCode = heritageCode;
    }

    @Override
    public void handler(String s) {
        try {
            JSONObject jObject = new JSONObject(s);
            JSONObject objYQ = jObject.getJSONObject("YQ");
            JSONArray array = objYQ.getJSONArray("lstnews");
            List<Warning> warnings = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Warning warning = new Warning();
                warning.source = jsonObject.getString("news_resource");
                warning.title = jsonObject.getString("news_title");
                warning.heritageId = jsonObject.getString("heritage_id");
                warning.heritageName = jsonObject.getString("heritage_name");
                warning.url = jsonObject.getString("news_url");
                // The id is built exactly as in NewsListCallback, heritage id, "_" and url, so an
                // item already stored by a full refresh gets the same id here.
                warning.id = warning.heritageId + "_" + warning.url;
                String time = jsonObject.getString("publish_time");
                Date pt = DateUtil.parseDateTime(time);
                if (pt != null)
                    warning.publishTime = pt.getTime();
                warning.level = 4;
                warnings.add(warning);
            }
            // Saving happens only after every item has parsed; the list is never partly written.
            Warning.saveAll(warnings);
            RequestResult rr = new RequestResult(true);
            // The heritage code lets listeners tell which heritage's request finished.
            rr.heritageCode = heritageCode;
            EventBus.getDefault().post(rr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
