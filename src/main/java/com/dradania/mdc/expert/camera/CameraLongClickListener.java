/*
 * Holds CameraActivity so a long press on its preview can reach the shared Fotoapparat instance.
 */
package com.dradania.mdc.expert.camera;

import android.view.View;

/**
 * Long press on the preview calls fotoapparat.autoFocus().
 */
class CameraLongClickListener implements View.OnLongClickListener {
    final CameraActivity activity;

    CameraLongClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.fotoapparat.autoFocus();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
