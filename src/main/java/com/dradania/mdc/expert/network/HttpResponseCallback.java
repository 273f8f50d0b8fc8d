/*
 * Turns an OkHttp reply into an ApkVersionEvent that carries the caller's tag and is posted on the
 * default EventBus. A network failure posts code -1 with an empty message, and a body of the form
 * code:message posts that code and message.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.ApkVersionEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

final class HttpResponseCallback implements Callback {

  final String tag;
  HttpResponseCallback(String tag) {
    this.tag = tag;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    ApkVersionEvent event = new ApkVersionEvent(-1, "");
    event.tag = tag;
    EventBus.getDefault().post(event);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    try {
      String s = response.body().string();
      // Bodies shorter than 14 characters, or starting with <, return without any event, so a
      // listener waiting on this tag hears nothing.
      if(s.length() < 14) return;
      if(s.startsWith("<")) return;

      // 响应格式为 "代码:内容"
      String codeText = s.split(":")[0];
      // Only the text between the first and second colon is kept: "1:a:b" gives message "a".
      String message = s.split(":")[1];
      // A code that is not numeric, or a reply without a colon, drops the reply with no event.
      int code = Integer.parseInt(codeText);
      ApkVersionEvent event = new ApkVersionEvent(code, message);
      event.tag = tag;
      event.message = message;
      EventBus.getDefault().post(event);
    } catch (NumberFormatException | ArrayIndexOutOfBoundsException ee) {
    }
  }
}
