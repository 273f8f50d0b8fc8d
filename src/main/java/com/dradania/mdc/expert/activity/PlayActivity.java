/*
 * Full-screen video player built on JCVideoPlayerStandard. launch passes the video path in a
 * "path" extra; onCreate sets up the player in full-screen window mode, hides the full-screen
 * toggle and starts playback; onPause releases every player.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradania.mdc.expert.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class PlayActivity extends BaseActivity {

    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, PlayActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first, then the activity goes back as usual.
        JCVideoPlayer.backPress();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        JCVideoPlayerStandard pv = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        pv.setUp(getIntent().getStringExtra("path"), JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "");

        pv.backButton.setOnClickListener(v -> finish());

        pv.fullscreenButton.setVisibility(View.GONE);

        pv.startVideo();

        setStatusBarTranslucent(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released on every pause, not only when the activity finishes.
        JCVideoPlayer.releaseAllVideos();
    }
}
