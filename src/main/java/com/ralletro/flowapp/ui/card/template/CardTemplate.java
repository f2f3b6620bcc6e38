package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

/**
 * Renders one card type: the card's layout and binding, and for cards with an inner list the
 * item layout and item binding.
 */
public interface CardTemplate {

    /**
     * Binds the whole card to the holder.
     */
    void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item);

    /**
     * Binds one inner-list item; templates without an inner list leave it empty.
     */
    void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item);

    int getCardLayoutResId();

    int getCardItemLayoutResId();

    int getTypeId();

    int getCardType();
}
