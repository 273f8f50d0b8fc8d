/*
 * Replaces the stored type-1 heritages with the "ResultValue" list and posts
 * HeritageDownloadEvent(1) so listeners know the refresh ended. "IsSuccess" is compared as text,
 * so any other value returns with no event at all. A JSONException also posts the event, after
 * being reported to CrashReport. Listeners therefore hear back on both success and parse failure,
 * and a failed parse leaves the old rows in place.
 */
package com.dradania.mdc.expert.network;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.event.HeritageDownloadEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SiteListCallback implements HproseCallback1<String> {

    SiteListCallback() {
    }

    @Override
    public void handler(String json) {
        try {
            Vector<Heritage> heritages = new Vector<>();
            JSONObject object = new JSONObject(json);
            String success = object.getString("IsSuccess");
            if (!"true".equals(success)) {
                return;
            }
            JSONArray array = object.getJSONArray("ResultValue");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                Heritage heritage = new Heritage();
                heritage.heritageId = jo.getString("ID");
                heritage.code = jo.getString("BM");
                heritage.text = jo.getString("MC");
                // Using get().toString() accepts either numbers or strings, joined by a space; for
                // example, "116.4 39.9".
                heritage.lonLat = jo.get("JD").toString() + " " + jo.get("WD").toString();
                heritage.type = 1;
                heritage.order = "0";
                heritage.visible = 1;
                heritage.province = jo.getString("XZQBM");
                heritage.parentName = jo.getString("YCMC");
                // Only ids longer than five characters read "SJWHYCBM". Shorter ones leave
                // parentId unset.
                if (heritage.heritageId.length() > 5)
                    heritage.parentId = jo.getString("SJWHYCBM");
                // an empty SORT falls back to the code; a non-numeric one sorts last
                String sortString = jo.getString("SORT");
                if (StringUtils.isEmpty(sortString) || sortString.equals("null"))
                    sortString = heritage.code;
                // Examples: a SORT of "" with code "110101" sorts as 110101, while a SORT of "A3"
                // stays at Long.MAX_VALUE.
                long sort = Long.MAX_VALUE;
                try {
                    sort = Long.valueOf(sortString);
                } catch (Exception e) {
                }
                heritage.sort = sort;
                heritages.add(heritage);
            }
            // An empty list keeps the old heritages instead of wiping them, yet the event still
            // fires.
            if (heritages.size() > 0) {
                Heritage.deleteByType(1);
                Heritage.saveAll(heritages);
            }
            EventBus.getDefault().post(new HeritageDownloadEvent(1));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            EventBus.getDefault().post(new HeritageDownloadEvent(1));
        }
    }
}
