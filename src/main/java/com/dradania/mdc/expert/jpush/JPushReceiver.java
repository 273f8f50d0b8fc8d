/*
 * Handles push broadcasts by dispatching on the intent action. For a custom message, it takes the
 * text, uses its JSON msg_content value when present, and reads the part before the first ";" as a
 * "|"-separated list of user IDs. If the signed-in user is in that list, it posts one notification
 * that opens the task list. The other actions only log a line or read an extra.
 */
package com.dradania.mdc.expert.jpush;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.TaskSelectActivity;
import com.dradania.mdc.expert.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * 极光推送会发送自定义消息给app
     */
    public void handleMessage(Context context, Bundle bundle) {
        // Raw custom-message text. It is either a JSON object or a plain string.
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        Log.e("JPush", message);
        // 解析msg_content参数值
        try {
            // If the text is not JSON, or has no msg_content key, the exception is swallowed and
            // message keeps the raw text.
            JSONObject jsonObject = new JSONObject(message);
            message = jsonObject.getString("msg_content");
        } catch (JSONException ignored) {
        }
        // Nothing is shown for an empty message.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // Example: "u1|u2;body" gives arr[0] = "u1|u2" and then ["u1", "u2"]. A message with no
        // ";" is treated entirely as the user list.
        String[] arr = message.split(";");
        String userIdList = arr[0];
        // split takes a regex, so the pipe must be escaped. An unescaped "|" would match the empty
        // string and split between every character.
        arr = userIdList.split("\\|");
        String userId = MDCApplication.getUserId();
        for (String s : arr) {
            // Matching is exact and case-sensitive. If getUserId returns null, equals is false for
            // every entry, so no notification is shown.
            if (s.equals(userId)) {
                // The task list opens in browse mode, as TaskSelectActivity.startForBrowsing opens it.
                Intent intent = new Intent(context, TaskSelectActivity.class);
                intent.putExtra("KEY_HERITAGE_CODE", "");
                intent.putExtra("KEY_IS_FOR_SELECT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses the
                // same PendingIntent and replaces its extras instead of creating a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationHelper.showNotification(System.currentTimeMillis(), "TASK_CHANNEL_ID",
                        context, 1, "通知", "您收到了一条新调研任务", R.mipmap.ic_launcher,
                        R.mipmap.ic_launcher, pendingIntent);
                // Returning here means a user ID listed twice still produces only one
                // notification.
                return;
            }
        }

    }

    @Override
    @TargetApi(24)
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String id = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e("JPush", "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            handleMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.e("JPush", "收到了推送的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e("JPush", "用户点开了通知");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",
                    false);
        }
    }
}
