/*
 * Plays and displays the track held by the AudioPlayer singleton. initData draws the current
 * ArticleBean through onChangeImpl and then registers this activity as a player listener, which
 * onDestroy removes again. Player callbacks then keep the cover, titles, play button, seek bar,
 * time labels and lyrics in step. Taps and seek bar drags are forwarded to AudioPlayer, and the
 * play mode is stored in PreUtils under "play_mode". The favorite icon shows whether an
 * ArticleDataEntity row exists for the track, and it is read again after each asynchronous save or
 * delete.
 */
package com.evtetor.ui.activity;

import android.media.AudioManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.evtetor.media.music.PlayModeEnum;
import com.evtetor.ui.fragment.PlayQueueFragment;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AppUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import me.wcy.lrcview.LrcView;

import okhttp3.ResponseBody;

import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音频播放Activity
 */

@Route(path = "/play/audio")
public class PlayAudioActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        LrcView.OnPlayClickListener, OnPlayerEventListener {

    private ImageView ivCover;
    private ImageView ivBack;
    private TextView tvTitle;

    private SeekBar mSeekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ImageView ivMode;
    private ImageView ivPlayList;
    private ImageView ivFavorite;
    private ImageView ivPlay;
    private ImageView ivNext;
    private ImageView ivPrev;
    private LrcView mLrcViewSingle;
    private TextView mAudioTitle;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onPublish leaves the
     * seek bar alone so playback updates do not pull the thumb away from the user's finger.
     */
    private boolean isDraggingProgress;
    /**
     * Milliseconds value last written to tvCurrentTime; onProgressChanged compares against it so
     * the label changes at most once per second of movement.
     */
    private int mLastProgress;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_audio;
    }

    @Override
    public void initView() {
        super.initView();
        ivCover = findViewById(R.id.iv_cover);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        mSeekBar = findViewById(R.id.sb_progress);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        ivMode = findViewById(R.id.iv_mode);
        ivPlayList = findViewById(R.id.iv_play_list);
        ivFavorite = findViewById(R.id.iv_favorite);
        ivPlay = findViewById(R.id.iv_play);
        ivNext = findViewById(R.id.iv_next);
        ivPrev = findViewById(R.id.iv_prev);
        mLrcViewSingle = findViewById(R.id.lrc_view_single);
        mAudioTitle = findViewById(R.id.iv_audio_title);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        ivPlayList.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mLrcViewSingle.setOnPlayClickListener(this);

        // A view keeps a single click listener, so this replaces the one set on ivFavorite above,
        // and a tap toggles the favorite instead of reaching onClick.
        if (ivFavorite != null) {
            ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkFavorite queries the database and also refreshes the icon; the opposite
                    // action then runs asynchronously and calls checkFavorite again when done.
                    boolean isFavorite = checkFavorite();
                    if (isFavorite) {
                        deleteFavorite();
                    } else {
                        saveFavorite();
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Adds 20dp of horizontal padding to the lyrics view; a failure is only printed, so the
        // rest of the setup still runs.
        try {
            mLrcViewSingle.setPadding(
                    ScreenUtils.dp2px(this, 20),
                    0,
                    ScreenUtils.dp2px(this, 20),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置控制媒体的音量控制键
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initPlayMode();
        // The current track is drawn before the listener is added, so the screen starts from the
        // player's present state and later changes arrive through onChange.
        onChangeImpl(AudioPlayer.get().getPlayArticleBean());
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, ivCover);
    }

    private void initPlayMode() {
        // Reads the stored mode, 0 when nothing was saved, and uses it as the icon's drawable
        // level, so the drawable's levels must follow the values switchPlayMode writes.
        int mode = PreUtils.getInt("play_mode", 0);
        ivMode.setImageLevel(mode);
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        onChangeImpl(articleBean);
    }

    @Override
    public void onPlayerStart() {
        ivPlay.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        ivPlay.setSelected(false);
    }

    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            mSeekBar.setProgress(progress);
        }
        // Lyrics keep following playback even while the user drags the seek bar.
        if (mLrcViewSingle.hasLrc()) {
            mLrcViewSingle.updateTime(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (percent != 0) {
            // Turns the buffered percentage into seek bar units: with a max of 240000 ms and 25
            // percent, the secondary progress becomes 60000.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        } else {
            mSeekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_favorite:
                showPlayList();
                break;
            case R.id.iv_mode:
                switchPlayMode();
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_play:
                // Toggles through playPause; the button's selected state changes only when
                // onPlayerStart or onPlayerPause arrives.
                play();
                break;
            case R.id.iv_play_list:
                showPlayList();
                break;
            case R.id.iv_prev:
                prev();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekBar) {
            // Changes from playback and from dragging both arrive here. The label is rewritten
            // only after a move of at least 1000 ms: with mLastProgress at 0, a value of 800 is
            // skipped and 1200 writes 00:01.
            if (Math.abs(progress - mLastProgress) >= DateUtils.SECOND_IN_MILLIS) {
                tvCurrentTime.setText(formatTime(progress));
                mLastProgress = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == mSeekBar) {
            isDraggingProgress = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared for any seek bar. The drop position goes to the player only when a track is
        // playing or paused; otherwise the thumb snaps back to 0.
        isDraggingProgress = false;
        if (AudioPlayer.get().isPlaying()
                || AudioPlayer.get().isPausing()) {
            int progress = seekBar.getProgress();
            AudioPlayer.get().seekTo(progress);
            if (mLrcViewSingle.hasLrc()) {
                mLrcViewSingle.updateTime(progress);
            }
        } else {
            seekBar.setProgress(0);
        }
    }

    @Override
    public boolean onPlayClick(long time) {
        // Runs when a lyrics line is tapped and seeks to its time; when paused it also calls
        // playPause. It returns false, with no effect, if no track is playing or paused.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            AudioPlayer.get().seekTo((int) time);
            if (AudioPlayer.get().isPausing()) {
                AudioPlayer.get().playPause();
            }
            return true;
        }
        return false;
    }

    private void onChangeImpl(ArticleBean articleBean) {
        if (articleBean == null) {
            resetUi();
            return;
        }

        // Only the first entry of audios is used, so the bean must carry at least one audio.
        AudioBean music = articleBean.audios.get(0);
        if (TextUtils.isEmpty(music.lrcUrl)) {
            mLrcViewSingle.setLabel("");
        }

        /**
         * 切换状态
         */
        checkFavorite();

        /**
         * 渲染界面
         */
        GlideUtils.load(this, articleBean.posterUrl, ivCover);
        tvTitle.setText(articleBean.title);
        mAudioTitle.setText(articleBean.title);
        // The max is set first, so the progress is checked against this track's length.
        mSeekBar.setMax(music.getMilliDuration());
        // Starts from the player's current position, so reopening the screen mid-track shows where
        // playback is.
        mSeekBar.setProgress((int) AudioPlayer.get().getAudioPosition());
        mSeekBar.setSecondaryProgress(0);
        // Reset together with the time label, so the next onProgressChanged compares against the
        // start of the new track.
        mLastProgress = 0;
        tvCurrentTime.setText(R.string.play_time_start);
        tvTotalTime.setText(formatTime(music.getMilliDuration()));
        setLrc(music);
        // Preparing counts as playing here, so the button shows its playing state while the track
        // loads.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            ivPlay.setSelected(true);
        } else {
            ivPlay.setSelected(false);
        }
    }

    /**
     * Used when the player has no track: shows the app name as both titles, zero for both times
     * and an unselected play button.
     */
    private void resetUi() {
        mLrcViewSingle.setLabel("");
        GlideUtils.load(this, "", ivCover, R.mipmap.ic_launcher);
        tvTitle.setText(AppUtils.getAppName(this));
        mAudioTitle.setText(AppUtils.getAppName(this));
        mSeekBar.setProgress(0);
        String currentTime = TimeUtils.secToTime(0);
        String totalTime = TimeUtils.secToTime(0);
        tvCurrentTime.setText(currentTime);
        tvTotalTime.setText(totalTime);
        ivPlay.setSelected(false);
    }

    private void play() {
        AudioPlayer.get().playPause();
    }

    private void next() {
        AudioPlayer.get().next();
    }

    private void prev() {
        AudioPlayer.get().prev();
    }

    private void switchPlayMode() {
        // Cycles LOOP to SHUFFLE to SINGLE and back to LOOP, with a toast naming the new mode; any
        // other value is written back unchanged.
        PlayModeEnum mode = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                ToastUtils.showToast(getString(R.string.mode_shuffle));
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                ToastUtils.showToast(getString(R.string.mode_one));
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                ToastUtils.showToast(getString(R.string.mode_loop));
                break;
            default:
                break;
        }
        // The value is saved first because initPlayMode reads it back from PreUtils to update the
        // icon.
        PreUtils.putInt("play_mode", mode.value());
        initPlayMode();
    }

    private void showPlayList() {
        PlayQueueFragment playQueueFragment = new PlayQueueFragment();
        // A new play queue dialog is created on each tap and shown under this tag.
        playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
    }

    private void setLrc(AudioBean music) {

        // Fetches the lyrics text with an asynchronous Retrofit request; every track change calls
        // setLrc, so each change sends a new request.
        FlowApplication.getInstance()
                .audioApiService()
                .getLrc(music.lrcUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // body() is null for an unsuccessful response, so that case, like a
                            // read error, lands in the catch and loads empty lyrics.
                            String txtLrc = response.body().string();
                            mLrcViewSingle.loadLrc(txtLrc);
                        } catch (Exception e) {
                            mLrcViewSingle.loadLrc("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        mLrcViewSingle.loadLrc("");
                    }
                });
    }

    private String formatTime(long time) {
        return TimeUtils.formatTime("mm:ss", time);
    }

    @Override
    public void onDestroy() {
        // Unregistered before teardown so AudioPlayer stops calling into this activity; this pairs
        // with the registration in initData.
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDestroy();
    }

    /**
     * 获取是否已经收藏
     */
    protected boolean checkFavorite() {

        // Returns false and leaves the icon untouched when no track is loaded. Otherwise it looks
        // up a row by article id, AUDIO and 101, the value MeFavoriteActivity uses as its type,
        // and sets the icon's selected state to match.
        boolean exist = false;

        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        if (articleBean == null) {
            exist = false;
        } else {

            if (articleBean != null) {
                exist = ArticleDataEntity
                        .isExist(articleBean.articleId,
                                ArticleType.AUDIO,
                                101);
            }
            /**
             * 设置收藏状态UI
             */
            if (ivFavorite != null) {
                ivFavorite.setSelected(exist);
            }
        }
        return exist;
    }

    /**
     * 保存文章
     */
    protected void saveFavorite() {
        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        if (articleBean == null) {
            ToastUtils.showToast(getString(R.string.hint_add_audio));
        } else {
            // Without a track only a hint toast appears; otherwise the row is stored with 101, and
            // once the save finishes checkFavorite reads the database again, whether or not the
            // save succeeded.
            ArticleDataEntity articleDataEntity = new ArticleDataEntity(articleBean, 101);
            articleDataEntity.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    checkFavorite();
                }
            });
        }
    }

    /**
     * 删除文章
     */
    protected void deleteFavorite() {
        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        if (articleBean != null) {
            // Removes every row matching the article id, 101 as a string and the AUDIO article
            // type, the same key checkFavorite looks up; nothing happens when no track is loaded.
            ArticleDataEntity
                    .deleteAllAsync(ArticleDataEntity.class,
                            "articleId = ? and type = ? and articleType =? ",
                            articleBean.articleId, String.valueOf(101),
                            ArticleType.AUDIO)
                    .listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            checkFavorite();
                        }
                    });
        }
    }
}
