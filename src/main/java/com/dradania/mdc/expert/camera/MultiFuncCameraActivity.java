/*
 * Single-shot camera screen built on an embedded camera view. A caller starts it with launch,
 * passing an image path and a file-name prefix as extras. onCreate reads both and configures the
 * view, and a capture reaches saveBitmap through JCameraBitmapListener. SaveBitmapTask then writes
 * the JPEG on a background thread, and ReturnResultTask sends back its path and finishes. The left
 * button finishes with no result.
 */
package com.dradania.mdc.expert.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.BaseActivity;
import com.gxsn.camera.JCameraView;

import java.io.File;

public class MultiFuncCameraActivity extends BaseActivity {

    /**
     * Read by SaveBitmapTask as the first part of the saved file name.
     */
    String fileNamePrefix = "";

    private String imagePath;
    private JCameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_func_camera);
        imagePath = getIntent().getStringExtra("KEY_IMAGE_PATH");
        fileNamePrefix = getIntent().getStringExtra("KEY_IMAGE_NAME_PREFIX");
        initCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the camera view so it can reopen its camera.
        cameraView.onResume();
    }

    /**
     * The caller chooses the request code and later reads the saved file's path from the "path"
     * extra.
     */
    public static void launch(int requestCode, Activity activity, String path, String fileName) {
        Intent intent = new Intent(activity, MultiFuncCameraActivity.class);
        intent.putExtra("KEY_IMAGE_PATH", path);
        intent.putExtra("KEY_IMAGE_NAME_PREFIX", fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initCamera() {
        cameraView = (JCameraView) findViewById(R.id.jcameraview);

        //设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");

        //设置只能录像或只能拍照或两种都可以（默认两种都可以）
        cameraView.setFeatures(260);

        cameraView.setContrastImage(imagePath, imagePath);
        cameraView.setTransparency(100);
        //设置视频质量
        cameraView.setMediaQuality(1600000);
        cameraView.setTip("");
        cameraView.setErrorListener(new JCameraErrorListener(this));

        //JCameraView监听
        cameraView.setJCameraListener(new JCameraBitmapListener(this));

        //左边按钮点击事件
        cameraView.setLeftClickListener(new LeftClickListener(this));
        //右边按钮点击事件
        cameraView.setRightClickListener(new RightClickListener(this));
    }

    void saveBitmap(Bitmap bitmap) {
        // Saving runs on a new thread; the result is returned later through ReturnResultTask on
        // the UI thread.
        new Thread(new SaveBitmapTask(this, bitmap)).start();
    }
}
