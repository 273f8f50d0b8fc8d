/*
 * Turns the server's login reply into exactly one UserEvent posted on the default EventBus,
 * whatever the reply holds. A success fills the event from ResultValue. A refused login and
 * unreadable text both become errorCode 2 events, and only the message tells them apart.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.UserEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import hprose.common.HproseCallback1;

/**
 * 登录结果：{"IsSuccess":"true","ResultValue":{"ID","XM","YHLX","XZQBM","YCDBM","TX"}}，
 * 失败时 ResultValue 为原因。发出 UserEvent（type 1 为登录成功）。
 */
class LoginCallback implements HproseCallback1<String> {
    @Override
    public void handler(String result) {
        UserEvent event;
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when IsSuccess is missing, so that case lands in the catch like any
            // malformed reply.
            if ("true".equals(json.getString("IsSuccess"))) {
                JSONObject user = json.getJSONObject("ResultValue");
                event = new UserEvent(user.getString("ID"), 1);
                event.status = 1;
                // optString and optInt give an empty string or 0 for absent fields, so only ID
                // must be present for a success.
                event.realName = user.optString("XM");
                event.userType = user.optInt("YHLX");
                event.province = user.optString("XZQBM");
                event.heritage = user.optString("YCDBM");
                event.avatarUrl = user.optString("TX");
            } else {
                event = new UserEvent(null, 0);
                event.errorCode = 2;
                event.message = json.optString("ResultValue");
            }
        } catch (JSONException e) {
            event = new UserEvent(null, 0);
            event.errorCode = 2;
            event.message = "服务器返回数据错误";
        }
        EventBus.getDefault().post(event);
    }
}
