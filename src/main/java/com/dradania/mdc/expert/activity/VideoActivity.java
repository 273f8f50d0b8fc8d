/*
 * Records one clip with MediaRecorder straight to a file, then previews it with MediaPlayer on the
 * same SurfaceView. The record button alternates between startRecording and stopRecording, and
 * each new take replaces videoPath. Done returns the latest path with RESULT_OK, while cancel and
 * back delete that file and return RESULT_CANCELED. The recorder and the player are never held at
 * the same time: startRecording releases the player first, stopRecording releases the recorder
 * before the preview starts, and onDestroy frees whatever is still held.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像：录制一段视频，预览后把文件路径作为 "path" 返回。
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not private, unlike the other fields. It is set in playPreview and null whenever
     * releasePlayer has run or no preview was made.
     */
    MediaPlayer mediaPlayer;
    /**
     * Held from startRecording until stopRecording, a setup failure or onDestroy releases it, and
     * null otherwise.
     */
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    private Button recordButton;
    private Button doneButton;
    private TextView timeView;
    private String heritageCode;
    /**
     * Absolute path of the latest take. It is null before the first take and reset to null when
     * setup fails, in which case Done returns a null "path".
     */
    private String videoPath;
    private boolean recording = false;
    /**
     * elapsedRealtime at the moment recording started, so the shown duration does not change if
     * the wall clock is changed.
     */
    private long startTime;

    /**
     * Opens the recorder for a result; the heritage code becomes part of the file name, and the
     * caller's onActivityResult receives requestCode back.
     */
    public static void start(Activity activity, int requestCode, String heritageCode) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        surfaceView = findViewById(R.id.video_surface);
        timeView = findViewById(R.id.video_time);
        recordButton = findViewById(R.id.video_record);
        doneButton = findViewById(R.id.video_done);
        recordButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        findViewById(R.id.video_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_record:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.video_done:
                // Done during a take first stops it. That also starts a preview, which onDestroy
                // then releases after finish.
                if (recording) {
                    stopRecording();
                }
                // The result is RESULT_OK even when videoPath is null.
                Intent data = new Intent();
                data.putExtra("path", videoPath);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.video_cancel:
                cancel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        if (recording) {
            stopRecording();
        }
        // The boolean result of delete is ignored, so a file that is already gone is not an error.
        if (videoPath != null) {
            new File(videoPath).delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void startRecording() {
        // Releases any preview first so the player stops drawing on the surface the recorder is
        // about to use.
        releasePlayer();
        File dir = new File(MDCApplication.videoDir);
        // mkdirs returns false when the directory already exists, so its result is not checked.
        dir.mkdirs();
        // Builds names of the form heritageCode_yyyyMMddHHmmss.mp4, with one-second resolution.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        videoPath = new File(dir, heritageCode + "_" + time + ".mp4").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, then output format, then encoders, output
            // file and preview surface, then prepare and start. A different order throws
            // IllegalStateException, which the catch below handles.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the half-configured recorder is released and videoPath cleared, so
            // cancel deletes nothing and recording stays false.
            mediaRecorder.release();
            mediaRecorder = null;
            videoPath = null;
            Toast.makeText(this, "无法录像", Toast.LENGTH_SHORT).show();
            return;
        }
        // The state changes only after start succeeds. Done stays disabled during a take, so a
        // take can end only through the record button, cancel or back.
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText("停止");
        doneButton.setEnabled(false);
    }

    private void stopRecording() {
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException ignored) {
            // stop right after start leaves no data; the file is still returned as recorded
        }
        // The recorder is released whether or not stop threw.
        mediaRecorder.release();
        mediaRecorder = null;
        // Counts whole seconds, truncated: for example, 125400 ms elapsed gives 125 s, shown as
        // 02:05.
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        timeView.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        recordButton.setText("重录");
        doneButton.setEnabled(true);
        // The preview opens the file the recorder has just closed.
        playPreview();
    }

    /**
     * 预览刚录好的视频，准备完毕后循环播放
     */
    private void playPreview() {
        SurfaceHolder holder = surfaceView.getHolder();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            // prepareAsync returns at once; playback starts in VideoPreparedListener after
            // preparation finishes.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // If the file cannot be opened, only the preview is dropped; videoPath is kept for the
            // result.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        // Does nothing when no player is held, so it can be called repeatedly.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A recorder is still held only if the activity is destroyed during a take; it is released
        // here without calling stop.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        releasePlayer();
        super.onDestroy();
    }
}
