/*
 * Process-wide audio player: a lazily created singleton wrapping one MediaPlayer, a playlist of
 * articles and a four-state machine of idle, preparing, playing and paused. init must run before
 * any playback call, since it creates the MediaPlayer, the main-looper Handler and the audio focus
 * manager. play loads an article's first audio asynchronously; the prepared callback starts it,
 * and completion advances according to the play mode stored in preferences. Transitions update the
 * notification and media session and fan out to registered OnPlayerEventListeners, while a
 * runnable reposts itself on the main looper to publish the position every 300 ms during playback.
 */
package com.evtetor.media.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtetor.media.widget.Notifier;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayer {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private int state;    // 播放器状态
    private static final long TIME_UPDATE = 300L;

    private Context context;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private AudioFocusManager audioFocusManager;

    private List<ArticleBean> mArticleList = new ArrayList<>();  // 播放列表
    /**
     * The article actually loaded into mediaPlayer; play skips reloading when it matches, so
     * setting it to null forces the next play to reload.
     */
    private ArticleBean playingArticleBean; //当前播放的文章
    /**
     * play(position ± 1) can push this one step out of range; getPlayPosition wraps it back.
     */
    private int playingPosition;  // 当前播放的音频index

    private final List<OnPlayerEventListener> listeners = new ArrayList<>();

    private AudioPlayer() {
        state = STATE_IDLE;
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance once, on the first call to get().
         */
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }

    public void init(Context context, List<AudioBean> musicList) {
        // Keeps the application context so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        audioFocusManager = new AudioFocusManager(context);
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        // 设置各种监听器
        mediaPlayer.setOnCompletionListener(mp -> autoNext());
        mediaPlayer.setOnPreparedListener(mp -> {
            // Starts only while still PREPARING, so a load cancelled by stopPlayer does not begin
            // playing.
            if (isPreparing()) {
                startPlayer();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            for (OnPlayerEventListener listener : listeners) {
                listener.onBufferingUpdate(percent);
            }
        });
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }


    public void addArticleList(ArticleBean articleBean, List<ArticleBean> articleList) {
        // List.equals compares elements in order, so passing the same contents keeps the current
        // list untouched.
        if (!articleList.equals(mArticleList)) {
            mArticleList.clear();
            mArticleList.addAll(articleList);
        }
        // indexOf gives -1 for an article not in the list, which getPlayPosition wraps to the last
        // index, e.g. 4 in a list of 5.
        if (articleBean != null) {
            play(mArticleList.indexOf(articleBean));
        } else {
            play(0);
        }
    }

    /**
     * 播放
     *
     * @param position 播放某个歌曲的索引
     */
    public void play(int position) {
        if (mArticleList.isEmpty()) {
            return;
        }
        try {
            // Stores the raw index; getPlayArticleBean wraps it, so with 3 articles 3 becomes 0
            // and -1 becomes 2.
            setPlayPosition(position);
            ArticleBean articleBean = getPlayArticleBean();
            // Playing the already-loaded article does nothing, so it is not restarted; autoNext
            // and the catch block clear playingArticleBean to force a reload.
            if (articleBean == null || !articleBean.equals(playingArticleBean)) {
                playingArticleBean = getPlayArticleBean();
                AudioBean audioBean = getPlayArticleBean().audios.get(0);
                // Copies the title onto the audio because the notification and media session
                // receive only the AudioBean.
                audioBean.title = getPlayArticleBean().title;
                // reset returns the MediaPlayer to idle, which setDataSource requires once a
                // source was set before.
                mediaPlayer.reset();
                Uri uri = DownloadUtils.getInstance().getUri(context, audioBean.audioSrc);
                if (uri != null) {
                    mediaPlayer.setDataSource(context, uri);
                } else {
                    mediaPlayer.setDataSource(audioBean.audioSrc);
                }
                mediaPlayer.prepareAsync();
                // The prepared callback starts playback only in PREPARING, so this state must be
                // set for the load to play.
                state = STATE_PREPARING;
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(getPlayArticleBean());
                }

                Notifier.get().showPlay(audioBean);
                MediaSessionManager.get().updateMetaData(audioBean);
                MediaSessionManager.get().updatePlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is loaded after a failure, so asking for the article again retries it.
            mediaPlayer.reset();
            state = STATE_IDLE;
            playingArticleBean = null;
            ToastUtils.showToast("当前歌曲无法播放");
        }
    }


    /**
     * 从播放列表中删除文章
     *
     * @param articleBean 要删除的歌曲文章
     */
    public void delete(ArticleBean articleBean) {
        // 正在播放的要被删除，则下一首播放
        if (mArticleList.indexOf(articleBean) == playingPosition) {
            // The next index is played while the deleted article is still in the list, e.g.
            // deleting current index 2 of 4 plays index 3; a one-item list stops instead.
            if (mArticleList.size() > 1) {
                play(playingPosition + 1);
            } else {
                stopPlayer();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(null);
                }
            }
        }

        // Remembers the playing article and finds it again after removal, so playingPosition still
        // points at it, e.g. playing 3, deleting 1 gives 2.
        ArticleBean playing = mArticleList.get(playingPosition);
        mArticleList.remove(articleBean);
        playingPosition = mArticleList.indexOf(playing);
    }

    public void deleteAll() {
        mArticleList.clear();
        stopPlayer();
        for (OnPlayerEventListener listener : listeners) {
            listener.onChange(null);
        }
    }

    public void playPause() {
        // A tap while preparing cancels the load. IDLE always has playingArticleBean cleared, so
        // the final play reloads rather than being skipped.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(getPlayPosition());
        }
    }

    /**
     * 开始播放
     */
    public void startPlayer() {
        // Only PREPARING or PAUSE may start; if focus is refused, state stays unchanged.
        if (!isPreparing() && !isPausing()) {
            return;
        }
        if (audioFocusManager.requestAudioFocus()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            // Starts the position loop that pausePlayer cancels.
            handler.post(mPublishRunnable);
            ArticleBean articleBean = getPlayArticleBean();
            if (articleBean != null) {
                Notifier.get().showPlay(articleBean.audios.get(0));
            }
            MediaSessionManager.get().updatePlaybackState();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }
        }
    }

    public void pausePlayer() {
        pausePlayer(true);
    }

    /**
     * The flag decides whether audio focus is given up; the no-argument form always gives it up.
     */
    public void pausePlayer(boolean abandonAudioFocus) {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(mPublishRunnable);
        ArticleBean articleBean = getPlayArticleBean();
        if (articleBean != null) {
            Notifier.get().showPause(articleBean.audios.get(0));
        }
        MediaSessionManager.get().updatePlaybackState();
        if (abandonAudioFocus) {
            audioFocusManager.abandonAudioFocus();
        }

        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    public void stopPlayer() {
        // pausePlayer runs first and acts only when PLAYING, so notification, session, listeners
        // and focus are updated before reset.
        if (isIdle()) {
            return;
        }

        pausePlayer();
        mediaPlayer.reset();
        state = STATE_IDLE;
        playingArticleBean = null;
    }

    /**
     * 自动播放下一首，由系统监听播放结束后自动触发
     */
    private void autoNext() {
        if (ListUtils.notEmpty(mArticleList)) {
            // The finished track is no longer loaded, so playing it again restarts it.
            playingArticleBean = null;
            // The mode is read on each completion, 0 when unset. SINGLE replays the same index,
            // which reloads only because playingArticleBean was just cleared.
            PlayModeEnum playModeEnum = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
            switch (playModeEnum) {
                case SHUFFLE:
                    play(new Random().nextInt(mArticleList.size()));
                    break;
                case SINGLE:
                    play(getPlayPosition());
                    break;
                default:
                    play(getPlayPosition() + 1);
                    break;
            }
        }
    }


    /**
     * Unlike autoNext, SINGLE falls to the default branch here, so a manual next still moves on.
     */
    public void next() {
        if (mArticleList.isEmpty()) {
            return;
        }
        PlayModeEnum playModeEnum = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        switch (playModeEnum) {
            case SHUFFLE:
                // Shuffle may pick the current index; play then does nothing, since that article
                // is still loaded.
                play(new Random().nextInt(mArticleList.size()));
                break;
            default:
                // One past the last index wraps to 0 inside play.
                play(getPlayPosition() + 1);
                break;
        }
    }


    public void prev() {
        if (mArticleList.isEmpty()) {
            return;
        }
        PlayModeEnum playModeEnum = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        switch (playModeEnum) {
            case SHUFFLE:
                play(new Random().nextInt(mArticleList.size()));
                break;
            default:
                // Stepping back from index 0 wraps to the last index.
                play(getPlayPosition() - 1);
                break;
        }
    }

    public void setRepeatMode(PlayModeEnum repeatMode) {
        // Only stored; autoNext, next and prev read it on their next call.
        PreUtils.putInt("play_mode", repeatMode.value());
    }

    public PlayModeEnum getRepeatMode() {
        return PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
    }

    public void seekTo(int progress) {
        // Only with a loaded track; listeners get the target at once instead of waiting for the
        // publish loop.
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(progress);
            MediaSessionManager.get().updatePlaybackState();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish(progress);
            }
        }
    }

    public long getAudioPosition() {
        // 0 while idle or preparing, so no position is read from a player without a prepared
        // track.
        return (isPlaying() || isPausing()) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public ArticleBean getPlayArticleBean() {
        // null only for an empty list; otherwise the article at the wrapped index.
        return ListUtils.notEmpty(mArticleList) ? mArticleList.get(getPlayPosition()) : null;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<ArticleBean> getArticleList() {
        // Returns the live list, so changes made through it change the playlist.
        return mArticleList;
    }


    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public int getPlayPosition() {
        // Wraps one step and writes back: below 0 becomes the last index, at or past the size
        // becomes 0, e.g. size 4 maps -1 to 3 and 4 to 0.
        if (playingPosition < 0) {
            playingPosition = mArticleList.size() - 1;
        } else if (playingPosition >= mArticleList.size()) {
            playingPosition = 0;
        }
        return playingPosition;
    }

    private void setPlayPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts every TIME_UPDATE ms even when not playing, until pausePlayer removes it;
            // positions are in milliseconds.
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };
}
