/*
 * Represents a card parsed by Gson whose raw items arrive as generic maps and are turned lazily
 * into typed beans. getItemList builds itemList once and caches it; getFirstItem and the article
 * getters read that cache. The static instantiation factories skip JSON and fill itemList with
 * ArticleBean objects directly, so items stays unset for those cards. getItemType hands typeId to
 * CardType.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedHashTreeMap;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardBean implements MultiItemEntity, Serializable {
    @SerializedName("card_id")
    public Long cardId;

    @SerializedName("type_id")
    public Long typeId;

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("card_name")
    public String cardName;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("image")
    public String image;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("description")
    public String description;

    @SerializedName("target")
    public String target;

    /**
     * Raw card entries as key-value maps; getItemList picks each entry's bean type from which id
     * key it contains.
     */
    @SerializedName("items")
    public List<LinkedHashTreeMap> items;

    /**
     * Typed items; once this is non-null, getItemList returns it without parsing items again.
     */
    public List<Object> itemList;
    @SerializedName("album")
    public AlbumBean album;

    public List<Object> getItemList() {
        if (itemList != null) {
            return itemList;
        }
        itemList = new ArrayList<>();
        Gson gson = new Gson();
        for (LinkedHashTreeMap item : items) {
            // Each map is written back to JSON and read again as the chosen class, so that class's
            // SerializedName keys apply. An entry with article_id becomes a CardArticleBean even
            // if it also has album_id; one with neither key becomes a CardItemBean.
            String data = gson.toJson(item);
            if (item.get("article_id") != null) {
                itemList.add(gson.fromJson(data, CardArticleBean.class));
            } else if (item.get("album_id") != null) {
                AlbumBean albumBean = gson.fromJson(data, AlbumBean.class);
                itemList.add(albumBean);
            } else {
                itemList.add(gson.fromJson(data, CardItemBean.class));
            }
        }
        return itemList;
    }

    public Object getFirstItem() {
        // An empty cached list also goes through getItemList, which hands back that same list
        // because it is non-null.
        if (ListUtils.isEmpty(itemList)) {
            itemList = getItemList();
        }
        if (ListUtils.notEmpty(itemList)) {
            return itemList.get(0);
        }
        return null;
    }

    public static CardBean instantiation(int typeId, ArticleBean articleBean) {
        CardBean cardBean = new CardBean();
        cardBean.typeId = (long)typeId;
        cardBean.itemList = new ArrayList<>();
        cardBean.itemList.add(articleBean);
        return cardBean;
    }

    public static CardBean instantiation(int typeId, List<ArticleBean> data) {
        CardBean cardBean = new CardBean();
        cardBean.typeId = (long)typeId;
        cardBean.itemList = new ArrayList<>();
        cardBean.itemList.addAll(data);
        return cardBean;
    }

    /**
     * Gives one single-article card per article, all with the same typeId; an empty list yields no
     * cards.
     */
    public static List<CardBean> instantiationList(int typeId, List<ArticleBean> data) {
        List<CardBean> list = new ArrayList<>();
        for (ArticleBean articleBean : data) {
            list.add(instantiation(typeId, articleBean));
        }
        return list;
    }

    public List<ArticleBean> getCardArticleBeans() {
        List<ArticleBean> list = new ArrayList<>();
        // Keeps only ArticleBean instances; AlbumBean and CardItemBean entries are dropped.
        for (Object obj: itemList) {
            if (obj instanceof ArticleBean) {
                list.add((ArticleBean) obj);
            }
        }
        return list;
    }

    public List<ArticleBean> getCardItemBeans(CardBean cardBean) {
        List<ArticleBean> list = new ArrayList<>();
        for (Object obj: itemList) {
            if (obj instanceof ArticleBean) {
                list.add((ArticleBean) obj);
            }
        }
        return list;
    }

    @Override
    public int getItemType() {
        return CardType.getCardType(typeId);
    }
}
