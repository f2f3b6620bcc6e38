package com.evtetor.media;

import android.content.Context;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

/**
 * Keeps the adapter's selected card on the card whose article is the player's current audio
 * (matched by article id and type), and none while the player is idle. start() listens to the
 * player, stop() stops listening, check() re-applies it after the data changed.
 */
public class AudioSelectExecutor implements OnPlayerEventListener {
    private final CardAdapter mAdapter;

    public AudioSelectExecutor(Context context, CardAdapter adapter) {
        mAdapter = adapter;
    }

    public void start() {
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    public void stop() {
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    public void check() {
        // While the player is idle nothing is selected, even if it still holds an article.
        ArticleBean playing = AudioPlayer.get().isIdle() ? null : AudioPlayer.get().getPlayArticleBean();
        CardBean selected = null;
        if (playing != null) {
            for (CardBean card : mAdapter.getData()) {
                Object item = card.getFirstItem();
                // Only a card's first item is compared. The same id with a different type does not
                // match.
                if (item instanceof ArticleBean && playing.articleId.equals(((ArticleBean) item).articleId)
                        && playing.articleType.equals(((ArticleBean) item).articleType)) {
                    selected = card;
                    // If several cards hold the article, the first one wins.
                    break;
                }
            }
        }
        // Passing null clears any previous selection.
        mAdapter.setSelectedItem(selected);
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        // Track change, start and pause all re-run check. Progress and buffering cannot change the
        // article, so they are ignored.
        check();
    }

    @Override
    public void onPlayerStart() {
        check();
    }

    @Override
    public void onPlayerPause() {
        check();
    }

    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }
}
