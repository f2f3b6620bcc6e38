/*
 * Gives every item the same inset on all four sides, so neighbouring items end up two spaces apart
 * while the outer edges get one space.
 */
package com.evtetor.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * VIP 商品格子四周留出相同的间距（像素）。
 */
public class VipItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public VipItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
