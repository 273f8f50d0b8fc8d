/*
 * Handler for the camera view's right button; onClick does nothing, so that button has no effect
 * on this screen.
 */
package com.dradania.mdc.expert.camera;

class RightClickListener implements com.gxsn.camera.listener.ClickListener {
    final MultiFuncCameraActivity activity;

    RightClickListener(MultiFuncCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
    }
}
