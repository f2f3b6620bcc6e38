package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralletro.flowapp.R;

/**
 * Article card with a title only (the poster view stays hidden).
 */
public class ArticleTextCardView extends ArticleAbstractCardView {

    public ArticleTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        // The inflated layout is the only difference; this one leaves the poster hidden.
        return R.layout.view_article_text_card;
    }
}
