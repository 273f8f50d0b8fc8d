/*
 * Builds a two-level indicator tree from a JSON reply and saves it in one SurveyIndex.saveAll
 * call. FirstZB entries become level-one records with an empty parent, and SecondZB entries become
 * level-two records that point at PARENTCODE. Both levels get type "1" and the server's SORT.
 * Replies whose IsSuccess is not "true" are ignored, and errors go to CrashReport.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.SurveyIndex;

import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class IndicatorTreeCallback implements HproseCallback1<String> {

  IndicatorTreeCallback() {
  }

  @Override
  public void handler(String s) {
    try {
      JSONObject jsonObject = new JSONObject(s);
      if("true".equals(jsonObject.getString("IsSuccess"))) {
        JSONObject json = jsonObject.getJSONObject("ResultValue");
        JSONArray zb1 = json.getJSONArray("FirstZB");
        JSONArray zb2 = json.getJSONArray("SecondZB");

        List<SurveyIndex> all = new ArrayList<>();//保存所有指标
        int len = zb1.length();
        for(int i = 0; i < len; i++) {
          // json is reused as the loop variable, since ResultValue is no longer needed once both
          // arrays are taken.
          json = zb1.getJSONObject(i);
          String code = json.getString("CODE");
          String name = json.getString("INDEXNAME");
          SurveyIndex index = new SurveyIndex();
          index.code = code;
          index.type = "1";
          index.name = name;
          index.level = 1;
          index.sort = json.getInt("SORT");
          index.parentCode = "";
          if(!name.contains("大运河")) //忽略“大运河”一级指标
            all.add(index);
        }

        // Second-level entries are not filtered, so one whose PARENTCODE names a skipped
        // first-level code is still saved.
        len = zb2.length();
        for(int i = 0; i < len; i++) {
          json = zb2.getJSONObject(i);
          String code = json.getString("CODE");
          String name = json.getString("INDEXNAME");
          SurveyIndex index = new SurveyIndex();
          index.code = code;
          index.type = "1";
          index.name = name;
          index.level = 2;
          index.sort = json.getInt("SORT");;
          index.parentCode = json.getString("PARENTCODE");
          all.add(index);
        }
        SurveyIndex.saveAll(all);
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
  }
}
