/*
 * Customizes the ExoMedia mobile video controls with its own layout, image backgrounds for play
 * and pause, a loop toggle and a screen lock. registerListeners depends on retrieveViews having
 * already assigned loopButton and lockButton. Repeat mode and lock state are held in this view:
 * loop changes are pushed straight to videoView, while lock changes are only reported to an
 * optional OnVideoLockListener, which the host must act on. hideControlView and showControlView
 * let the host hide or show the controls directly.
 */
package com.evtetor.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.google.android.exoplayer2.Player;
import com.evtetor.R;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

public class VideoControlView extends VideoControlsMobile {
    protected ImageButton loopButton;
    /**
     * Mirrors the mode last sent to videoView; this class only ever sets REPEAT_MODE_OFF or
     * REPEAT_MODE_ONE, starting from OFF.
     */
    protected int repeatMode = Player.REPEAT_MODE_OFF;
    protected ImageButton lockButton;
    /**
     * True from a lock click until the next long press; read by the host through isLockScreen.
     */
    protected boolean isLockScreen = false;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.media_video_controls;
    }

    @Override
    protected void setup(Context context) {
        super.setup(context);
        canViewHide = false;
        // The selectors are drawn as the button's background by updatePlayPauseImage, while
        // updateButtonDrawables blanks the foreground image.
        Drawable playDrawable = ResourceUtils.getResource().getDrawable(R.drawable.player_video_play_selector);
        Drawable pauseDrawable = ResourceUtils.getResource().getDrawable(R.drawable.player_video_pause_selector);
        setPlayPauseDrawables(playDrawable, pauseDrawable);
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        loopButton = findViewById(R.id.exomedia_controls_loop);
        lockButton = findViewById(R.id.exomedia_controls_lock);
    }

    public void hideControlView() {
        // Does nothing while loading, so the controls stay visible during buffering; otherwise
        // pending visibility messages and any running animation are cleared first, so a queued
        // show or hide cannot undo this one.
        if (!isLoading) {
            visibilityHandler.removeCallbacksAndMessages(null);
            clearAnimation();
            animateVisibility(false);
        }
    }

    public void showControlView() {
        super.show();
    }


    @Override
    protected void registerListeners() {
        super.registerListeners();
        loopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than OFF counts as on, so the toggle runs OFF to ONE to OFF; the
                // button's selected state tracks the mode for its icon.
                if (repeatMode != Player.REPEAT_MODE_OFF) {
                    repeatMode = Player.REPEAT_MODE_OFF;
                    videoView.setRepeatMode(repeatMode);
                    loopButton.setSelected(false);
                } else {
                    repeatMode = Player.REPEAT_MODE_ONE;
                    videoView.setRepeatMode(repeatMode);
                    loopButton.setSelected(true);
                }
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click never unlocks; while locked it only shows a hint. When locking, the
                // listener runs before isLockScreen flips, so inside onLock it still reads false.
                if (isLockScreen) {
                    ToastUtils.showToast("长按3秒即可解锁");
                } else {
                    if (mOnVideoLockListener != null) {
                        mOnVideoLockListener.onLock();
                    }
                    isLockScreen = true;
                    lockButton.setSelected(true);
                    ToastUtils.showToast("屏幕已锁定，长按即可解锁");
                }

            }
        });
        lockButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While unlocked the long press returns false, so it is not consumed and the
                // release still delivers a click, which locks.
                if (isLockScreen) {
                    isLockScreen = false;
                    lockButton.setSelected(false);
                    if (mOnVideoLockListener != null) {
                        // Here the flag is cleared before onUnlock runs, so the listener already
                        // reads false.
                        mOnVideoLockListener.onUnlock();
                    }
                    ToastUtils.showToast("已解除锁定");
                    // Consumed, so the release does not also click and lock again.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void updatePlayPauseImage(boolean isPlaying) {
        // Shows one of the inherited playDrawable or pauseDrawable as the background, chosen by
        // the current playing state.
        playPauseButton.setBackground(isPlaying ? pauseDrawable : playDrawable);
    }

    @Override
    protected void updateButtonDrawables(@ColorRes int rawTintColor) {
        super.updateButtonDrawables(rawTintColor);
        // Replaces the tinted image the base class set with a transparent one, so only the
        // background from updatePlayPauseImage shows.
        playPauseButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    /**
     * Optional; while null, locking only changes this view's flag and button.
     */
    private OnVideoLockListener mOnVideoLockListener;

    public void setOnVideoLockListener(OnVideoLockListener onVideoLockListener) {
        mOnVideoLockListener = onVideoLockListener;
    }

    /**
     * Callbacks through which the host learns of lock and unlock; this view changes only its own
     * flag and button.
     */
    public interface OnVideoLockListener {
        void onLock();

        void onUnlock();
    }
}
