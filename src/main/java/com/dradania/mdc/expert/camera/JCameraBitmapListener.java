/*
 * Receives capture results from the camera view of MultiFuncCameraActivity. Each still picture
 * goes to the activity's saveBitmap, which writes it off the UI thread; recorded videos are only
 * logged.
 */
package com.dradania.mdc.expert.camera;

import android.graphics.Bitmap;
import android.util.Log;

class JCameraBitmapListener implements com.gxsn.camera.listener.JCameraListener {
    final MultiFuncCameraActivity activity;

    JCameraBitmapListener(MultiFuncCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void recordSuccess(String url, Bitmap bitmap) {
        Log.i("CJT", "url = " + url + ", Bitmap = ");
    }

    @Override
    public void captureSuccess(Bitmap bitmap) {
        //获取图片bitmap
        Log.i("JCameraView", "bitmap = " + bitmap.getWidth());
        activity.saveBitmap(bitmap);
    }
}
