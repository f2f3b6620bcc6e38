/*
 * Differs from ArticleAbstractCardView only in the layout it supplies; the (Context, AttributeSet)
 * constructor is the one layout inflation uses.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralletro.flowapp.R;

/**
 * Article card with a wide poster.
 */
public class ArticleHRectImgCardView extends ArticleAbstractCardView {

    public ArticleHRectImgCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_article_hrect_card;
    }
}
