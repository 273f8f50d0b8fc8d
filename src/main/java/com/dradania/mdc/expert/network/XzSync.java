/*
 * Synchronises the user's achievements with the server in both directions. startSync loads the
 * user's pending achievements into a static queue, and sendRecord sends them through InsertXZ one
 * at a time, each reply or error triggering the next send. A reply with IsSuccess "true" sets that
 * achievement's status to 1. fetchXzData calls GetXZData and saves the three returned achievement
 * lists together with status 1.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.MyAchievement;

import hprose.common.HproseCallback1;
import hprose.common.HproseErrorEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XzSync {

    /**
     * Shared by all sends; startSync replaces it, and sendNext needs it set first.
     */
    private static List<MyAchievement> xzQueue;

    private static void sendNext() {
        if (xzQueue.size() > 0) {
            // The head is removed before sending, so each achievement is tried once per sync, even
            // if it fails.
            sendRecord(xzQueue.remove(0));
        }
    }

    public static void startSync(String userId) {
        xzQueue = MyAchievement.findPendingByUser(userId);
        sendNext();
    }

    private static void sendRecord(final MyAchievement record) {
        // A remote error skips to the next achievement and leaves this one's status unchanged.
        HproseErrorEvent error = (s, throwable) -> sendNext();
        HproseCallback1<String> callback = r -> {
            try {
                JSONObject json = new JSONObject(r);
                String isSuccess = json.getString("IsSuccess");
                if (isSuccess.equals("true")) {
                    MyAchievement.updateStatus(record.userId, record.acode, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after any reply, including unparsable JSON, so the queue keeps draining.
            sendNext();
        };
        // The type is sent as its decimal string, so 2 becomes "2".
        LoginService.invoke("InsertXZ", new String[]{record.userId, record.acode, record.achievementType + "", record.time}, callback, error);
    }

    public static void fetchXzData(String userId) {
        // Remote errors are ignored here, and nothing is saved.
        HproseErrorEvent error = (s, throwable) -> {

        };
        HproseCallback1<String> callback = result -> {
            try {
                JSONObject json = new JSONObject(result);
                String isSuccess = json.getString("IsSuccess");
                if (isSuccess.equals("true")) {
                    json = json.getJSONObject("ResultValue");
                    // All three arrays must be present; a missing one throws before saving, so
                    // nothing is stored.
                    JSONArray tjArray = json.getJSONArray("TJXZ");
                    JSONArray lcArray = json.getJSONArray("LCXZ");
                    JSONArray ycArray = json.getJSONArray("YCDXZ");
                    List<MyAchievement> achievementList = new ArrayList<>();
                    int count = tjArray.length();
                    MyAchievement item;
                    JSONObject record;
                    // Each of the three loops maps its entries the same way: BM to acode, USERID
                    // to userId, RKSJ to time, and status set to 1.
                    for (int i = 0; i < count; i++) {
                        record = tjArray.getJSONObject(i);
                        item = new MyAchievement();
                        item.acode = record.getString("BM");
                        item.userId = record.getString("USERID");
                        item.time = record.getString("RKSJ");
                        item.status = 1;
                        achievementList.add(item);
                    }
                    int lcCount = lcArray.length();
                    for (int i = 0; i < lcCount; i++) {
                        record = lcArray.getJSONObject(i);
                        item = new MyAchievement();
                        item.acode = record.getString("BM");
                        item.userId = record.getString("USERID");
                        item.time = record.getString("RKSJ");
                        item.status = 1;
                        achievementList.add(item);
                    }
                    int ycCount = ycArray.length();
                    for (int i = 0; i < ycCount; i++) {
                        record = ycArray.getJSONObject(i);
                        item = new MyAchievement();
                        item.acode = record.getString("BM");
                        item.userId = record.getString("USERID");
                        item.time = record.getString("RKSJ");
                        item.status = 1;
                        achievementList.add(item);
                    }
                    MyAchievement.saveAll(achievementList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        };
        LoginService.invoke("GetXZData", new String[]{userId}, callback, error);
    }
}
