/*
 * Parses the task list reply into Task rows and stores them with one insertTasks call. It always
 * posts a ConnectionEvent, whose flag is true only when that insert was reached.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.ConnectionEvent;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.util.DateUtil;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the user's survey tasks from "ResultValue", then reports whether the list came through.
 */
final class TaskListCallback implements HproseCallback1<String> {

    @Override
    public void handler(String s) {
        boolean ok = false;
        try {
            JSONObject json = new JSONObject(s);
            if ("true".equals(json.getString("IsSuccess"))) {
                JSONArray array = json.getJSONArray("ResultValue");
                List<Task> tasks = new ArrayList<>();
                // All items are parsed before anything is stored, so a single missing field
                // throws, stores nothing and reports false.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Task task = new Task();
                    task.taskId = item.getString("ID");
                    task.taskName = item.getString("MC");
                    task.heritageCode = item.getString("YCDBM");
                    task.userId = item.getString("USERID");
                    task.workType = item.getString("GZLX");
                    // A null result from parseDateTime is stored as deadline 0; otherwise the
                    // deadline is in milliseconds since the epoch.
                    Date deadline = DateUtil.parseDateTime(item.getString("JZSJ"));
                    task.deadline = deadline == null ? 0 : deadline.getTime();
                    task.reason = item.getString("YY");
                    tasks.add(task);
                }
                Task.insertTasks(tasks);
                ok = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted on every path, including refusals and parse errors.
        EventBus.getDefault().post(new ConnectionEvent(ok));
    }
}
