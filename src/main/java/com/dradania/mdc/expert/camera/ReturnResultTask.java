/*
 * Posted to the UI thread by SaveBitmapTask once the JPEG has been written. It sends the file's
 * absolute path back under the "path" extra with RESULT_OK and closes MultiFuncCameraActivity.
 */
package com.dradania.mdc.expert.camera;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

class ReturnResultTask implements Runnable {
    final SaveBitmapTask saveTask;
    final File file;

    ReturnResultTask(SaveBitmapTask saveTask, File file) {
        this.saveTask = saveTask;
        this.file = file;
    }

    @Override
    public void run() {
        // 关闭Activity
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        saveTask.activity.setResult(Activity.RESULT_OK, intent);
        saveTask.activity.finish();
    }
}
