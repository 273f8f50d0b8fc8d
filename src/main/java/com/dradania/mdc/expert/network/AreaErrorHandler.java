package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.SurveyDownloadEvent;

import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * On any RPC failure, posts a SurveyDownloadEvent with false and this heritage code. The error
 * details are dropped.
 */
final class AreaErrorHandler implements HproseErrorEvent {
    final String heritageCode;

    AreaErrorHandler(String heritageCode) {
        this.heritageCode = heritageCode;
    }

    @Override
    public void handler(String s, Throwable throwable) {
        EventBus.getDefault().post(new SurveyDownloadEvent(false,heritageCode));
    }
}
