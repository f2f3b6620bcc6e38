/*
 * Sets only the type ITEM_TEXT and the layout card_single_text; all binding comes from
 * AbstractItemCardTemplate.
 */
package com.ralletro.flowapp.ui.card.template;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * Single card: title and tag only.
 */
public class ItemTextCardTemplate extends AbstractItemCardTemplate {

    public ItemTextCardTemplate() {
        cardType = CardType.ITEM_TEXT;
        typeId = CardType.ITEM_TEXT;
        cardLayoutResId = R.layout.card_single_text;
    }
}
