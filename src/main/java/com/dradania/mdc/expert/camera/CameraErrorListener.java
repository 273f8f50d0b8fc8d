package com.dradania.mdc.expert.camera;

import android.widget.Toast;

/**
 * Shows each camera error's toString() in a long toast.
 */
class CameraErrorListener implements io.fotoapparat.a.e_2 {
    final CameraActivity activity;

    CameraErrorListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(io.fotoapparat.b.b_2 camera) {
        Toast.makeText(activity, camera.toString(), Toast.LENGTH_LONG).show();
    }
}
