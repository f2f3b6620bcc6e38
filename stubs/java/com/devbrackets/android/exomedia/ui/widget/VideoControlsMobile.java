// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.R;

import java.util.Locale;

/**
 * Controls laid over a VideoView. The subclass's layout must hold the views with the ids
 * exomedia_controls_play_pause_btn (ImageButton), exomedia_controls_video_seek (SeekBar),
 * exomedia_controls_current_time and exomedia_controls_end_time (TextViews) and
 * exomedia_controls_video_loading (ProgressBar). show() shows them and, when canViewHide, hides
 * them again after two seconds, as does the start of playback.
 */
public abstract class VideoControlsMobile extends RelativeLayout {
    private static final long HIDE_DELAY = 2000;
    private static final long PROGRESS_INTERVAL = 500;

    protected VideoView videoView;
    protected ImageButton playPauseButton;
    protected SeekBar seekBar;
    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected ProgressBar loadingProgressBar;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;
    protected Handler visibilityHandler = new Handler();
    protected boolean canViewHide = true;
    protected boolean isLoading;
    private boolean mSeeking;

    /** Shows the position while playing and polls again until playback stops. */
    private final Runnable mProgressPoll = new Runnable() {
        @Override
        public void run() {
            if (videoView == null) {
                return;
            }
            int duration = videoView.getDuration();
            seekBar.setMax(duration);
            endTimeTextView.setText(formatTime(duration));
            if (!mSeeking) {
                seekBar.setProgress(videoView.getCurrentPosition());
                currentTimeTextView.setText(formatTime(videoView.getCurrentPosition()));
            }
            if (videoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoControlsMobile(Context context) {
        this(context, null);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    protected abstract int getLayoutResource();

    protected void setup(Context context) {
        View.inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        updateButtonDrawables(android.R.color.white);
    }

    protected void retrieveViews() {
        playPauseButton = findViewById(R.id.exomedia_controls_play_pause_btn);
        seekBar = findViewById(R.id.exomedia_controls_video_seek);
        currentTimeTextView = findViewById(R.id.exomedia_controls_current_time);
        endTimeTextView = findViewById(R.id.exomedia_controls_end_time);
        loadingProgressBar = findViewById(R.id.exomedia_controls_video_loading);
    }

    protected void registerListeners() {
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTimeTextView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeeking = false;
                videoView.seekTo(seekBar.getProgress());
            }
        });
    }

    /** Tints the play/pause image with the colour resource. */
    protected void updateButtonDrawables(@ColorRes int rawTintColor) {
        playPauseButton.setImageTintList(ContextCompat.getColorStateList(getContext(), rawTintColor));
        updatePlayPauseImage(videoView != null && videoView.isPlaying());
    }

    public void setPlayPauseDrawables(Drawable playDrawable, Drawable pauseDrawable) {
        this.playDrawable = playDrawable;
        this.pauseDrawable = pauseDrawable;
        updatePlayPauseImage(videoView != null && videoView.isPlaying());
    }

    public void updatePlayPauseImage(boolean isPlaying) {
        playPauseButton.setImageDrawable(isPlaying ? pauseDrawable : playDrawable);
    }

    public void show() {
        visibilityHandler.removeCallbacksAndMessages(null);
        animateVisibility(true);
        hideDelayed();
    }

    /**
     * Shows or hides the controls' own views at once: the play/pause button and the row that holds
     * the seek bar and times. Other views of the subclass's layout, and this view itself, stay.
     */
    protected void animateVisibility(boolean toVisible) {
        // ExoMedia's own controls fade these views in and out with an animation; this stub only
        // sets their visibility.
        playPauseButton.setVisibility(toVisible ? VISIBLE : INVISIBLE);
        ((View) seekBar.getParent()).setVisibility(toVisible ? VISIBLE : INVISIBLE);
    }

    public void finishLoading() {
        isLoading = false;
        loadingProgressBar.setVisibility(GONE);
        playPauseButton.setVisibility(VISIBLE);
    }

    void showLoading() {
        isLoading = true;
        loadingProgressBar.setVisibility(VISIBLE);
        playPauseButton.setVisibility(INVISIBLE);
    }

    /** Called by the VideoView when playback starts or stops. */
    void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
        removeCallbacks(mProgressPoll);
        mProgressPoll.run();
        if (isPlaying) {
            hideDelayed();
        }
    }

    private void hideDelayed() {
        if (canViewHide && !isLoading) {
            visibilityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateVisibility(false);
                }
            }, HIDE_DELAY);
        }
    }

    private static String formatTime(int millis) {
        // Minutes are never folded into hours here, so 3,725,000 ms is 3725 s and shows as 62:05.
        // ExoMedia's own time formatting would add an hours field for that length.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
