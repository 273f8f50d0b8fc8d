/*
 * On an Hprose call error, posts HeritageInfoDownloadEvent with the code given at construction and
 * false, ignoring the method name and the error.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;

import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;

final class TaggedErrorCallback implements HproseErrorEvent {

  final String heritageCode;
  TaggedErrorCallback(String heritageCode) {
    this.heritageCode = heritageCode;
  }

  @Override
  public void handler(String methodName, final Throwable e) {
    // heritageCode tells listeners which download failed.
    EventBus.getDefault().post(new HeritageInfoDownloadEvent(heritageCode, false));
  }
}
