package com.evtetor.media.music;

import com.ralletro.flowapp.model.bean.ArticleBean;

/**
 * AudioPlayer events, delivered on the main thread.
 */
public interface OnPlayerEventListener {

    /**
     * A new article is loading, or null when the queue stopped with nothing to play.
     */
    void onChange(ArticleBean articleBean);

    /**
     * Neither start nor pause carries the article. Listeners read it from AudioPlayer, as
     * AudioSelectExecutor does.
     */
    void onPlayerStart();

    void onPlayerPause();

    /**
     * Playback position in milliseconds, about every 300 ms while playing and after a seek.
     */
    void onPublish(int progress);

    /**
     * Buffered share of the stream, 0-100.
     */
    void onBufferingUpdate(int percent);
}
