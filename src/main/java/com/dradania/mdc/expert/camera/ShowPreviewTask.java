/*
 * Runs on the UI thread through CameraActivity.showThumbnail. It shows a quarter-size copy of the
 * capture in previewView and in the thumbnail, then shrinks previewView onto the thumbnail.
 */
package com.dradania.mdc.expert.camera;

import android.graphics.Bitmap;
import android.view.View;

class ShowPreviewTask implements Runnable {
    final CameraActivity activity;
    final Bitmap bitmap;

    ShowPreviewTask(CameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.previewView.setVisibility(View.VISIBLE);
        // One scaled copy is shared by both views; the full-size bitmap still goes to disk in
        // SavePhotoTask.
        Bitmap smallPreview = CameraActivity.scaleBitmap(0.25f, bitmap);
        activity.previewView.setImageBitmap(smallPreview);
        activity.thumbnailView.setImageBitmap(smallPreview);
        activity.animateToThumbnail();
    }
}
