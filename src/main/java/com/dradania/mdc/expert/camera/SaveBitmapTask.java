/*
 * Background job that writes one captured bitmap from MultiFuncCameraActivity into the app's image
 * directory and hands the file back to the caller.
 */
package com.dradania.mdc.expert.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dradania.mdc.expert.MDCApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SaveBitmapTask implements Runnable {
    final MultiFuncCameraActivity activity;
    final Bitmap bitmap;

    SaveBitmapTask(MultiFuncCameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            Date nowDate = Calendar.getInstance().getTime();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The name is the prefix plus a 14-digit timestamp from yyyyMMddHHmmss, giving
            // prefix_timestamp.jpg.
            String fileName = String.format("%s_%s.jpg", activity.fileNamePrefix, fmt.format(nowDate));
            File file = new File(MDCApplication.imageDir, fileName);
            final FileOutputStream fos = new FileOutputStream(file);
            final BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.close();
            fos.close();
            // The media-scanner broadcast lets gallery apps index the new file.
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            activity.sendBroadcast(intent);
            // Finishing must happen on the UI thread, so the result step is posted there. On an
            // IOException it is never posted, and the screen stays open.
            activity.runOnUiThread(new ReturnResultTask(this, file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
