/*
 * Stores the detail reply for the heritage code given at construction as one HeritageData record,
 * then posts HeritageInfoDownloadEvent with that code. The first info entry supplies year,
 * province and description, and the tj object supplies the counts. Extra fields are packed into
 * expedient as key:value pairs joined by &&.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;
import com.dradania.mdc.expert.model.HeritageData;

import hprose.common.HproseCallback1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportDetailCallback implements HproseCallback1<String> {

  final String heritageCode;
  ReportDetailCallback(String heritageCode) {
    this.heritageCode = heritageCode;
  }

  @Override
  public void handler(String s) {
    try {
      JSONObject json = new JSONObject(s);
      HeritageData heritage = new HeritageData();
      heritage.heritageCode = heritageCode;
      JSONArray array = json.getJSONArray("info");
      StringBuilder sb = new StringBuilder();
      // Any failure here, including an empty info array, blanks year, province and desc while tj
      // still runs; pairs appended before the failure stay in sb.
      try {
        JSONObject info = array.getJSONObject(0);
        heritage.year = info.getString("RXNF");
        heritage.province = info.getString("XZQBM");
        heritage.desc = info.getString("YCGK");
        // Only desc and province turn the text "null" into empty; year keeps it.
        if(heritage.desc.equals("null")) heritage.desc = "";
        if(heritage.province.equals("null")) heritage.province = "";
        
        sb.append("RXNF:").append(info.getString("RXNF")).append("&&");
        sb.append("KZNF:").append(info.getString("KZNF")).append("&&");
        sb.append("YCQMJ:").append(info.getString("YCQMJ")).append("&&");
        sb.append("HCQMJ:").append(info.getString("HCQMJ")).append("&&");
        sb.append("RXBZ:").append(info.getString("RXBZ")).append("&&");
      } catch (Exception e) {
        heritage.year = "";
        heritage.province = "";
        heritage.desc = "";
      }
      
      json = json.getJSONObject("tj");
      heritage.elementCount = json.getInt("ycysCount");
      heritage.jcbgCount = json.getInt("jcbgCount");
      heritage.pgbgCount = json.getInt("pgbgCount");
      heritage.triMonthYqCount = json.getInt("yq3MonthCount");
      heritage.aYearYqCount = json.getInt("yq1YearCount");
      heritage.monitorDataCount = json.getInt("jcsjCount");
      String jcsjItem = json.getString("jcsjItem");//监测数据项
      String rate = json.getString("pm");//排名
      // The last pair gets no trailing &&: jcsjItem "5" and pm "3" end expedient with
      // monitorItemCount:5&&yqSort:3.
      sb.append("monitorItemCount:" + jcsjItem + "&&").append("yqSort:" + rate);
      heritage.expedient = sb.toString();

      HeritageData.saveData(heritage);
      // The event carries heritageCode so that listeners can match the heritage.
      EventBus.getDefault().post(new HeritageInfoDownloadEvent(heritageCode));
    } catch (JSONException e) {
      // A missing info array or tj field ends here, with nothing saved and no event posted for
      // this heritage.
      e.printStackTrace();
    }
  }
}
