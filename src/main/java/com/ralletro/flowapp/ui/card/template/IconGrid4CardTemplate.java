/*
 * Sets up an icon grid card: card_inner_list holds items drawn from card_item_grid_icon, four per
 * row; the five-per-row template uses the same layouts.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Icon navigation, 4 icons a row.
 */
public class IconGrid4CardTemplate extends AbstractGridCardTemplate {

    public IconGrid4CardTemplate() {
        cardType = CardType.GRID_ICON_4;
        typeId = CardType.GRID_ICON_4;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_item_grid_icon;
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }
}
