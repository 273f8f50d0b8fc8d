// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device. The device has a back and a front lens, 4:3 and 16:9 picture sizes up to 1024x768, flash
// off/on/auto/torch and auto or fixed focus; the builder's selectors pick from these. start()
// needs the CAMERA permission, else the error callback is told. A photo is a plain grey bitmap of
// the selected size.
package io.fotoapparat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import io.fotoapparat.hardware.CameraException;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Size;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.parameter.update.UpdateRequest;
import io.fotoapparat.result.PhotoResult;

import java.util.Arrays;
import java.util.List;

public class Fotoapparat {
    /**
     * The lenses, sizes, flash modes and focus modes are fixed lists in this stub, while
     * fotoapparat asks the device's camera what it supports; here a selector for AUTO_RED_EYE or
     * CONTINUOUS_FOCUS always finds nothing.
     */
    private static final List<LensPosition> LENSES = Arrays.asList(LensPosition.BACK, LensPosition.FRONT);
    private static final List<Size> SIZES = Arrays.asList(new Size(1024, 768), new Size(1280, 720), new Size(640, 480));
    private static final List<Flash> FLASHES = Arrays.asList(Flash.OFF, Flash.ON, Flash.AUTO, Flash.TORCH);
    private static final List<FocusMode> FOCUS_MODES = Arrays.asList(FocusMode.AUTO, FocusMode.FIXED);
    private final FotoapparatBuilder settings;
    private final LensPosition lens;
    private final Size photoSize;
    private Flash flash;
    private FocusMode focusMode;
    private boolean started;

    Fotoapparat(FotoapparatBuilder settings) {
        this.settings = settings;
        lens = pick(settings.lensPosition, LENSES, LensPosition.BACK);
        photoSize = pick(settings.photoSize, SIZES, SIZES.get(0));
        flash = pick(settings.flash, FLASHES, Flash.OFF);
        focusMode = pick(settings.focusMode, FOCUS_MODES, FocusMode.AUTO);
    }

    private static <T> T pick(SelectorFunction<T> selector, List<T> available, T otherwise) {
        return selector == null ? otherwise : selector.select(available);
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    public void start() {
        if (settings.context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fail("Camera permission not granted");
        } else if (lens == null || photoSize == null) {
            fail("No camera matches the selected lens and picture size");
        } else {
            started = true;
            settings.logger.log("start: lens " + lens + ", " + photoSize.width + "x" + photoSize.height
                    + ", flash " + flash + ", focus " + focusMode);
        }
    }

    public void stop() {
        started = false;
        settings.logger.log("stop");
    }

    /**
     * Only logs in this stub; fotoapparat asks the camera to focus.
     */
    public Fotoapparat autoFocus() {
        settings.logger.log("autoFocus (" + focusMode + ")");
        return this;
    }

    public void updateParameters(UpdateRequest request) {
        Flash f = request.flash == null ? null : request.flash.select(FLASHES);
        if (f != null) {
            flash = f;
        }
        settings.logger.log("flash " + flash);
    }

    public PhotoResult takePicture() {
        settings.logger.log("takePicture" + (started ? "" : " without a started camera"));
        return new PhotoResult(started ? photoSize : null);
    }

    private void fail(String message) {
        settings.logger.log(message);
        if (settings.errorCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> settings.errorCallback.onError(new CameraException(message)));
        }
    }
}
