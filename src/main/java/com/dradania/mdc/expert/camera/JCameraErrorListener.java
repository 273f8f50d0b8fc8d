package com.dradania.mdc.expert.camera;

import android.util.Log;
import android.widget.Toast;

/**
 * Both callbacks only notify: AudioPermissionError() shows a toast and onError() logs, and neither closes the screen.
 */
class JCameraErrorListener implements com.gxsn.camera.listener.ErrorListener {
    final MultiFuncCameraActivity activity;

    JCameraErrorListener(MultiFuncCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void AudioPermissionError() {
        Toast.makeText(activity, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        //错误监听
        Log.i("CJT", "camera error");
    }
}
