// Stand-in for the JCameraView camera view (com.gxsn.camera, a private library not served here), a camera device: a photo taken, or a video recorded (its file and first frame).
package com.gxsn.camera.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
