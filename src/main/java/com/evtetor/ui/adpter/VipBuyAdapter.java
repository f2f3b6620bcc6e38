/*
 * Lists VIP purchase options with a name, a ¥-prefixed price and a description, and highlights the
 * option at selectedPosition. Changing the selection notifies the old and new rows with a payload,
 * so onBindViewHolder only swaps their backgrounds and does not rebind the text.
 */
package com.evtetor.ui.adpter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.VipBean;

import java.util.List;

public class VipBuyAdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {
    /**
     * -1 means no option is selected.
     */
    private int selectedPosition = -1;

    public VipBuyAdapter() {
        super(R.layout.item_vip_buy);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBean item) {
        helper.setText(R.id.tv_vip_product, item.productName);
        helper.setText(R.id.tv_vip_price, "¥" + item.price);
        helper.setText(R.id.tv_vip_price_describe, item.description);
        helper.itemView.setBackgroundResource(helper.getLayoutPosition() == selectedPosition ? R.drawable.bg_buy_vip_selected : R.drawable.bg_buy_vip_unselected);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full bind, which reaches convert and sets the texts
            // and the background.
            onBindViewHolder(holder, position);
        } else {
            if (getSelectedPosition() != position) {//未选中
                holder.itemView.setBackgroundResource(R.drawable.bg_buy_vip_unselected);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_buy_vip_selected);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both rows are repainted so the highlight moves from the old option to the new one.
        notifyItemChanged(oldSelectedPosition, 0);
        notifyItemChanged(selectedPosition, 0);
    }
}
