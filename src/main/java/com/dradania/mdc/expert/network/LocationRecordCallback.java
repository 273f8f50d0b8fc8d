/*
 * Each entry of "ResultValue" becomes a Survey owned by the constructor's user and is inserted
 * with insertIgnore. Then one SurveyDownloadEvent is posted for the heritage, with false after a
 * successful load and true when "IsSuccess" is false. A JSONException stops the loop and posts no
 * event, but surveys inserted before the failing entry stay stored.
 */
package com.dradania.mdc.expert.network;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.event.SurveyDownloadEvent;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.util.DateUtil;

import hprose.common.HproseCallback1;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the user's survey records of a heritage from "ResultValue". The event it posts carries
 * heritageCode, not the user id.
 */
final class LocationRecordCallback implements HproseCallback1<String> {
    final String userId;
    final String heritageCode;

    LocationRecordCallback(String userId, String heritageCode) {
        this.userId = userId;
        this.heritageCode = heritageCode;
    }

    @Override
    public void handler(String s) {
        try {
            JSONObject object = new JSONObject(s);
            Boolean isSucc = object.getBoolean("IsSuccess");
            if (isSucc) {
                JSONArray array = object.getJSONArray("ResultValue");
                int leng = array.length();
                for (int i = 0; i < leng; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Survey survey = new Survey();
                    survey.id = jsonObject.getString("ID");
                    survey.heritageCode = jsonObject.getString("YCDBM");
                    survey.userId = userId;
                    String t = jsonObject.getString("CJSJ");
                    // date stays at its default if "CJSJ" does not parse.
                    Date pt = DateUtil.parseDateTime(t);
                    if (pt != null)
                        survey.date = pt.getTime();
                    // without a related record the survey refers to itself
                    String gljlid = jsonObject.getString("GLJLID");
                    // A JSON null read through getString comes back as the text "null", so it is
                    // treated like an empty value.
                    if (StringUtils.isEmpty(gljlid) || gljlid.equals("null")) {
                        gljlid = survey.id;
                    }
                    survey.groupId = gljlid;
                    survey.indexCode = jsonObject.getString("CODE");
                    survey.lat = jsonObject.getDouble("WD");
                    survey.lon = jsonObject.getDouble("JD");
                    // Content starts empty; MediaListCallback later fills it through
                    // Survey.updateContent, keyed by the entry's "ZBID".
                    survey.status = 1;
                    survey.content = "";
                    Survey.insertIgnore(survey);
                }
                SurveyDownloadEvent sde = new SurveyDownloadEvent(false, heritageCode);
                EventBus.getDefault().post(sde);
            } else {
                // On the failure branch "ResultValue" must still be an object; otherwise the
                // JSONException skips the event.
                object.getJSONObject("ResultValue");
                SurveyDownloadEvent sde = new SurveyDownloadEvent(true, heritageCode);
                EventBus.getDefault().post(sde);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
