/*
 * Sets the type and layout, card_article_text, of a one-article card with no image; the card
 * binding is inherited from AbstractCardTemplate.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single article, text only.
 */
public class ItemArticleTextCardTemplate extends AbstractCardTemplate {

    public ItemArticleTextCardTemplate() {
        cardType = CardType.ITEM_ARTICLE_TEXT;
        typeId = CardType.ITEM_ARTICLE_TEXT;
        cardLayoutResId = R.layout.card_article_text;
    }

    /**
     * Empty: there is no inner list to fill.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
