/*
 * Background job started by CameraActivity.savePhoto for each shutter press. It waits for
 * Fotoapparat to decode the capture, rotates it and sends a preview to the UI. It then writes a
 * JPEG at quality 50 into the app's image directory, records the path in the activity's
 * photoPaths, tags the file with EXIF data and asks the media scanner to index it. Any exception
 * is printed, and UpdateCountTask is posted in every case.
 */
package com.dradania.mdc.expert.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dradania.mdc.expert.MDCApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

class SavePhotoTask implements Runnable {
    final CameraActivity activity;
    final io.fotoapparat.result.PhotoResult photo;
    final int rotation;

    SavePhotoTask(CameraActivity activity, io.fotoapparat.result.PhotoResult photo, int rotation) {
        this.activity = activity;
        this.photo = photo;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        try {
            // await blocks until decoding finishes, which is why this task runs off the UI thread.
            final io.fotoapparat.photo.BitmapPhoto bitmapPhoto = photo.toBitmap().await();
            Bitmap bitmap = bitmapPhoto.bitmap;

            // The locked rotation plus 90 sets the turn: a device snapped to 0 rotates the bitmap
            // by 90, and one at 90 rotates it by 180.
            bitmap = CameraActivity.rotateBitmap(rotation + 90, bitmap);
            activity.showThumbnail(bitmap);

            Date nowDate = Calendar.getInstance().getTime();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            // Example name: heritageCode_timestamp_userCode.jpg, with a yyyyMMddHHmmss timestamp.
            String fileName = String.format("%s_%s_%s.jpg", activity.heritageCode, fmt.format(nowDate), activity.userCode);
            File file = new File(MDCApplication.imageDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.close();
            fos.close();
            // The path is added only after the file is written and closed, so a failed write adds
            // nothing and the count stays the same.
            activity.photoPaths.add(file.getAbsolutePath());
            // EXIF is written after the stream is closed, because saveAttributes rewrites the
            // finished file.
            activity.writeExifData(file.getAbsolutePath());

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            activity.sendBroadcast(intent);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Must come last, since it re-enables the shutter and shows the new count; it runs
            // after a failed capture too, so the next photo can be taken.
            activity.runOnUiThread(new UpdateCountTask(this));
        }
    }
}
