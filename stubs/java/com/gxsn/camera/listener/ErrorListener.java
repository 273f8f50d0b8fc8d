// Stand-in for the JCameraView camera view (com.gxsn.camera, a private library not served here), a camera device: the camera can't be used, or recording lacks the audio permission.
package com.gxsn.camera.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
