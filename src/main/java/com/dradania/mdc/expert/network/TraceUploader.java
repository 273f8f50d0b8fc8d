/*
 * Uploads pending track points in batches of at most 100, one batch at a time. uploadTraces sends
 * a batch and closes the gate. The TraceUploadedEvent handler reopens the gate, marks the batch
 * uploaded on success, and starts the next batch while points remain.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.TraceUploadedEvent;
import com.dradania.mdc.expert.model.TrackPoint;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TraceUploader {
    private static TraceUploader instance;
    /**
     * False while a batch is in flight, so further calls to uploadTraces return at once.
     */
    private boolean canUpload=true;

    /**
     * 本次上传的最后一个轨迹点的时间
     */
    private long lastTraceId;

    private TraceUploader() {
        EventBus.getDefault().register(this);
    }

    public static TraceUploader getInstance() {
        if (instance == null) {
            instance = new TraceUploader();
        }
        return instance;
    }

    public synchronized void uploadTraces() {
        if(!canUpload){
            return;
        }
        List<TrackPoint> traces = TrackPoint.loadPendingPoints(100);
        int total = traces.size();
        if (total < 1) {
            return;
        }

        lastTraceId = traces.get(total - 1).time;
        canUpload=false;
        LoginService.uploadTrackPoints(traces);
    }

    @Subscribe
    public synchronized void onTraceUploaded(TraceUploadedEvent event) {
        if (event.uploaded) {
            // The cutoff is one past the batch's last time: a batch whose last point has time 5000
            // passes 5001.
            TrackPoint.markUploadedBefore(lastTraceId + 1);
            canUpload=true;
            if(TrackPoint.hasPendingUpload()){
                uploadTraces();
            }
        } else {
            // A failed batch is not marked; the gate only reopens for a later call.
            canUpload=true;
        }
    }


}
