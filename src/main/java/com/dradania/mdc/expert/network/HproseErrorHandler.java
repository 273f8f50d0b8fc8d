/*
 * Turns every Hprose call error, whatever its method or cause, into a ConnectionEvent(false)
 * posted on the default EventBus.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.ConnectionEvent;

import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;

final class HproseErrorHandler implements HproseErrorEvent {

  HproseErrorHandler() {
  }

  @Override
  public void handler(String methodName, final Throwable e) {
    EventBus.getDefault().post(new ConnectionEvent(false));
  }
}
