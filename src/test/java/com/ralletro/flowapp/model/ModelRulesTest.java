/*
 * Checks model rules with no screen involved: how a card's JSON items are sorted into bean types,
 * how an article's style and thumbnails pick its item type, which ids CardType maps, and the
 * channel id fallback. Parsing goes through Gson straight into CardBean, so the JSON keys must
 * match the beans' serialized names.
 */
package com.ralletro.flowapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evtetor.AppTest;
import com.google.gson.Gson;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.model.bean.ThumbnailBean;
import com.ralletro.flowapp.ui.card.CardType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class ModelRulesTest extends AppTest {

    @Test
    public void cardItemsBecomeArticlesAlbumsAndPlainItems() {
        // In this JSON, article_id marks a CardArticleBean, album_id with album_name and artilces
        // an AlbumBean, and item_id with target a CardItemBean.
        CardBean card = new Gson().fromJson("{\"type_id\":19,\"items\":["
                + "{\"article_id\":\"a1\",\"album_id\":7,\"title\":\"儿歌\",\"article_type\":\"audio\"},"
                + "{\"album_id\":7,\"album_name\":\"故事\",\"artilces\":[]},"
                + "{\"item_id\":3,\"title\":\"更多\",\"target\":\"http://k.adline.com.cn/album/audio?album_id=7\"}]}",
                CardBean.class);

        List<Object> items = card.getItemList();

        assertEquals(3, items.size());
        assertEquals("a1", ((CardArticleBean) items.get(0)).articleId);
        assertEquals("故事", ((AlbumBean) items.get(1)).albumName);
        assertEquals("http://k.adline.com.cn/album/audio?album_id=7", ((CardItemBean) items.get(2)).target);
        // A second getItemList call returns the same list instance, so the list is built once and
        // kept.
        assertSame(items, card.getItemList());
        // Only the article item counts among getCardArticleBeans.
        assertEquals(1, card.getCardArticleBeans().size());
        // type_id 19 maps to ITEM_HRECT_IMG.
        assertEquals(CardType.ITEM_HRECT_IMG, card.getItemType());
    }

    @Test
    public void articleItemTypeFollowsStyleThenThumbnails() {
        // Without thumbnails style 1 gives 101, 2 gives 200 and 10000 comes back as 10000; style 3
        // gives -1 without a thumbnail but 101 with one, and style 5 with one gives 103.
        assertEquals(101, article(1, false).getItemType());
        assertEquals(200, article(2, false).getItemType());
        assertEquals(103, article(5, true).getItemType());
        assertEquals(10000, article(10000, false).getItemType());
        assertEquals(-1, article(3, false).getItemType());
        assertEquals(101, article(3, true).getItemType());
    }

    @Test
    public void cardTypeKnowsOnlyItsConstants() {
        assertEquals(CardType.LIST_TEXT, CardType.getCardType(100002L));
        assertEquals(CardType.GRID_VRECT_IMG_3, CardType.getCardType(17L));
        // An unknown id and null both fall back to DEFAULT rather than failing.
        assertEquals(CardType.DEFAULT, CardType.getCardType(3L));
        assertEquals(CardType.DEFAULT, CardType.getCardType(null));
    }

    @Test
    public void channelIdFallsBackWithoutMarkerAndIsCached() {
        // An empty anonymous subclass is enough because getChannelIdFromMeta is inherited.
        BaseAppModel model = new BaseAppModel() {
        };
        String channelId = model.getChannelIdFromMeta(RuntimeEnvironment.getApplication());
        assertEquals("1000000000", channelId);
        // The second call returns the very same String, showing the value is cached on the model.
        assertSame(channelId, model.getChannelIdFromMeta(RuntimeEnvironment.getApplication()));
    }

    /**
     * Builds a bare ArticleBean with the given style and, if asked, one empty ThumbnailBean; every
     * other field keeps its default.
     */
    private static ArticleBean article(int styleType, boolean withThumbnail) {
        ArticleBean article = new ArticleBean();
        article.styleType = styleType;
        if (withThumbnail) {
            article.thumbnails = Collections.singletonList(new ThumbnailBean());
        }
        return article;
    }
}
