/*
 * Parses a JSON list of indicators and stores it as flat level-one SurveyIndex records through a
 * single SurveyIndex.saveAll call. Only a reply whose IsSuccess reads as "true" is used. Any error
 * is printed and passed to CrashReport instead of being thrown.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.SurveyIndex;

import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class IndicatorListCallback implements HproseCallback1<String> {

  IndicatorListCallback() {
  }

  @Override
  public void handler(String s) {
    try {
      JSONObject jsonObject = new JSONObject(s);
      if("true".equals(jsonObject.getString("IsSuccess"))) {
        List<SurveyIndex> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("ResultValue");
        int len = jsonArray.length();
        for(int i = 0; i < len; i++) {
          // A missing key in any entry throws before saveAll, so nothing from this reply is saved.
          JSONObject json = jsonArray.getJSONObject(i);

          SurveyIndex index = new SurveyIndex();
          index.code = json.getString("CODE");
          index.type = json.getString("BZ");
          index.name = json.getString("MC");
          index.level = 1;
          // The sort order follows the array position, so the first entry gets 0.
          index.sort = i;
          index.parentCode = "";
          list.add(index);
        }
        SurveyIndex.saveAll(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
  }
}
