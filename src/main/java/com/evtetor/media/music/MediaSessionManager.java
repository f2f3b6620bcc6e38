package com.evtetor.media.music;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.ralletro.flowapp.model.bean.AudioBean;

/**
 * The media session of AudioPlayer: tells the system (e.g. the lock screen) which audio plays and
 * whether it is playing.
 */
public class MediaSessionManager {

    /**
     * init must run before the update methods, because mMediaSession stays null until then.
     */
    private static final MediaSessionManager INSTANCE = new MediaSessionManager();
    private MediaSessionCompat mMediaSession;

    public static MediaSessionManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is used so the session does not hold on to an activity.
        mMediaSession = new MediaSessionCompat(context.getApplicationContext(), "MediaSessionManager");
        mMediaSession.setActive(true);
    }

    /**
     * Playing while the player plays or prepares, paused otherwise, at the current position.
     */
    public void updatePlaybackState() {
        AudioPlayer player = AudioPlayer.get();
        // Preparing counts as playing, so system controls show playing while the audio loads.
        int state = player.isPlaying() || player.isPreparing()
                ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, player.getAudioPosition(), 1)
                .build());
    }

    public void updateMetaData(AudioBean audioBean) {
        mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audioBean.title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audioBean.getMilliDuration())
                .build());
    }
}
