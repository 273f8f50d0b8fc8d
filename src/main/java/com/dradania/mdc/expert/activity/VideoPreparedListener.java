/*
 * Prepared listener that starts VideoActivity's media player and makes it loop. It uses the
 * activity's mediaPlayer field rather than the player passed in.
 */
package com.dradania.mdc.expert.activity;

import android.media.MediaPlayer;

/**
 * 准备完毕，播放视频.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;

    VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer.start();
        activity.mediaPlayer.setLooping(true);
    }
}
