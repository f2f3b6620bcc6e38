package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single card: square image and title (of the card or its album).
 */
public class ItemSquareImgCardTemplate extends AbstractItemCardTemplate {

    public ItemSquareImgCardTemplate() {
        cardType = CardType.ITEM_SQUARE_IMG;
        typeId = CardType.ITEM_SQUARE_IMG;
        // Binding comes from AbstractItemCardTemplate; only the layout differs from its siblings.
        cardLayoutResId = R.layout.card_single_square;
    }
}
