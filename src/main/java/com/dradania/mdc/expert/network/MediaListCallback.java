/*
 * Attaches downloaded media to stored surveys, all keyed by "ZBID". "WZ" entries write text
 * content through Survey.updateContent, "TP" entries become image resources (type 0) and "SP"
 * entries become video resources (type 1). Nothing runs unless "IsSuccess" is true, and a false
 * reply posts no event. All three arrays are fetched before any write, so a missing array stores
 * nothing. A bad entry later on leaves earlier writes in place and skips the event.
 */
package com.dradania.mdc.expert.network;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.event.SurveyDownloadEvent;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.util.DateUtil;

import hprose.common.HproseCallback1;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaListCallback implements HproseCallback1<String> {
    final String heritageCode;

    MediaListCallback(String heritageCode) {
        this.heritageCode = heritageCode;
    }

    @Override
    public void handler(String s) {
        try {
            JSONObject object = new JSONObject(s);
            Boolean isSucc = object.getBoolean("IsSuccess");
            if (isSucc) {
                JSONObject report = object.getJSONObject("ResultValue");
                JSONArray earray = report.getJSONArray("WZ");
                JSONArray imgarray = report.getJSONArray("TP");
                JSONArray vedioarray = report.getJSONArray("SP");
                int leng = earray.length();
                for (int i = 0; i < leng; i++) {
                    JSONObject jsonObject = earray.getJSONObject(i);
                    String zbid = jsonObject.getString("ZBID");
                    String content = jsonObject.getString("WZ");
                    Survey.updateContent(zbid, content);
                }
                leng = imgarray.length();
                for (int i = 0; i < leng; i++) {
                    JSONObject jsonObject = imgarray.getJSONObject(i);
                    SurveyResource srcImage = new SurveyResource();
                    srcImage.resourceId = jsonObject.getString("ID");
                    String t = jsonObject.getString("RKSJ");
                    Date pt = DateUtil.parseDateTime(t);
                    if (pt != null)
                        srcImage.time = pt.getTime();
                    // filePath stays empty; only the remote "PATH" is recorded, in url.
                    srcImage.filePath = "";
                    srcImage.url = jsonObject.getString("PATH");
                    srcImage.surveyId = jsonObject.getString("ZBID");
                    // The name is the coordinates as text; for example, JD 116.39 and WD 39.9 give
                    // "116.39,39.9".
                    srcImage.resourceName = jsonObject.getString("JD") + "," + jsonObject.getString("WD");
                    srcImage.status = 1;
                    srcImage.resourceType = 0;
                    srcImage.groupId = jsonObject.getString("GLTPID");
                    // An image without a related id groups under its own resource id, the same
                    // rule LocationRecordCallback uses for a survey's groupId.
                    if (StringUtils.isEmpty(srcImage.groupId) || "null".equals(srcImage.groupId)) {
                        srcImage.groupId = srcImage.resourceId;
                    }
                    SurveyResource.insertResourceIgnore(srcImage);
                }
                leng = vedioarray.length();
                for (int i = 0; i < leng; i++) {
                    JSONObject jsonObject = vedioarray.getJSONObject(i);
                    SurveyResource srcImage = new SurveyResource();
                    srcImage.resourceId = jsonObject.getString("ID");
                    // Videos never group: groupId ends empty whatever the entry holds.
                    srcImage.groupId = "";
                    String t = jsonObject.getString("RKSJ");
                    Date pt = DateUtil.parseDateTime(t);
                    if (pt != null)
                        srcImage.time = pt.getTime();
                    srcImage.filePath = "";
                    srcImage.url = jsonObject.getString("PATH");
                    srcImage.surveyId = jsonObject.getString("ZBID");
                    srcImage.resourceName = jsonObject.getString("JD") + "," + jsonObject.getString("WD");
                    srcImage.status = 1;
                    srcImage.resourceType = 1;
                    srcImage.groupId = "";
                    SurveyResource.insertResourceIgnore(srcImage);
                }
                // The false flag matches the success path of LocationRecordCallback, so listeners
                // see the same signal from both downloads.
                SurveyDownloadEvent sde = new SurveyDownloadEvent(false, heritageCode);
                EventBus.getDefault().post(sde);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
