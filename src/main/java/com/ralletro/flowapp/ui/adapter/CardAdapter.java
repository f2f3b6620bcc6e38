/*
 * Shows CardBean items as cards whose layouts and binding come from the templates held by the
 * CardManager singleton. Clicks from the cards, their nested item lists and their banners all go
 * to one OnCardListener. convert hands each item to its template, then wires listeners on nested
 * views it finds by id. One selected item is tracked; selection changes go out as Boolean payloads
 * through notifyItemChanged, and the payload bind path changes only the card's selected state
 * instead of rebinding the whole card.
 */
package com.ralletro.flowapp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.OnCardListener;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.card.CardManager;
import com.ralletro.flowapp.ui.card.template.CardTemplate;
import com.ralletro.flowapp.ui.card.view.CardView;

import java.util.List;

/**
 * 布局卡片
 */
public class CardAdapter extends BaseMultiItemQuickAdapter<CardBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The highlighted card; it can point to an item that has since left mData, which
     * getSelectedItem then clears.
     */
    protected CardBean mSelectedItem;
    /**
     * Receives card, nested item, banner and removal events; while it is null, all of them are
     * dropped.
     */
    protected OnCardListener mOnCardListener;

    public CardAdapter() {
        super(null);
        mSelectedItem = null;
        // Each template's card type is registered with its layout, so the view types match what
        // getCardTemplate(cardType) resolves in convert.
        List<CardTemplate> cardTemplateList = CardManager.getInstance().getCardTemplates();
        for (CardTemplate cardTemplate : cardTemplateList) {
            addItemType(cardTemplate.getCardType(), cardTemplate.getCardLayoutResId());
        }

        // The adapter acts as its own click and child-click listener and forwards both to
        // mOnCardListener.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardBean item) {
        int cardType = helper.getItemViewType();

        //执行卡片视图转化
        CardTemplate cardTemplate = CardManager.getInstance().getCardTemplate(cardType);
        // The card is made visible first because a recycled holder may have been hidden by an
        // earlier failed bind. Any exception from the template hides the card instead of breaking
        // the list; a null template from getCardTemplate throws inside the try and is handled the
        // same way.
        try {
            helper.itemView.setVisibility(View.VISIBLE);
            cardTemplate.convertCard(this, helper, item);
        } catch (Exception e) {
            e.printStackTrace();
            helper.itemView.setVisibility(View.GONE);
        }

        //特殊处理：如果有次级卡片|轮播条，添加item点击事件通知外部
        RecyclerView rvCardList = helper.getView(R.id.rv_card_list);
        if (rvCardList != null) {
            RecyclerView.Adapter cardListAdapter = rvCardList.getAdapter();
            // Only a CardItemAdapter gets listeners. They are set again on each bind and read
            // mOnCardListener at click time, so a listener set later still receives events.
            if (cardListAdapter instanceof CardItemAdapter) {
                CardItemAdapter cardItemAdapter = (CardItemAdapter) cardListAdapter;
                cardItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mOnCardListener != null) {
                            mOnCardListener.onCardItemClick((CardItemAdapter) adapter, view, position);
                        }
                    }
                });
                cardItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mOnCardListener != null) {
                            mOnCardListener.onCardItemChildClick((CardItemAdapter) adapter, view, position);
                        }

                    }
                });
            }
        }

        BGABanner bannerFocus = helper.getView(R.id.banner_focus);
        if (bannerFocus != null) {
            // The banner model may be null and is passed to the listener as it is.
            bannerFocus.setDelegate(new BGABanner.Delegate<View, CardItemBean>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable CardItemBean model, int position) {
                    if (mOnCardListener != null) {
                        mOnCardListener.onCardBannerItemClick(banner, itemView, model, position);
                    }
                }
            });
        }


        // The position is read when the card is removed, so it still fits after items shift
        // without a rebind.
        View view = helper.itemView;
        CardView cardView = helper.getView(R.id.card_view);
        if (cardView != null) {
            // Removal goes through onItemRemove, which drops the item from this adapter before
            // notifying the listener.
            cardView.setOnRemoveListener(new CardView.OnRemoveListener() {
                @Override
                public void onRemove() {
                    onItemRemove(CardAdapter.this, view, helper.getAdapterPosition());
                }
            });

            // equals, not identity, decides selection, so an equal copy of the selected item is
            // also shown as selected.
            if (mSelectedItem != null && mSelectedItem.equals(item)) {
                cardView.setSelected(true);
            } else {
                cardView.setSelected(false);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload is used.
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
            return;
        }
        CardView cardView = helper.getView(R.id.card_view);
        if (cardView != null) {
            // Payloads must be Boolean; setSelectedItem is the only sender in this class.
            Boolean check = (Boolean) payloads.get(0);
            cardView.setSelected(check);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mOnCardListener != null) {
            mOnCardListener.onCardChildClick(this, view, position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mOnCardListener != null) {
            mOnCardListener.onCardClick(this, view, position);
        }
    }

    /**
     * 删除卡片
     */
    public void onItemRemove(BaseQuickAdapter adapter, View view, int position) {
        // The item is removed first, so the listener receives the position the card had, which the
        // adapter no longer holds.
        adapter.remove(position);
        if (mOnCardListener != null) {
            mOnCardListener.onCardRemove(this, view, position);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnCardListener(OnCardListener onCardListener) {
        this.mOnCardListener = onCardListener;
    }

    /**
     * Sends false to the previous selection and true to the new one. Choosing the same item again
     * skips the clear and sends true again.
     */
    public void setSelectedItem(CardBean item) {
        //移除原选择
        if (mSelectedItem != null && mSelectedItem != item) {
            //隐藏
            if (mData.contains(mSelectedItem)) {
                // indexOf finds the first equal element, so only that row is refreshed if equal
                // items repeat.
                int index = mData.indexOf(mSelectedItem);
                notifyItemChanged(index, false);
            }
        }
        //选中
        if(item != null && mData.contains(item)){
            mSelectedItem = item;
            int index = mData.indexOf(item);
            notifyItemChanged(index, true);
        }else{
            mSelectedItem = null;
        }
    }

    public CardBean getSelectedItem() {
        // A selection whose item has left mData is dropped here, so callers never get an item the
        // list no longer holds; a null selection also returns null.
        if(mData.contains(mSelectedItem)){
            return mSelectedItem;
        }else{
            mSelectedItem = null;
            return null;
        }
    }
}
