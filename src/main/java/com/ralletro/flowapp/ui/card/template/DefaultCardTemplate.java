package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Cards of an unknown type: the first article as an article card; a card without one is hidden.
 */
public class DefaultCardTemplate extends AbstractCardTemplate {

    /**
     * The square article layout, the same one ItemArticleSquareImgCardTemplate uses; no item
     * layout is set.
     */
    public DefaultCardTemplate() {
        cardType = CardType.DEFAULT;
        typeId = CardType.DEFAULT;
        cardLayoutResId = R.layout.card_article_square;
    }

    /**
     * No inner list, so there is nothing to bind per item.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
