package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;

import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;

final class TaggedErrorCallback implements HproseErrorEvent {

  final String tag;
  TaggedErrorCallback(String tag) {
    this.tag = tag;
  }

  @Override
  public void handler(String methodName, final Throwable e) {
    // tag tells listeners which download failed.
    EventBus.getDefault().post(new HeritageInfoDownloadEvent(tag, false));
  }
}
