/*
 * Sets up an icon grid card with the same layouts as the four-per-row one, card_inner_list and
 * card_item_grid_icon, with only the column count changed to five.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Icon navigation, 5 icons a row.
 */
public class IconGrid5CardTemplate extends AbstractGridCardTemplate {

    public IconGrid5CardTemplate() {
        cardType = CardType.GRID_ICON_5;
        typeId = CardType.GRID_ICON_5;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_item_grid_icon;
    }

    @Override
    protected int getSpanCount() {
        return 5;
    }
}
