package com.ralletro.flowapp.listener;

import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

/**
 * Clicks in a card list: on a card, a card's child view, an item of a card's inner list (or its
 * child view), a banner page, and a card removed by its remove button.
 */
public interface OnCardListener {
    /**
     * position is the card's index in the CardAdapter.
     */
    void onCardClick(CardAdapter adapter, View view, int position);

    void onCardChildClick(CardAdapter adapter, View view, int position);

    /**
     * Here position is the item's index in that card's inner CardItemAdapter, not the card's
     * index.
     */
    void onCardItemClick(CardItemAdapter adapter, View view, int position);

    void onCardItemChildClick(CardItemAdapter adapter, View view, int position);

    /**
     * position is the banner page index, and model is the item shown on that page.
     */
    void onCardBannerItemClick(BGABanner banner, View itemView, CardItemBean model, int position);

    /**
     * position is the card's index in the CardAdapter.
     */
    void onCardRemove(CardAdapter adapter, View view, int position);
}
