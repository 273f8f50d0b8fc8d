// Stand-in for the JCameraView camera view (com.gxsn.camera, a private library not served here), a camera device. A plain FrameLayout: the contrast (reference) image at the set transparency over a dark
// preview, the tip, and three buttons: left (cancel) and right call their click listeners, the
// middle one takes a photo, a plain grey bitmap of the view's size handed to captureSuccess. The
// stand-in takes photos only (no video). onResume() reports onError() without the CAMERA permission.
package com.gxsn.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gxsn.camera.listener.ClickListener;
import com.gxsn.camera.listener.ErrorListener;
import com.gxsn.camera.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private final ImageView contrastImage;
    private final TextView tip;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener, rightClickListener;
    private String saveVideoPath;
    private int features, mediaQuality;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF202020);
        contrastImage = new ImageView(context);
        contrastImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(contrastImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new TextView(context);
        tip.setTextColor(0xFFFFFFFF);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addButton("取消", Gravity.BOTTOM | Gravity.START).setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        addButton("拍照", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setOnClickListener(v -> capture());
        addButton("确定", Gravity.BOTTOM | Gravity.END).setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        });
    }

    private Button addButton(String text, int gravity) {
        Button b = new Button(getContext());
        b.setText(text);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return b;
    }

    private void capture() {
        if (cameraListener == null) {
            return;
        }
        Bitmap photo = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 1024, getHeight() > 0 ? getHeight() : 768, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF808080);
        cameraListener.captureSuccess(photo);
    }

    public void onResume() {
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && errorListener != null) {
            errorListener.onError();
        }
    }

    /** Shows the image at path (or url, when path is empty) over the preview, to line up a retake. */
    public void setContrastImage(String url, String path) {
        String file = path != null && !path.isEmpty() ? path : url;
        contrastImage.setImageBitmap(file == null ? null : BitmapFactory.decodeFile(file));
    }

    /** 0 hides the contrast image, 100 shows it opaque. */
    public void setTransparency(int percent) {
        contrastImage.setAlpha(percent / 100f);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraListener(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
    }
}
