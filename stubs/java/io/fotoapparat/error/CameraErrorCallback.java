// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: told of camera failures, on the main thread.
package io.fotoapparat.error;

import io.fotoapparat.hardware.CameraException;

public interface CameraErrorCallback {
    void onError(CameraException e);
}
