/*
 * Reports a login call that failed before any reply was handled: it logs the cause and posts a
 * UserEvent with errorCode 1, which keeps it apart from LoginCallback's errorCode 2.
 */
package com.dradania.mdc.expert.network;

import android.util.Log;

import com.dradania.mdc.expert.event.UserEvent;

import org.greenrobot.eventbus.EventBus;

import hprose.common.HproseErrorEvent;

/**
 * 登录请求未到达服务器：发出 errorCode 1 的 UserEvent。
 */
class LoginErrorHandler implements HproseErrorEvent {
    @Override
    public void handler(String name, Throwable e) {
        Log.e("LoginService", name + ": " + e);
        UserEvent event = new UserEvent(null, 0);
        event.errorCode = 1;
        event.message = "无法连接服务器";
        EventBus.getDefault().post(event);
    }
}
