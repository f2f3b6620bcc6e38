/*
 * Image view whose background frame animation follows the shared AudioPlayer's playback, and whose
 * click hands a fixed route string to RouterUtils. While attached it registers its listener with
 * the AudioPlayer singleton; player start and pause events then start or stop the animation. On
 * detach the listener is removed, so the player stops calling into a view that is off screen. The
 * animation exists only through the background, which must be an AnimationDrawable set elsewhere.
 */
package com.evtetor.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.RouterUtils;

/**
 * 动态效果播放器
 */
public class AudioStateView extends AppCompatImageView {
    public AudioStateView(Context context) {
        this(context, null);
    }

    public AudioStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterUtils.navigation("http://k.adline.com.cn/play/audio");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AudioPlayer.get().addOnPlayEventListener(onPlayerEventListener);
        // Catches up with playback that began before attach, since the listener only hears start
        // events fired after registration.
        if (AudioPlayer.get().isPlaying()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.get().removeOnPlayEventListener(onPlayerEventListener);
        super.onDetachedFromWindow();
    }

    /**
     * 开始动态效果
     */
    private void startAnim() {
        AnimationDrawable animationDrawable = getAnim();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * 停止动态效果
     */
    private void stopAnim() {
        AnimationDrawable animationDrawable = getAnim();
        if (animationDrawable != null) {
            // Rewinds to the first frame before stopping, so a paused view shows its rest frame
            // rather than the frame it froze on.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    private AnimationDrawable getAnim() {
        // Precondition: the background is an AnimationDrawable or null; with null, startAnim and
        // stopAnim do nothing.
        return (AnimationDrawable) getBackground();
    }


    /**
     * Only start and pause matter here; track changes, progress and buffering events are ignored.
     */
    protected OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener() {

        @Override
        public void onChange(ArticleBean articleBean) {

        }

        @Override
        public void onPlayerStart() {
            startAnim();
        }

        @Override
        public void onPlayerPause() {
            stopAnim();
        }

        @Override
        public void onPublish(int progress) {
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };
}
