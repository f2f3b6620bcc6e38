// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.core.exception.NativeMediaPlaybackException;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.Player;

import java.io.IOException;

/**
 * Plays one video through android.media.MediaPlayer on a SurfaceView that fills this view. Above
 * it lie the preview image (shown until playback starts) and the controls. setVideoURI prepares
 * the media; the prepared listener then decides when to start.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final SurfaceView mSurfaceView;
    private final ImageView mPreviewImageView;
    private VideoControlsMobile mVideoControls;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private boolean mPrepared;
    private boolean mLooping;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreviewImageView = new ImageView(context);
        mPreviewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreviewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /** Lays the controls over the video; they drive this view. */
    public void setControls(VideoControlsMobile controls) {
        if (mVideoControls != null) {
            removeView(mVideoControls);
        }
        mVideoControls = controls;
        controls.videoView = this;
        // A tap on the video does not bring hidden controls back here; the library shows them on a
        // tap.
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoControlsMobile getVideoControls() {
        return mVideoControls;
    }

    public ImageView getPreviewImageView() {
        return mPreviewImageView;
    }

    /** The surface always fills this view, which is FIT_XY, the one scale type callers set. */
    public void setScaleType(ScaleType scaleType) {
    }

    /** This view always takes the size its parent gives it, so there is nothing to turn off. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /** REPEAT_MODE_OFF plays once; any other mode repeats the video without completing. */
    public void setRepeatMode(int repeatMode) {
        mLooping = repeatMode != Player.REPEAT_MODE_OFF;
        mMediaPlayer.setLooping(mLooping);
    }

    /** Stops what plays and prepares uri; null leaves the view without media. */
    public void setVideoURI(Uri uri) {
        mPrepared = false;
        mMediaPlayer.reset();
        mPreviewImageView.setVisibility(VISIBLE);
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
        if (uri == null) {
            return;
        }
        if (mVideoControls != null) {
            mVideoControls.showLoading();
        }
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mPrepared) {
            // Nothing keeps the screen on here; the library keeps it on while the video plays.
            mMediaPlayer.start();
            mPreviewImageView.setVisibility(GONE);
            if (mVideoControls != null) {
                mVideoControls.updatePlaybackState(true);
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            if (mVideoControls != null) {
                mVideoControls.updatePlaybackState(false);
            }
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int milliSeconds) {
        if (mPrepared) {
            mMediaPlayer.seekTo(milliSeconds);
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /** Frees the player; the view plays nothing after this. */
    public void release() {
        mSurfaceView.getHolder().removeCallback(this);
        mPrepared = false;
        mMediaPlayer.release();
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mVideoControls != null) {
            mVideoControls.finishLoading();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    /** Reports the error; it is always taken as handled, so no completion follows it. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(new NativeMediaPlaybackException(what, extra));
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(null);
    }
}
