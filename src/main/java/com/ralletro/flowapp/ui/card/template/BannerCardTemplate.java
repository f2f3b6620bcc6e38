/*
 * Binds the banner's adapter, which loads each page's picture through Glide, then hands the card's
 * items to the banner with a list of their titles as tips; the banner draws its pages itself, so
 * there is no inner list.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus banner: one page per card item, its image with its title as tip.
 */
public class BannerCardTemplate extends AbstractCardTemplate {

    public BannerCardTemplate() {
        cardType = CardType.FOCUS_BANNER;
        typeId = CardType.FOCUS_BANNER;
        cardLayoutResId = R.layout.card_banner;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        final Context context = adapter.getContext();
        BGABanner banner = holder.getView(R.id.banner_focus);
        // A fresh adapter is set on each bind; it captures this adapter's context for Glide.
        banner.setAdapter(new BGABanner.Adapter<ImageView, CardItemBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, CardItemBean model, int position) {
                // The thumbnail wins; a null or empty thumbnail falls back to the full image.
                GlideUtils.load(context, TextUtils.isEmpty(model.thumbnail) ? model.image : model.thumbnail, itemView);
            }
        });
        // Every item must be a CardItemBean: any other throws here, which hides the card.
        List<String> tips = new ArrayList<>();
        for (Object cardItem : item.getItemList()) {
            tips.add(((CardItemBean) cardItem).title);
        }
        // Pages come from card_item_banner, whose root must be an ImageView to match the adapter's
        // type; tip i belongs to item i.
        banner.setData(R.layout.card_item_banner, item.getItemList(), tips);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
