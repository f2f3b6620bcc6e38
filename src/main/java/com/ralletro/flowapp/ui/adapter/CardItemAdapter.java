package com.ralletro.flowapp.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.card.CardManager;

import java.util.List;

/**
 * Inner list of a card: its items (articles, albums or plain items) in one item layout, bound by
 * the template of the card type.
 */
public class CardItemAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private final int mCardType;

    @SuppressWarnings("unchecked")
    public CardItemAdapter(int layoutResId, CardBean card, int cardType) {
        // This cast is unchecked. The card's items must really be of type T, or the template fails
        // when it binds them.
        super(layoutResId, (List<T>) card.getItemList());
        mCardType = cardType;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Binding is left to the template for mCardType, which is looked up for every item.
        CardManager.getInstance().getCardTemplate(mCardType).convertCardItem(this, helper, item);
    }

    /**
     * Exposes the base adapter's context to card templates.
     */
    public Context getContext() {
        return mContext;
    }
}
