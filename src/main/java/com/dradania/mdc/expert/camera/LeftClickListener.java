/*
 * The camera view's left button finishes the screen without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package com.dradania.mdc.expert.camera;

class LeftClickListener implements com.gxsn.camera.listener.ClickListener {
    final MultiFuncCameraActivity activity;

    LeftClickListener(MultiFuncCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
