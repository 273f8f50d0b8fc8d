/*
 * Posted to the UI thread at the end of each SavePhotoTask. It shows the current photo count and
 * re-enables the shutter that takePhoto disabled.
 */
package com.dradania.mdc.expert.camera;

class UpdateCountTask implements Runnable {
    final SavePhotoTask task;

    UpdateCountTask(SavePhotoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.countView.setText(task.activity.photoPaths.size() + "");
        task.activity.shutterButton.setEnabled(true);
    }
}
