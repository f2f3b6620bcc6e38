/*
 * Base card template that holds the layout IDs and type codes its getters report, and whose
 * default binding shows a card only when the card's first item is an article.
 */
package com.ralletro.flowapp.ui.card.template;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;

public abstract class AbstractCardTemplate implements CardTemplate {

    /**
     * These four fields stay 0 unless assigned; the value getCardType returns is the key
     * CardManager registers the template under.
     */
    protected int cardLayoutResId;

    protected int cardItemLayoutResId;

    protected int typeId;

    protected int cardType;

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        ArticleAbstractCardView cardView = holder.getView(R.id.card_view);
        Object cardItem = item.getFirstItem();
        // Any first item other than an ArticleBean, null included, hides the whole row with GONE;
        // otherwise the row is made visible again, which matters when a recycled view was hidden
        // by an earlier bind.
        if (cardItem instanceof ArticleBean) {
            holder.itemView.setVisibility(View.VISIBLE);
            ArticleBean articleBean = (ArticleBean) cardItem;

            cardView.setArticleBean(articleBean );
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCardLayoutResId() {
        return cardLayoutResId;
    }

    @Override
    public int getCardItemLayoutResId() {
        return cardItemLayoutResId;
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public int getCardType() {
        return cardType;
    }
}
