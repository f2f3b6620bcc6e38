/*
 * Binds cards laid out as a vertical list. convertCard gives the card's inner RecyclerView a
 * LinearLayoutManager, sets the title and an always-shown "look more" link, and attaches a new
 * CardItemAdapter for the card. convertCardItem binds each row from a CardItemBean or hands an
 * article to the row's card view.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractListCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        Context context = adapter.getContext();
        RecyclerView recyclerView = holder.getView(R.id.rv_card_list);
        // With nested scrolling off, the inner list does not scroll by itself and leaves scrolling
        // to the outer card list.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        holder.setText(R.id.tv_title, item.title);
        // Unlike the grid template, the link is shown and clickable whether or not the card has a
        // target.
        holder.setVisible(R.id.tv_link, true);
        holder.setText(R.id.tv_link, R.string.link_look_more);
        holder.addOnClickListener(R.id.tv_link);
        CardItemAdapter<CardItemBean> cardItemAdapter = new CardItemAdapter<>(getCardItemLayoutResId(), item,getCardType());
        recyclerView.setAdapter(cardItemAdapter);

    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        if (item instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) item;
            String imgUrl = getImgUrl(itemBean);
            String title = getTitle(itemBean);
            // Unlike the grid template, a missing image URL loads nothing here, so the image view
            // keeps what it had; the subtitle goes into tv_tag, not tv_sub_title.
            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }
            holder.setText(R.id.tv_title, title);
            if (!TextUtils.isEmpty(itemBean.subTitle)) {
                holder.setText(R.id.tv_tag, itemBean.subTitle);
            }
        }else if(item instanceof ArticleBean){
            ArticleAbstractCardView cardView = holder.getView(R.id.card_view);
            // Only row layouts that contain card_view receive the article; in any other row it is
            // left unbound.
            if(cardView != null){
                ArticleBean articleBean = (ArticleBean)item;
                cardView.setArticleBean(articleBean);
            }
        }

    }

    /**
     * 获取待加载的图片URL
     */
    protected String getImgUrl(CardItemBean cardItemBean){
        // Same rule as the grid template: thumbnail first, then image, even if that is empty.
        return !TextUtils.isEmpty(cardItemBean.thumbnail) ? cardItemBean.thumbnail : cardItemBean.image;
    }

    /**
     * 获取标题
     */
    protected String getTitle(CardItemBean cardItemBean) {
        // Never null, so the row title always gets a string.
        return !TextUtils.isEmpty(cardItemBean.title) ? cardItemBean.title : "";
    }
}
