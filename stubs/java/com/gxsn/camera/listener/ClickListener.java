// Stand-in for the JCameraView camera view (com.gxsn.camera, a private library not served here), a camera device: a click on the view's left or right button.
package com.gxsn.camera.listener;

public interface ClickListener {
    void onClick();
}
