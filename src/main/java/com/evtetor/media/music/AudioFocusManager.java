package com.evtetor.media.music;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for AudioPlayer: the player asks for it before starting and gives it up on pause;
 * losing it to another app pauses the player.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager mAudioManager;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        // Returns true only for AUDIOFOCUS_REQUEST_GRANTED. Any other result means the player
        // should not start.
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full or transient loss pauses. Ducking is ignored, and regaining focus never
        // resumes playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            AudioPlayer.get().pausePlayer();
        }
    }
}
