// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a taken photo as a bitmap.
package io.fotoapparat.photo;

import android.graphics.Bitmap;

public class BitmapPhoto {
    public final Bitmap bitmap;

    public BitmapPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
