/*
 * Rebuilds the stored warnings from one reply with three sections: "YQ" news items, "DQPG"
 * periodic assessment reminders (type 1) and "NDBG" annual report reminders (type 2). Every
 * warning is gathered into one list first. Only after all three sections parse is
 * deleteTypedWarnings called, the list saved and RequestResult(true) posted. A JSONException
 * anywhere leaves the stored warnings untouched and posts no event.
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

final class NewsListCallback implements HproseCallback1<String> {

    NewsListCallback() {
    }

    @Override
    public void handler(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject objYQ = object.getJSONObject("YQ");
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
                // The id joins heritage id and url; for example, "h01" and "u" give "h01_u", so
                // the same article under two heritages yields two ids.
                warning.id = warning.heritageId + "_" + warning.url;
                String time = jsonObject.getString("publish_time");
                Date pt = DateUtil.parseDateTime(time);
                if (pt != null)
                    warning.publishTime = pt.getTime();
                // News items get a fixed level of 4, while both reminder sections take their level
                // from "LEVEL".
                warning.level = 4;
                warnings.add(warning);
            }
            //定期评估报告
            JSONObject objDQPG = object.getJSONObject("DQPG");
            JSONArray assessments = objDQPG.getJSONArray("lstnews");
            length = assessments.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = assessments.getJSONObject(i);
                Warning warning = new Warning();
                warning.heritageId = jsonObject.getString("BM");
                warning.heritageName = jsonObject.getString("MC");
                String time = jsonObject.getString("YJStartDate");
                String time2 = jsonObject.getString("YJEndTimeDate");
                // Heritage id and raw end date are joined with no separator, giving one reminder
                // id per heritage per period end.
                warning.id = warning.heritageId + time2;
                String startText = BackgroundService.formatStartDate(time);
                String endText = BackgroundService.formatEndDate(time2);
                // When both dates format to the same text, the title names that single period
                // instead of a start-end range.
                if (startText.equals(endText)) {
                    warning.title = warning.heritageName + endText + "定期评估报告未提交";
                } else {
                    warning.title = warning.heritageName + startText + "-" + endText + "定期评估报告未提交";
                }
                warning.source = "中国世界文化遗产监测预警总平台";
                Date pt = DateUtil.parseDateTime(time2);
                if (pt != null)
                    warning.publishTime = pt.getTime();
                // Type 1 marks assessment reminders; news items keep the default type.
                warning.type = 1;
                warning.level = jsonObject.getInt("LEVEL");
                warnings.add(warning);
            }
            //年度报告
            JSONObject objNDBG = object.getJSONObject("NDBG");
            JSONArray annualReports = objNDBG.getJSONArray("lstnews");
            length = annualReports.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = annualReports.getJSONObject(i);
                Warning warning = new Warning();
                warning.source = "中国世界文化遗产监测预警总平台";
                warning.heritageName = jsonObject.getString("MC");
                String time = jsonObject.getString("YJStartDate");
                String time2 = jsonObject.getString("YJEndTimeDate");
                String startText = BackgroundService.formatYear(time);
                String endText = BackgroundService.formatYear(time2);
                if (startText.equals(endText)) {
                    warning.title = warning.heritageName + endText + "年度报告未提交";
                } else {
                    warning.title = warning.heritageName + startText + "-" + endText + "年度报告未提交";
                }
                warning.heritageId = jsonObject.getString("BM");
                // url holds the raw start date text rather than a link.
                warning.url = time;
                warning.id = warning.heritageId + time2;
                // Publish time comes from the end date, as for assessments; if it does not parse,
                // the default remains.
                Date pt = DateUtil.parseDateTime(time2);
                if (pt != null)
                    warning.publishTime = pt.getTime();
                warning.type = 2;
                warning.level = jsonObject.getInt("LEVEL");
                warnings.add(warning);
            }
            // Deletion runs only here, after all three sections have parsed, so a malformed reply
            // never clears stored warnings.
            Warning.deleteTypedWarnings();
            Warning.saveAll(warnings);
            EventBus.getDefault().post(new RequestResult(true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
