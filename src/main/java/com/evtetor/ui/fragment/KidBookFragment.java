package com.evtetor.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.utils.GlideUtils;

/**
 * One picture-book page: the image and title of the "music" argument, whose audio plays while the
 * page is allowed to play. Leaving the page (setAllowPlay(false)) rewinds it, pausePlay keeps the
 * position.
 */
public class KidBookFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private AudioBean mAudioBean;
    private MediaPlayer mMediaPlayer;
    private boolean isPrepared;
    private boolean isAllowPlay;
    private OnPlayCompleteListener mOnPlayCompleteListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kid_book, container, false);
        // This needs arguments holding an AudioBean under "music". getArguments() is null when the
        // fragment is created without them.
        mAudioBean = (AudioBean) getArguments().getSerializable("music");
        GlideUtils.load(getContext(), mAudioBean.image, view.findViewById(R.id.iv_book));
        ((TextView) view.findViewById(R.id.tv_book_title)).setText(mAudioBean.title);

        // Each view creation gets its own player, which onDestroyView releases.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            mMediaPlayer.setDataSource(mAudioBean.audioSrc);
            // Preparing is asynchronous so view creation does not wait on the source. onPrepared
            // completes the step.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Without a playable source the page still shows its picture.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * May come before the view exists (the pager picks its page first); playback then starts once
     * the audio is prepared.
     */
    public void setAllowPlay(boolean allowPlay) {
        isAllowPlay = allowPlay;
        // Before preparation only the flag is kept, and onPrepared acts on it.
        if (!isPrepared) {
            return;
        }
        if (allowPlay) {
            mMediaPlayer.start();
        } else {
            // The player is paused only while playing, but always rewound, so returning to the
            // page starts from the beginning.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.seekTo(0);
        }
    }

    public void pausePlay() {
        // Unlike setAllowPlay(false) there is no seek, so a later start resumes at the same place.
        // Clearing the flag also stops a pending prepare from auto-starting.
        isAllowPlay = false;
        if (isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // The player starts only if the page was allowed to play while preparing.
        if (isAllowPlay) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener is optional. Completion never restarts playback here.
        if (mOnPlayCompleteListener != null) {
            mOnPlayCompleteListener.onPlayComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared before release so that later setAllowPlay or pausePlay calls never
        // touch the released player.
        isPrepared = false;
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener onPlayCompleteListener) {
        mOnPlayCompleteListener = onPlayCompleteListener;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }
}
