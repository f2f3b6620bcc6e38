/*
 * Sets up a grid card framed by card_inner_list, each item drawn from card_item_grid_square, with
 * three columns; it differs from the tall-image grid only in the item layout.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Grid of 3 columns with square images.
 */
public class GridSquareImg3CardTemplate extends AbstractGridCardTemplate {

    public GridSquareImg3CardTemplate() {
        cardType = CardType.GRID_SQUARE_IMG_3;
        typeId = CardType.GRID_SQUARE_IMG_3;
        cardLayoutResId = R.layout.card_inner_list;
        cardItemLayoutResId = R.layout.card_item_grid_square;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
