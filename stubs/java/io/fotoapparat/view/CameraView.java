// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: the preview view; the stand-in device's preview is a dark fill.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a dark fill in this stub; fotoapparat's view shows the live camera preview.
        setBackgroundColor(0xFF202020);
    }
}
