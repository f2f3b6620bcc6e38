/*
 * Sets up the player in initView, which BaseActivity.onCreate calls after setting the layout, so
 * findViewById can find it. Back is first offered to JZVideoPlayer.backPress, and the screen
 * closes only when that returns false. Pausing releases every player, so playback does not resume
 * when the screen comes back.
 */
package com.ralletro.flowapp.ui.activity;

import cn.jzvd.JZVideoPlayer;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

/**
 * Plays the extras "videoUrl" / "videoTitle" in an MVideoPlayer, started at once.
 */
public class PlayVideoActivity extends BaseActivity {
    MVideoPlayer mVideoPlayer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_web_video;
    }

    @Override
    public void initView() {
        super.initView();
        mVideoPlayer = findViewById(R.id.video_player);
        // getStringExtra returns null for a missing extra, so the player then gets a null URL or
        // title.
        mVideoPlayer.setUp(getIntent().getStringExtra("videoUrl"), JZVideoPlayer.SCREEN_WINDOW_NORMAL,
                getIntent().getStringExtra("videoTitle"));
        mVideoPlayer.startVideo();
    }

    @Override
    public void onBackPressed() {
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
