/*
 * Binds single-item cards straight onto the card's own views, with no inner list. An album, when
 * present, supplies the image, the name and an item-count tag; otherwise the card's own image,
 * title and subtitle are used.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractItemCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        AlbumBean albumBean = item.album;
        if (albumBean == null) {
            //如果专辑为空，那么图片和标题使用CardItemBean
            String imgUrl = TextUtils.isEmpty(item.thumbnail) ? item.image : item.thumbnail;
            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.setText(R.id.tv_title, item.title);
            }
            if (!TextUtils.isEmpty(item.subTitle)) {
                holder.setText(R.id.tv_tag, item.subTitle);
            }
        } else {
            String imgUrl = TextUtils.isEmpty(albumBean.thumbnail) ? albumBean.image : albumBean.thumbnail;
            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }
            if (!TextUtils.isEmpty(albumBean.albumName)) {
                holder.setText(R.id.tv_title, albumBean.albumName);
            }
            // The tag shows the count with a unit chosen by album type; for example, a VIDEO album
            // with itemCount 12 shows "共12集". Any other type leaves the tag unchanged.
            if (ArticleType.VIDEO.equals(albumBean.type)) {
                holder.setText(R.id.tv_tag, "共" + albumBean.itemCount + "集");
            } else if (ArticleType.AUDIO.equals(albumBean.type)) {
                holder.setText(R.id.tv_tag, "共" + albumBean.itemCount + "首");
            } else if (ArticleType.BOOK.equals(albumBean.type)) {
                holder.setText(R.id.tv_tag, "共" + albumBean.itemCount + "本");
            }
        }
    }


    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        //无cardItem
    }
}
