/*
 * Parses the reply to GetZJPFList, writes it to two tables, then queues one HTTP download per
 * attachment. The first loop upserts each score by ID and deletes that score's old attachments;
 * only then does the second loop insert the new ones, so the order of the loops matters. Nothing
 * runs in a transaction. A parse or database error stops the remaining work, leaves rows already
 * written in place, and is reported through CrashReport.
 */
package com.dradania.mdc.expert.network;

import android.database.sqlite.SQLiteDatabase;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores other experts' scores ("PF") and their attachments ("FJ") of a heritage, read by
 * ExpertAttachmentActivity. A score's attachments are replaced as a whole.
 */
final class ExpertScoreCallback implements HproseCallback1<String> {

    @Override
    public void handler(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // A reply whose IsSuccess is anything other than "true" changes nothing.
            if (!"true".equals(json.getString("IsSuccess"))) {
                return;
            }
            json = json.getJSONObject("ResultValue");
            JSONArray scores = json.getJSONArray("PF");
            JSONArray files = json.getJSONArray("FJ");
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            for (int i = 0; i < scores.length(); i++) {
                JSONObject item = scores.getJSONObject(i);
                db.execSQL("insert or replace into tab_expert_eval_score(ID,Desc,Score) values(?,?,?)",
                        new Object[]{item.getString("ID"), item.getString("PFSM"), item.getDouble("DF")});
                db.execSQL("delete from tab_expert_eval_score_attachment where ScoreID=?", new Object[]{item.getString("ID")});
            }
            for (int i = 0; i < files.length(); i++) {
                JSONObject item = files.getJSONObject(i);
                // The screen reads files from the device: each one is fetched to the download folder.
                String url = item.getString("LJ");
                // The path is written to the table before the download starts, so the row exists
                // even if the file never arrives.
                String path = MDCApplication.imageDownloadDir + "/" + HeadImageHelper.extractFileName(url);
                db.execSQL("insert into tab_expert_eval_score_attachment(ScoreID,Name,Path,Type,Status) values(?,?,?,?,?)",
                        new Object[]{item.getString("PFID"), item.getString("MC"), path, item.getInt("LX"), item.getInt("ZT")});
                FileDownloader.getInstance().download(url, new AttachmentDownloadCallback(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
