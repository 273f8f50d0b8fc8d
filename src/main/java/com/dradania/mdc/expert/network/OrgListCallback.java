/*
 * Replaces all stored type-2 Heritage records with the organizations in a JSON reply, then posts
 * HeritageDownloadEvent(2). Each entry becomes a visible Heritage whose lonLat is JD and WD joined
 * by a space. The event is posted after success, an empty list or a JSONException, but not when
 * IsSuccess is not "true".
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

final class OrgListCallback implements HproseCallback1<String> {

  @Override
  public void handler(String s) {
    try {
      Vector<Heritage> list = new Vector<>();
      JSONObject jsonObject = new JSONObject(s);
      if(!"true".equals(jsonObject.getString("IsSuccess"))) return;

      JSONArray result = jsonObject.getJSONArray("ResultValue");
      for(int i = 0; i < result.length(); i++) {
        JSONObject json = result.getJSONObject(i);

        Heritage org = new Heritage();
        org.heritageId = json.getString("ID");
        org.code = json.getString("BM");
        org.text = json.getString("MC");
        org.lonLat = json.get("JD").toString() + " " + json.get("WD").toString();
        org.visible = 1;
        org.order = "0";
        org.type = 2;
        org.province = json.getString("XZQBM");
        org.parentName = json.getString("YCMC");
        // Only ids longer than five characters read SJWHYCBM; shorter ids leave parentId unset
        // here.
        if(org.heritageId.length() > 5)
          org.parentId = json.getString("SJWHYCBM"); //父遗产ID

        String sort = json.getString("SORT");
        // A JSON null read through getString arrives as "null", so a missing SORT falls back to
        // BM; example: SORT null with BM "12" gives order 12, and non-numeric text keeps 900000.
        if (StringUtils.isEmpty(sort) || sort.equals("null")) sort = org.code;
        long order = 900000;
        try {
          order = Long.valueOf(sort);
        } catch (Exception ee) {}
        org.sort = order;

        list.add(org);
      }

      if(list.size() > 0) {
        // Old rows are deleted only when the new list has entries, so an empty reply keeps them.
        Heritage.deleteByType(2);//删除原有该类型的数据
        Heritage.saveAll(list);
      }
      EventBus.getDefault().post(new HeritageDownloadEvent(2));
    } catch (JSONException e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
      EventBus.getDefault().post(new HeritageDownloadEvent(2));
    }
  }
}
