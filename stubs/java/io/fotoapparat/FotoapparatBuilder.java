// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: the camera's settings.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.Size;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.view.CameraView;

public class FotoapparatBuilder {
    final Context context;
    /**
     * View, scale type and frame processor are stored but never read in this stub, so no preview
     * is drawn and no frame arrives, whereas fotoapparat draws the preview there and passes each
     * frame to the processor.
     */
    CameraView view;
    ScaleType scaleType = ScaleType.CENTER_CROP;
    SelectorFunction<Size> photoSize;
    SelectorFunction<LensPosition> lensPosition;
    SelectorFunction<FocusMode> focusMode;
    SelectorFunction<Flash> flash;
    FrameProcessor frameProcessor;
    Logger logger = message -> { };
    CameraErrorCallback errorCallback;

    FotoapparatBuilder(Context context) {
        this.context = context;
    }

    public FotoapparatBuilder into(CameraView view) {
        this.view = view;
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FotoapparatBuilder photoSize(SelectorFunction<Size> selector) {
        photoSize = selector;
        return this;
    }

    public FotoapparatBuilder lensPosition(SelectorFunction<LensPosition> selector) {
        lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder focusMode(SelectorFunction<FocusMode> selector) {
        focusMode = selector;
        return this;
    }

    public FotoapparatBuilder flash(SelectorFunction<Flash> selector) {
        flash = selector;
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor processor) {
        frameProcessor = processor;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(this);
    }
}
