/*
 * Sets up a list card framed by card_inner_list whose rows reuse card_article_hrect, the layout
 * the single wide-poster article card also uses; binding is inherited.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * List card: rows of articles with wide posters.
 */
public class ListArticleHRectImgCardTemplate extends AbstractListCardTemplate {

    public ListArticleHRectImgCardTemplate() {
        cardType = CardType.LIST_HRECT_IMG;
        typeId = CardType.LIST_HRECT_IMG;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_article_hrect;
    }
}
