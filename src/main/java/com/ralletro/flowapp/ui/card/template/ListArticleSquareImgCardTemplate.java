/*
 * Sets up a list card framed by card_inner_list whose rows reuse card_article_square, also the
 * layout of the single square-poster and default cards; binding is inherited.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * List card: rows of articles with square posters.
 */
public class ListArticleSquareImgCardTemplate extends AbstractListCardTemplate {

    public ListArticleSquareImgCardTemplate() {
        cardType = CardType.LIST_SQUARE_IMG;
        typeId = CardType.LIST_SQUARE_IMG;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_article_square;
    }
}
