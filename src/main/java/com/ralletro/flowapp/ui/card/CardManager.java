/*
 * Keeps a registry of card templates keyed by each template's card type, filled with the built-in
 * templates when getInstance first creates the shared instance. Callers find a card's template
 * with getCardTemplate and can add or replace templates with registerCardTemplate.
 */
package com.ralletro.flowapp.ui.card;

import android.util.SparseArray;

import com.ralletro.flowapp.ui.card.template.BannerCardTemplate;
import com.ralletro.flowapp.ui.card.template.CardTemplate;
import com.ralletro.flowapp.ui.card.template.DefaultCardTemplate;
import com.ralletro.flowapp.ui.card.template.GridHRectImg2CardTemplate;
import com.ralletro.flowapp.ui.card.template.GridSquareImg3CardTemplate;
import com.ralletro.flowapp.ui.card.template.GridVRectImg3CardTemplate;
import com.ralletro.flowapp.ui.card.template.IconGrid4CardTemplate;
import com.ralletro.flowapp.ui.card.template.IconGrid5CardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemArticleHRectImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemArticleSquareImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemArticleTextCardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemHRectImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemSquareImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ItemTextCardTemplate;
import com.ralletro.flowapp.ui.card.template.ListArticleHRectImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ListArticleSquareImgCardTemplate;
import com.ralletro.flowapp.ui.card.template.ListArticleTextCardTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 卡片管理类
 */
public final class CardManager {

    /**
     * Created lazily on the first getInstance call; the constructor registers the defaults, so any
     * instance is ready for lookups.
     */
    private static CardManager mInstance;

    /**
     * Maps card type to template; there is one template per type, since put replaces the value of
     * an existing key.
     */
    private SparseArray<CardTemplate> cardTemplates = new SparseArray<>();

    CardManager() {
        registerDefaultTemplate();
    }

    public static CardManager getInstance() {
        if (mInstance == null) {
            mInstance = new CardManager();
        }
        return mInstance;
    }

    /**
     * 注册卡片模板
     */
    public void registerCardTemplate(CardTemplate cardTemplate) {
        // A template whose getCardType equals an already registered type replaces it, so a later
        // registration overrides a default.
        cardTemplates.put(cardTemplate.getCardType(), cardTemplate);
    }

    /**
     * 获取卡片模板
     */
    public CardTemplate getCardTemplate(int cardType) {
        // Returns null for a type that has no registered template.
        return cardTemplates.get(cardType);
    }

    /**
     * 获取卡片模板列表
     */
    public List<CardTemplate> getCardTemplates() {
        // SparseArray keeps its keys sorted, so the list comes out in ascending card-type order,
        // not registration order; the list is new on each call, and changing it leaves the
        // registry as it is.
        List<CardTemplate> list = new ArrayList<>();
        for (int i = 0; i < cardTemplates.size(); i++) {
            list.add(cardTemplates.valueAt(i));
        }
        return list;
    }

    /**
     * 注册默认卡片模板
     */
    protected void registerDefaultTemplate() {
        // Sixteen built-in templates; if two of them reported the same card type, the later one in
        // this list would win.
        registerCardTemplate(new DefaultCardTemplate());
        registerCardTemplate(new BannerCardTemplate());
        registerCardTemplate(new GridHRectImg2CardTemplate());
        registerCardTemplate(new GridSquareImg3CardTemplate());
        registerCardTemplate(new GridVRectImg3CardTemplate());
        registerCardTemplate(new IconGrid4CardTemplate());
        registerCardTemplate(new IconGrid5CardTemplate());
        registerCardTemplate(new ItemArticleHRectImgCardTemplate());
        registerCardTemplate(new ItemArticleSquareImgCardTemplate());
        registerCardTemplate(new ItemArticleTextCardTemplate());
        registerCardTemplate(new ItemHRectImgCardTemplate());
        registerCardTemplate(new ItemSquareImgCardTemplate());
        registerCardTemplate(new ItemTextCardTemplate());
        registerCardTemplate(new ListArticleHRectImgCardTemplate());
        registerCardTemplate(new ListArticleSquareImgCardTemplate());
        registerCardTemplate(new ListArticleTextCardTemplate());
    }
}
