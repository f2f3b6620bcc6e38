/*
 * Sets up a list card framed by card_inner_list whose rows reuse card_article_text, the layout of
 * the single text article card; binding is inherited.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * List card: rows of text-only articles.
 */
public class ListArticleTextCardTemplate extends AbstractListCardTemplate {

    public ListArticleTextCardTemplate() {
        cardType = CardType.LIST_TEXT;
        typeId = CardType.LIST_TEXT;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_article_text;
    }
}
