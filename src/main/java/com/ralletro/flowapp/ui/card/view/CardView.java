package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of card views; the adapter listens for the card removing itself.
 */
public class CardView extends FrameLayout {
    /**
     * Null until the adapter sets it. There is one listener only, and a new one replaces the old.
     */
    protected OnRemoveListener onRemoveListener;

    /**
     * This is the only constructor, so subclasses must pass a style attribute.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
