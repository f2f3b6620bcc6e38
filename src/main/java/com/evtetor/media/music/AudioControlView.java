/*
 * Compact playback bar that shows the AudioPlayer singleton's current article (cover, title,
 * elapsed and total time, progress) and forwards its buttons. Play, previous and next call
 * AudioPlayer directly; taps on the bar, lyrics and playlist buttons go to an optional listener
 * given through setOnClickListener. It fills itself once from the player when built, then listens
 * to player events while attached, so onChange, onPlayerStart, onPlayerPause and onPublish keep it
 * in sync. When the player has no article the bar falls back to zeroed time and the app name.
 */
package com.evtetor.media.music;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.utils.AppUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.TimeUtils;

public class AudioControlView extends FrameLayout implements View.OnClickListener, OnPlayerEventListener {
    private Context mContext;
    private ImageView ivPlayBarCover;
    private TextView tvPlayBarTitle;
    private TextView tvPlayBarTime;
    private ImageView ivPlayBarPlay;
    private ImageView ivPlayBarNext;
    private ImageView ivPlayBarPre;
    private ImageView vPlayBarPlaylist;
    private ImageView ivPlayBarLyric;
    private ProgressBar mProgressBar;
    private FrameLayout flMain;

    public AudioControlView(Context context) {
        this(context, null);
    }

    public AudioControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // attachToRoot is true, so the layout becomes this FrameLayout's child and inflate refers
        // to this view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.include_play_bar, this, true);
        // 初始化播放器数据
        ivPlayBarCover = inflate.findViewById(R.id.iv_play_bar_cover);
        flMain = inflate.findViewById(R.id.fl_play_bar);
        tvPlayBarTitle = inflate.findViewById(R.id.tv_play_bar_title);
        tvPlayBarTime = inflate.findViewById(R.id.tv_play_bar_time);
        ivPlayBarPlay = inflate.findViewById(R.id.iv_play_bar_play);
        ivPlayBarPre = inflate.findViewById(R.id.iv_play_bar_pre);
        ivPlayBarNext = inflate.findViewById(R.id.iv_play_bar_next);
        ivPlayBarLyric = inflate.findViewById(R.id.v_play_bar_lyric);
        vPlayBarPlaylist = inflate.findViewById(R.id.v_play_bar_playlist);
        mProgressBar = inflate.findViewById(R.id.pb_play_bar);
        // 初始化监听器
        ivPlayBarPlay.setOnClickListener(this);
        ivPlayBarNext.setOnClickListener(this);
        ivPlayBarPre.setOnClickListener(this);
        vPlayBarPlaylist.setOnClickListener(this);
        ivPlayBarLyric.setOnClickListener(this);
        flMain.setOnClickListener(this);
        // Fills the bar from whatever the player already holds, because events only arrive after
        // the listener is registered on attach.
        onChange(AudioPlayer.get().getPlayArticleBean());
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; the three host callbacks are skipped when no listener is set.
        switch (v.getId()) {
            case R.id.fl_play_bar:
                if (mOnClickListener != null) {
                    mOnClickListener.onBarClick();
                }
                break;
            case R.id.iv_play_bar_next:
                AudioPlayer.get().next();
                break;
            case R.id.iv_play_bar_play:
                AudioPlayer.get().playPause();
                break;
            case R.id.iv_play_bar_pre:
                AudioPlayer.get().prev();
                break;
            case R.id.v_play_bar_lyric:
                if (mOnClickListener != null) {
                    mOnClickListener.onLrcClick();
                }
                break;
            case R.id.v_play_bar_playlist:
                if (mOnClickListener != null) {
                    mOnClickListener.onPlayListClick();
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // AudioPlayer ignores a listener it already holds, so repeated attaches do not cause
        // double updates; detach removes it again.
        AudioPlayer.get().addOnPlayEventListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        // null means the playlist is empty or cleared, so the bar resets instead of keeping the
        // old article.
        if (articleBean == null) {
            resetAudioControlView();
        } else {
            // Assumes each article has at least one audio; only the first is shown.
            AudioBean audioBean = articleBean.audios.get(0);
            GlideUtils.load(mContext, audioBean.image, ivPlayBarCover, R.drawable.default_cover);
            // A new article starts at zero elapsed, e.g. a 185 s audio shows secToTime(0) + "/" +
            // secToTime(185).
            String current = TimeUtils.secToTime(0);
            String total = TimeUtils.secToTime(audioBean.duration.intValue());
            String progress = current + "/" + total;
            tvPlayBarTime.setText(progress);
            tvPlayBarTitle.setText(articleBean.title);
            // Also selected while preparing, because play() enters PREPARING and playback then
            // starts by itself once prepared.
            ivPlayBarPlay.setSelected(AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing());
            // Progress values here and in onPublish come from MediaPlayer positions, which are
            // milliseconds, so the max must be on that scale too.
            mProgressBar.setMax(audioBean.getMilliDuration());
            mProgressBar.setProgress((int) AudioPlayer.get().getAudioPosition());
        }
    }

    @Override
    public void onPlayerStart() {
        ivPlayBarPlay.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        ivPlayBarPlay.setSelected(false);

    }

    @Override
    public void onPublish(int progress) {
        // Re-reads the player's current article, so a playlist cleared meanwhile resets the bar.
        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        if (articleBean == null) {
            resetAudioControlView();
        } else {
            mProgressBar.setProgress(progress);
            // progress is in milliseconds and duration in seconds; integer division truncates,
            // e.g. 65999 ms gives secToTime(65).
            String current = TimeUtils.secToTime(progress / 1000);
            String total = TimeUtils.secToTime(articleBean.audios.get(0).duration.intValue());
            String progressTxt = current + "/" + total;
            tvPlayBarTime.setText(progressTxt);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }


    /**
     * Empty state: 0/0 time, the app name as title and the play icon unselected; setMax(0) also
     * clamps the progress to 0, so the bar empties without a separate setProgress.
     */
    private void resetAudioControlView() {
        String current = TimeUtils.secToTime(0);
        String total = TimeUtils.secToTime(0);
        String progress = current + "/" + total;
        tvPlayBarTime.setText(progress);
        tvPlayBarTitle.setText(AppUtils.getAppName(mContext));
        ivPlayBarPlay.setSelected(false);
        mProgressBar.setMax(0);
    }


    private OnClickListener mOnClickListener;

    /**
     * Overloads View.setOnClickListener with this class's nested interface; child clicks still
     * reach onClick above, which calls this listener.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Host callbacks for the three actions the bar does not handle itself.
     */
    public interface OnClickListener {
        void onBarClick();

        void onPlayListClick();

        void onLrcClick();
    }
}
