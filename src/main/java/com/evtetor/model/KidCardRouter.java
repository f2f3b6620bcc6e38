package com.evtetor.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.listener.OnCardListener;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.ui.activity.DetailArticleActivity;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.RouterUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes the clicks of the kid card lists: an album opens its album page, a card or item target
 * goes through RouterUtils, an audio article plays in AudioPlayer with the audios of its feed, a
 * video opens the video player with the videos of its feed, a book the book player, any other
 * article the detail page. Opening an article records it in the history.
 */
public class KidCardRouter implements OnCardListener {
    /**
     * This field is protected so that KidSearchCardRouter can cast it to SearchActivity.
     */
    protected Context mContext;

    public KidCardRouter(Context context) {
        mContext = context;
    }

    /**
     * The feed of a single card is the first item of every card in the list, each article once,
     * where it first appears.
     */
    @Override
    public void onCardClick(CardAdapter adapter, View view, int position) {
        CardBean card = adapter.getItem(position);
        // The checks run in order: album, then target, then article. A card with both an album and
        // a target opens the album.
        if (card.album != null) {
            openAlbum(card.album);
        } else if (!TextUtils.isEmpty(card.target)) {
            RouterUtils.navigation(card.target);
        } else if (card.getFirstItem() instanceof ArticleBean) {
            // LinkedHashMap keeps card order and putIfAbsent keeps the first article per id: first
            // items A, B, A give the feed [A, B]. Since the key is the id alone, equal ids of
            // different types collapse into one.
            Map<String, ArticleBean> feed = new LinkedHashMap<>();
            for (CardBean item : adapter.getData()) {
                Object first = item.getFirstItem();
                if (first instanceof ArticleBean) {
                    feed.putIfAbsent(((ArticleBean) first).articleId, (ArticleBean) first);
                }
            }
            // The clicked article is looked up by id, so an earlier card with the same id supplies
            // the article that opens.
            openArticle(feed.get(((ArticleBean) card.getFirstItem()).articleId), new ArrayList<>(feed.values()));
        }
    }

    /**
     * The only child click of a card is its "more" link.
     */
    @Override
    public void onCardChildClick(CardAdapter adapter, View view, int position) {
        // A card without a target ignores the click.
        CardBean card = adapter.getItem(position);
        if (!TextUtils.isEmpty(card.target)) {
            RouterUtils.navigation(card.target);
        }
    }

    @Override
    public void onCardItemClick(CardItemAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof ArticleBean) {
            // The feed is only this card's items. Non-articles and other types are dropped later
            // by filter.
            openArticle((ArticleBean) item, adapter.getData());
        } else if (item instanceof AlbumBean) {
            openAlbum((AlbumBean) item);
        } else if (item instanceof CardItemBean && !TextUtils.isEmpty(((CardItemBean) item).target)) {
            RouterUtils.navigation(((CardItemBean) item).target);
        }
    }

    @Override
    public void onCardItemChildClick(CardItemAdapter adapter, View view, int position) {
    }

    @Override
    public void onCardBannerItemClick(BGABanner banner, View itemView, CardItemBean model, int position) {
        // The banner may pass a null model.
        if (model != null && !TextUtils.isEmpty(model.target)) {
            RouterUtils.navigation(model.target);
        }
    }

    @Override
    public void onCardRemove(CardAdapter adapter, View view, int position) {
    }

    protected void openAlbum(AlbumBean album) {
        // A type of 3 and an id of 12 give "/album/3?album_id=12".
        RouterUtils.navigation("/album/" + album.type + "?album_id=" + album.albumId);
    }

    protected void openArticle(ArticleBean article, List<?> feed) {
        // History is saved before branching, so every type is recorded, audio included.
        saveHistory(article);
        Intent intent;
        if (ArticleType.AUDIO.equals(article.articleType)) {
            // Audio plays in place without a new screen, hence the return. Its queue holds only
            // the feed's audio articles.
            AudioPlayer.get().addArticleList(article, filter(feed, ArticleType.AUDIO));
            return;
        } else if (ArticleType.VIDEO.equals(article.articleType)) {
            intent = new Intent(mContext, PlayVideoActivity.class);
            // filter returns an ArrayList so the list can go in as a Serializable extra.
            intent.putExtra(PlayVideoActivity.KEY_VIDEO_LIST, filter(feed, ArticleType.VIDEO));
            intent.putExtra(PlayVideoActivity.KEY_CURRENT_VIDEO, article);
        } else if (ArticleType.BOOK.equals(article.articleType)) {
            intent = new Intent(mContext, PlayBookActivity.class);
            intent.putExtra(PlayBookActivity.KEY_ARTICLE_BEAN, article);
        } else {
            intent = new Intent(mContext, DetailArticleActivity.class);
            // The detail page receives only the article's url.
            intent.putExtra("url", article.url);
        }
        mContext.startActivity(intent);
    }

    /**
     * Keeps one history record (type 102) per article, the latest last.
     */
    protected void saveHistory(ArticleBean article) {
        // Deleting first means reopening an article leaves one record, which is now the newest.
        ArticleDataEntity.delete(article.articleId, article.articleType, 102);
        new ArticleDataEntity(article, 102).saveAsync();
    }

    private ArrayList<ArticleBean> filter(List<?> feed, String articleType) {
        ArrayList<ArticleBean> list = new ArrayList<>();
        for (Object item : feed) {
            // Items that are not ArticleBean or are of another type are skipped. Order is kept.
            if (item instanceof ArticleBean && articleType.equals(((ArticleBean) item).articleType)) {
                list.add((ArticleBean) item);
            }
        }
        return list;
    }
}
