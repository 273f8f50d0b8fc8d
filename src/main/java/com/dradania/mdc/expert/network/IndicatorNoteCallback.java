/*
 * Stores indicator notes from a JSON reply: for each ResultValue entry, BZ and ZBMC go to
 * SurveyIndexType.save as note and name.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.SurveyIndexType;

import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import org.json.JSONArray;
import org.json.JSONObject;

final class IndicatorNoteCallback implements HproseCallback1<String> {

  IndicatorNoteCallback() {
  }

  @Override
  public void handler(String s) {
    try {
      JSONObject jsonObject = new JSONObject(s);
      if("true".equals(jsonObject.getString("IsSuccess"))) {
        JSONArray jsonArray = jsonObject.getJSONArray("ResultValue");
        int len = jsonArray.length();
        for(int i = 0; i < len; i++) {
          JSONObject json = jsonArray.getJSONObject(i);
          String note = json.getString("BZ");
          String name = json.getString("ZBMC");
          // Each entry is saved as it is read, so a missing key partway through keeps the earlier
          // entries, skips the rest and goes to CrashReport.
          SurveyIndexType.save(note, name);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
  }
}
