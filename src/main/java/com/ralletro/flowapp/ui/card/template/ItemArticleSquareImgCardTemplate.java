/*
 * Sets the type and layout of a one-article card; card_article_square is the same layout
 * DefaultCardTemplate uses, and the card binding is inherited.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single article with a square poster.
 */
public class ItemArticleSquareImgCardTemplate extends AbstractCardTemplate {

    public ItemArticleSquareImgCardTemplate() {
        cardType = CardType.ITEM_ARTICLE_SQUARE_IMG;
        typeId = CardType.ITEM_ARTICLE_SQUARE_IMG;
        cardLayoutResId = R.layout.card_article_square;
    }

    /**
     * Empty, as the card has no inner list.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
