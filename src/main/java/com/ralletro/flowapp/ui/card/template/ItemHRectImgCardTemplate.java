package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single card: wide image and title (of the card or its album).
 */
public class ItemHRectImgCardTemplate extends AbstractItemCardTemplate {

    public ItemHRectImgCardTemplate() {
        cardType = CardType.ITEM_HRECT_IMG;
        typeId = CardType.ITEM_HRECT_IMG;
        // Binding comes from AbstractItemCardTemplate; only the layout differs.
        cardLayoutResId = R.layout.card_single_hrect;
    }
}
