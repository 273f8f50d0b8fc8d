// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: a marker's bitmap.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
