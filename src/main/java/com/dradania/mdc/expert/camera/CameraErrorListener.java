/*
 * Shows any Fotoapparat camera error of CameraActivity as a long toast with the exception text;
 * the screen stays open.
 */
package com.dradania.mdc.expert.camera;

import android.widget.Toast;

class CameraErrorListener implements io.fotoapparat.error.CameraErrorCallback {
    final CameraActivity activity;

    CameraErrorListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(io.fotoapparat.hardware.CameraException camera) {
        Toast.makeText(activity, camera.toString(), Toast.LENGTH_LONG).show();
    }
}
