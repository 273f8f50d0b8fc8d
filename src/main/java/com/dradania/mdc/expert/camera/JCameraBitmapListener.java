package com.dradania.mdc.expert.camera;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Only the bitmap-only callback saves; the url-and-bitmap callback just logs.
 */
class JCameraBitmapListener implements com.gxsn.camera.b.d_2 {
    final MultiFuncCameraActivity activity;

    JCameraBitmapListener(MultiFuncCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String url, Bitmap bitmap) {
        Log.i("CJT", "url = " + url + ", Bitmap = ");
    }

    @Override
    public void a(Bitmap bitmap) {
        //获取图片bitmap
        Log.i("JCameraView", "bitmap = " + bitmap.getWidth());
        // Writing happens on a new thread, not in this callback.
        activity.saveBitmap(bitmap);
    }
}
