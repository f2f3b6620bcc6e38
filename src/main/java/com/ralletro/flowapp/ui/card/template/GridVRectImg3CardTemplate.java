/*
 * Sets up a grid card framed by card_inner_list, each item drawn from card_item_grid_vrect, with
 * three columns; only the item layout sets it apart from the square grid.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Grid of 3 columns with tall images.
 */
public class GridVRectImg3CardTemplate extends AbstractGridCardTemplate {

    public GridVRectImg3CardTemplate() {
        cardType = CardType.GRID_VRECT_IMG_3;
        typeId = CardType.GRID_VRECT_IMG_3;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_item_grid_vrect;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
