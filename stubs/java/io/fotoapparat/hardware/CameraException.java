// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a camera failure.
package io.fotoapparat.hardware;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
