/*
 * Multi-shot camera screen on Fotoapparat that collects up to nine photos for one heritage code
 * and returns their file paths to the caller. A caller starts it with launch, and onCreate builds
 * the camera into cameraView plus an orientation listener that keeps the icons upright and records
 * the device rotation. Each shutter press disables the shutter, takes a picture and hands it, with
 * the locked rotation, to SavePhotoTask on a new thread, which posts ShowPreviewTask and
 * UpdateCountTask back to the UI. photoPaths is the shared list of saved files: the save thread
 * appends to it, the album popup's delete callback removes from it, and done or back returns it
 * under KEY_RESULT.
 */
package com.dradania.mdc.expert.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.util.LocationHelper;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.log.Loggers;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.selector.AspectRatioSelectors;
import io.fotoapparat.parameter.selector.FlashSelectors;
import io.fotoapparat.parameter.selector.FocusModeSelectors;
import io.fotoapparat.parameter.selector.LensPositionSelectors;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.parameter.selector.Selectors;
import io.fotoapparat.parameter.selector.SizeSelectors;
import io.fotoapparat.parameter.update.UpdateRequest;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener,
        MediaAlbumPopup.OnAlbumActionListener, Animator.AnimatorListener {

    /**
     * Signed-in user id cut to at most eight characters; SavePhotoTask puts it at the end of each
     * file name.
     */
    String userCode;
    /**
     * Code passed in by launch; SavePhotoTask puts it at the start of each file name.
     */
    String heritageCode;

    /**
     * Flash state cycled by toggleFlash: 0 is off, 1 is on and 2 is auto. It starts at 2, so the
     * first tap turns the flash off.
     */
    private int flashMode = 2;

    /**
     * Full-screen copy of the latest capture that animateToThumbnail shrinks onto thumbnailView;
     * it is hidden again when the animation ends.
     */
    ImageView previewView;
    TextView countView;
    ImageView thumbnailView;
    /**
     * Absolute paths of saved photos in capture order. It must stay an ArrayList because
     * returnResult casts it to one.
     */
    List<String> photoPaths = new ArrayList<>();

    private CameraView cameraView;
    private ImageView flashButton;
    ImageView shutterButton;
    private ImageView doneButton;

    private OrientationListener orientationListener;

    /**
     * Built once in onCreate and also used by CameraLongClickListener for autofocus.
     */
    Fotoapparat fotoapparat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        userCode = MDCApplication.getUserId();
        // Truncation example: a 12-character id keeps its first 8 characters, and shorter ids are
        // used as they are.
        if (userCode.length() > 8) {
            userCode = userCode.substring(0, 8);
        }

        // Created before any capture so that takePhoto always has a listener to read a rotation
        // from.
        orientationListener = new OrientationListener(this);
        orientationListener.enable();

        previewView = findViewById(R.id.previewView);
        doneButton = findViewById(R.id.btn_done);
        thumbnailView = findViewById(R.id.thumbnailView);
        flashButton = findViewById(R.id.btn_flash);
        shutterButton = findViewById(R.id.btn_shutter);
        countView = findViewById(R.id.countView);

        doneButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        countView.setOnClickListener(this);

        // cameraView must be looked up before createCamera runs, because the builder binds the
        // preview into it.
        cameraView = findViewById(R.id.camera_view);
        fotoapparat = createCamera(LensPosition.BACK);
        cameraView.setVisibility(View.VISIBLE);

        cameraView.setOnLongClickListener(new CameraLongClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start() here pairs with stop() in onStop, and takePhoto runs the same stop()/start() pair after each
        // capture. The orientation sensor is likewise listened to only while the screen is started.
        fotoapparat.start();
        orientationListener.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
        orientationListener.disable();
    }

    /**
     * Starts the screen for a result. The caller matches the reply by this request code and reads
     * the path list from KEY_RESULT.
     */
    public static void launch(Activity activity, String heritageCode) {
        Intent i = new Intent(activity, CameraActivity.class);
        i.putExtra("KEY_HERITAGE_CODE", heritageCode);
        activity.startActivityForResult(i, 36873);
    }

    /**
     * Tracks device orientation snapped to 0, 90, 180 or 270 degrees. It counter-rotates the
     * flash, done and count views so they stay upright, and it keeps the value that takePhoto
     * reads at shutter time.
     */
    private class OrientationListener extends OrientationEventListener {

        private int currentRotation;
        private int lockedRotation;

        public OrientationListener(Context ctx) {
            super(ctx, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }

            currentRotation = quantize(orientation);
            if (currentRotation % 90 == 0) {
                // The negative angle turns the views against the device, so with the device at 90
                // the icons are rotated by -90.
                flashButton.setRotation(-currentRotation);
                doneButton.setRotation(-currentRotation);
                countView.setRotation(-currentRotation);
            }
        }

        /**
         * Maps 0–359 to the nearest quarter turn, with each upper bound inclusive: 45 gives 0, 46
         * gives 90 and 316 gives 0. Every value in that range hits a branch, and the caller
         * filters out ORIENTATION_UNKNOWN, so only a value outside 0–359 reaches the throw.
         */
        private int quantize(int orientation) {
            if (orientation > 315 || orientation <= 45) {
                return 0;
            }

            if (orientation > 45 && orientation <= 135) {
                return 90;
            }

            if (orientation > 135 && orientation <= 225) {
                return 180;
            }

            if (orientation > 225 && orientation <= 315) {
                return 270;
            }

            throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
        }

        public void lockRotation() {
            lockedRotation = currentRotation;
        }

        /**
         * Copies the latest snapped rotation into lockedRotation and returns it, so the result is
         * fixed at the moment of the call.
         */
        public int getRotation() {
            lockRotation();
            return lockedRotation;
        }

    }

    /**
     * Builds a Fotoapparat bound to cameraView for the given lens. Selectors pick the largest
     * photo size with a standard aspect ratio. They take the first supported focus mode out of
     * continuous, auto and fixed, and the first supported flash mode in the listed order. Frames
     * get no processing, logs go to logcat and to a file, and camera errors go to
     * CameraErrorListener.
     */
    private Fotoapparat createCamera(LensPosition position) {
        final FotoapparatBuilder builder = Fotoapparat.with(this);
        builder.into(cameraView);
        builder.previewScaleType(ScaleType.CENTER_CROP);
        builder.photoSize(AspectRatioSelectors.standardRatio(SizeSelectors.biggestSize()));
        builder.lensPosition(LensPositionSelectors.lensPosition(position));
        builder.focusMode(Selectors.firstAvailable(
                FocusModeSelectors.continuousFocus(),
                FocusModeSelectors.autoFocus(),
                FocusModeSelectors.fixed()
        ));
        builder.flash(Selectors.firstAvailable(
                FlashSelectors.autoRedEye(),
                FlashSelectors.autoFlash(),
                FlashSelectors.torch(),
                FlashSelectors.off()
        ));
        builder.frameProcessor(new FrameProcessor() {
            @Override
            public void processFrame(Frame frame) {

            }
        });
        builder.logger(Loggers.loggers(Loggers.logcat(), Loggers.fileLogger(this)));
        builder.cameraErrorCallback(new CameraErrorListener(this));

        return builder.build();
    }

    /**
     * Shutter, flash and done each have their own handler; the count and the thumbnail both open
     * the album popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flash:
                toggleFlash();
                break;
            case R.id.btn_done:
                returnResult();
                break;
            case R.id.btn_shutter:
                takePhoto();
                break;
            case R.id.countView:
            case R.id.thumbnailView:
                // With no photos yet, a toast is shown and the popup stays closed.
                if (photoPaths.size() == 0) {
                    ToastUtils.show(this, "先拍一张先！");
                    return;
                }
                // Opens the album at the first photo with this activity as listener, so deletions
                // made in the popup come back through onDeleted.
                MediaAlbumPopup.show(cameraView, photoPaths, 0, this, true);
                break;
        }
    }

    @Override
    public void onSelect(String path) {

    }

    /**
     * Deletes the file from disk and its path from photoPaths, then shows the new count. The
     * thumbnail is reloaded only when the removed photo was the last one. With 3 photos, deleting
     * index 2 loads the photo now at index 1, while deleting index 0 returns early and keeps the
     * thumbnail. Deleting the only photo clears the thumbnail.
     */
    @Override
    public void onDeleted(String path) {
        Iterator<String> iterator = photoPaths.iterator();
        // The size is taken before removal, so size - 1 is both the new count and the index the
        // last photo had before deletion.
        int size = photoPaths.size();
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }

        int index = -1;
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (path.equals(item)) {
                index = photoPaths.indexOf(item);
                iterator.remove();
                break;
            }
        }
        countView.setText("" + (size - 1));

        if (index < size - 1) {
            return;
        }

        size = photoPaths.size();
        if (size == 0) {
            thumbnailView.setImageBitmap(null);
        } else {
            path = photoPaths.get(size - 1);
            // Glide loads the new last photo into the thumbnail asynchronously.
            com.bumptech.glide.Glide.with(this)
                    .load(new File(path))
                    .into(thumbnailView);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * End of the shrink animation: previewView is hidden and its scale is reset to 1, so the next
     * capture starts at full size.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        previewView.setVisibility(View.GONE);
        previewView.setScaleX(1.0f);
        previewView.setScaleY(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Back first closes an open album popup; otherwise it returns the photos exactly as the done
     * button does.
     */
    @Override
    public void onBackPressed() {
        if (MediaAlbumPopup.isPopupShowing()) {
            MediaAlbumPopup.hide();
            return;
        }
        returnResult();
    }

    /**
     * Always reports RESULT_OK, even with an empty list, and then finishes.
     */
    private void returnResult() {
        // 关闭Activity
        Intent data = new Intent();
        data.putStringArrayListExtra("KEY_RESULT", (ArrayList<String>) photoPaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Cycles 2 → 0 → 1 → 2 and swaps the icon to match, then sends an update request carrying only
     * the flash selector to the running camera.
     */
    private void toggleFlash() {
        flashMode++;
        if (flashMode > 2) {
            flashMode = 0;
        }
        final SelectorFunction<Flash> flash;
        switch (flashMode) {
            case 0:
                flash = FlashSelectors.off();
                flashButton.setImageResource(R.drawable.flash_off);
                break;
            case 1:
                flash = FlashSelectors.on();
                flashButton.setImageResource(R.drawable.flash_on);
                break;
            case 2:
                flash = FlashSelectors.autoFlash();
                flashButton.setImageResource(R.drawable.flash_auto);
                break;
            default:
                flash = FlashSelectors.autoFlash();
                break;
        }

        final UpdateRequest.Builder builder = UpdateRequest.builder();
        builder.flash(flash);
        final UpdateRequest selectors = builder.build();
        fotoapparat.updateParameters(selectors);
    }

    /**
     * Stops at nine photos: with 9 paths already saved, size > 8 shows a toast and nothing is
     * taken. Otherwise the rotation is read right after the capture, and the shutter stays
     * disabled until UpdateCountTask runs at the end of the background save.
     */
    private void takePhoto() {
        if (photoPaths.size() > 8) {
            Toast.makeText(this, "做多能拍摄9张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        PhotoResult photoResult = fotoapparat.takePicture();
        int rotation = orientationListener.getRotation();
        shutterButton.setEnabled(false);
        savePhoto(photoResult, rotation);
        fotoapparat.stop();
        fotoapparat.start();
    }

    /**
     * Called from the save thread. It posts ShowPreviewTask so the views are only touched on the
     * UI thread.
     */
    void showThumbnail(Bitmap bitmap) {
        runOnUiThread(new ShowPreviewTask(this, bitmap));
    }

    private void savePhoto(PhotoResult photoResult, int rotation) {
        new Thread(new SavePhotoTask(this, photoResult, rotation)).start();
    }

    /**
     * Runs on the save thread after the JPEG has been closed. It adds the GPS position from
     * LocationHelper, the stored real name as the user comment and the current time, then rewrites
     * the file with saveAttributes. An IOException is printed and the photo is left without these
     * tags.
     */
    final void writeExifData(String path) {
        ExifInterface mExif;
        try {
            mExif = new ExifInterface(path);
            Application app = (Application) MDCApplication.getAppContext();
            LocationHelper locationHelper = LocationHelper.getInstance(app);

            double longitude = locationHelper.getLongitude();
            double latitude = locationHelper.getLatitude();
            Date photoDate = new Date();

            String latitudeStr = formatGpsCoordinate(latitude);
            mExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr);
            String longitudeStr = formatGpsCoordinate(longitude);
            mExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr);
            String user = MDCApplication.getString("KEY_USER_REAL_NAME", "");
            mExif.setAttribute(ExifInterface.TAG_USER_COMMENT, user);

            String dateString = dateFormat.format(photoDate);
            mExif.setAttribute(ExifInterface.TAG_DATETIME, dateString);

            // The sign goes into the reference tags because the coordinate strings hold absolute
            // values; a value of zero counts as S or W.
            mExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
            mExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");

            mExif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    // Degrees/minutes/seconds as EXIF rationals, seconds in thousandths
    private static String formatGpsCoordinate(double coordinate) {
        // Example: 10.515625 gives degree 10; 0.515625 × 60 = 30.9375 gives minute 30; 0.9375 ×
        // 60000 = 56250 gives the result "10/1,30/1,56250/1000". Anything finer than a thousandth
        // of a second is truncated.
        coordinate = Math.abs(coordinate);
        int degree = (int) coordinate;
        coordinate = (coordinate - degree) * 60.;
        int minute = (int) coordinate;
        int second = (int) ((coordinate - minute) * 60000.);
        return degree + "/1," + minute + "/1," + second + "/1000";
    }

    /**
     * The pattern matches the EXIF DateTime layout, which uses colons in the date part.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");


    /**
     * Returns a new filtered bitmap rotated by the given degrees; a 90-degree turn swaps width and
     * height.
     */
    public static Bitmap rotateBitmap(int rotateDegreeX, Bitmap originalBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegreeX);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    /**
     * Returns a new bitmap scaled by f on both axes, so 0.25 turns 4000×3000 into 1000×750.
     */
    public static Bitmap scaleBitmap(float f, Bitmap originalBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(f, f);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    /**
     * Shrinks the full-screen previewView toward the thumbnail over 500 ms. The scale factors are
     * thumbnail size divided by screen size, so a 108 px thumbnail on a 1080 px wide screen gives
     * 0.1. The pivot is the parent's position, offset by half the thumbnail width and by its full
     * height.
     */
    final void animateToThumbnail() {
        View parent = (View) (thumbnailView.getParent());
        previewView.setPivotX(parent.getX() + thumbnailView.getWidth() / 2);
        previewView.setPivotY(parent.getY() + thumbnailView.getHeight());
        float scaleX = (float) thumbnailView.getWidth() / ActivityKeys.getScreenWidth(this);
        float scaleY = (float) thumbnailView.getHeight() / ActivityKeys.getScreenHeight(this);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scaleX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scaleY);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(previewView, pvhX, pvhY)
                .setDuration(500);
        animation.addListener(this);
        animation.start();
    }
}
