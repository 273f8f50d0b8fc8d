/*
 * Reports any RPC failure as RequestResult(false), the counterpart of the true result the news
 * callbacks post; error details are dropped.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.RequestResult;

import hprose.common.HproseErrorEvent;

import org.greenrobot.eventbus.EventBus;

final class ReportFailureHandler implements HproseErrorEvent {

    ReportFailureHandler() {

    }

    @Override
    public void handler(String s, Throwable throwable) {
        EventBus.getDefault().post(new RequestResult(false));
    }
}
