// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a taken photo.
// The stand-in device's picture is a plain grey bitmap of the selected photo size; without a
// started camera (size null) the result fails.
package io.fotoapparat.result;

import android.graphics.Bitmap;

import io.fotoapparat.hardware.CameraException;
import io.fotoapparat.parameter.Size;
import io.fotoapparat.photo.BitmapPhoto;

public class PhotoResult {
    private final Size size;

    public PhotoResult(Size size) {
        this.size = size;
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return new PendingResult<>(() -> {
            if (size == null) {
                throw new CameraException("Camera is not started");
            }
            Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            // A grey fill in this stub, not the captured image fotoapparat returns.
            bitmap.eraseColor(0xFF808080);
            return new BitmapPhoto(bitmap);
        });
    }
}
