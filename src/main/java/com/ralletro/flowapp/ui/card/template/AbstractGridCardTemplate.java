/*
 * Binds cards laid out as a grid. convertCard sets up the card's title bar and an inner
 * RecyclerView with getSpanCount columns, then gives it a new CardItemAdapter built from the card
 * and its type. convertCardItem binds each cell from either a CardItemBean or an ArticleBean.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.GridSpacingItemDecoration;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractGridCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        Context context = adapter.getContext();
        RecyclerView recyclerView = holder.getView(R.id.rv_card_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // A recycled holder keeps its decoration, so spacing is added only once; without this
        // check each bind would stack another 10-unit gap. The span count here must equal the
        // layout manager's for the gaps to line up.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(context, getSpanCount(), 10, true);
            recyclerView.addItemDecoration(itemDecoration);
        }
        holder.setVisible(R.id.card_title_bar, true);
        holder.setText(R.id.tv_title, item.title);
        // The "more" link is shown and clickable only when the card has a target;
        // addOnClickListener routes its clicks to the adapter's child-click handling.
        if (TextUtils.isEmpty(item.target)) {
            holder.setGone(R.id.tv_link, true);
        } else {
            holder.setVisible(R.id.tv_link, true);
            holder.setText(R.id.tv_link, R.string.link_more);
            holder.addOnClickListener(R.id.tv_link);
        }
        CardItemAdapter<CardItemBean> cardItemAdapter = new CardItemAdapter<>(getCardItemLayoutResId(), item,getCardType());
        recyclerView.setAdapter(cardItemAdapter);

    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        if (item instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) item;
            String imgUrl = getImgUrl(itemBean);
            String title = getTitle(itemBean);
            // A missing image URL loads nothing, which clears the picture a recycled view held;
            // the title is always set, as an empty string at worst.
            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            } else {
                GlideUtils.load(adapter.getContext(), null, holder.getView(R.id.iv_img));
            }
            holder.setText(R.id.tv_title, title);
            if (!TextUtils.isEmpty(itemBean.subTitle)) {
                holder.setText(R.id.tv_sub_title, itemBean.subTitle);
            }
        }else if(item instanceof  ArticleBean){
            ArticleBean articleBean = (ArticleBean) item;
            // Article cells use the poster as the image and the summary as the subtitle; an empty
            // poster clears the image, as in the branch above, while empty text leaves the views
            // as they were.
            if (!TextUtils.isEmpty(articleBean.posterUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), articleBean.posterUrl, imgView);
            } else {
                GlideUtils.load(adapter.getContext(), null, holder.getView(R.id.iv_img));
            }
            if(!TextUtils.isEmpty(articleBean.title)){
                holder.setText(R.id.tv_title, articleBean.title);
            }
            if(!TextUtils.isEmpty(articleBean.summary)){
                holder.setText(R.id.tv_sub_title, articleBean.summary);
            }
        }

    }

    /**
     * Column count, used both by the layout manager and by the spacing decoration.
     */
    protected abstract int getSpanCount();

    /**
     * 获取待加载的图片URL
     */
    protected String getImgUrl(CardItemBean cardItemBean){
        // Prefers the thumbnail; for example, thumbnail "" with image "a.jpg" gives "a.jpg". When
        // both are empty, the image field is returned as it is, possibly null.
        return !TextUtils.isEmpty(cardItemBean.thumbnail) ? cardItemBean.thumbnail : cardItemBean.image;
    }

    /**
     * 获取标题
     */
    protected String getTitle(CardItemBean cardItemBean) {
        // Never returns null, so setText always receives a string.
        return !TextUtils.isEmpty(cardItemBean.title) ? cardItemBean.title : "";
    }
}
