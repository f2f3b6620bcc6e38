/*
 * Sets up a grid card: card_inner_list frames the items, each drawn from card_item_grid_hrect, and
 * the grid base takes its column count, two, from getSpanCount.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Grid of 2 columns with wide images.
 */
public class GridHRectImg2CardTemplate extends AbstractGridCardTemplate {

    public GridHRectImg2CardTemplate() {
        cardType = CardType.GRID_HRECT_IMG_2;
        typeId = CardType.GRID_HRECT_IMG_2;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_item_grid_hrect;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }
}
