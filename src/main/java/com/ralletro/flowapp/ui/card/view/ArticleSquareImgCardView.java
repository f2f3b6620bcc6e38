/*
 * Differs from ArticleAbstractCardView only in its layout, view_article_square_card; the (Context,
 * AttributeSet) constructor is the one inflation from XML uses.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralletro.flowapp.R;

/**
 * Article card with a square poster.
 */
public class ArticleSquareImgCardView extends ArticleAbstractCardView {

    public ArticleSquareImgCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_article_square_card;
    }
}
