/*
 * Sets the type and layout, card_article_hrect, of a one-article card; the card binding is
 * inherited from AbstractCardTemplate.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single article with a wide poster.
 */
public class ItemArticleHRectImgCardTemplate extends AbstractCardTemplate {

    public ItemArticleHRectImgCardTemplate() {
        cardType = CardType.ITEM_ARTICLE_HRECT_IMG;
        typeId = CardType.ITEM_ARTICLE_HRECT_IMG;
        cardLayoutResId = R.layout.card_article_hrect;
    }

    /**
     * Nothing to bind per item: this card has no inner list.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
