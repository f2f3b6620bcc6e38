/*
 * Binds each hot-word entry to one item_hot_word row, putting its text in the label and loading
 * its icon URL into the row's image view through GlideUtils.
 */
package com.evtetor.ui.adpter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.HotWordBean;
import com.ralletro.flowapp.utils.GlideUtils;

public class HotWordAdapter extends BaseQuickAdapter<HotWordBean, BaseViewHolder> {

    public HotWordAdapter() {
        super(R.layout.item_hot_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotWordBean item) {
        helper.setText(R.id.tv_hot_word, item.hotword);
        GlideUtils.load(mContext, item.iconUrl, helper.getView(R.id.iv_hot_word));
    }
}
