// Stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which the
// package registries this project reaches do not serve; written from the project's calls.
package com.chad.library.adapter.base;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder with shortcuts on the views of the row. Views are looked up each time, so a view
 * that a caller swapped for another with the same id is found.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /** The adapter that created this holder; its child-click listener gets the clicks. */
    BaseQuickAdapter mAdapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** true: VISIBLE, false: INVISIBLE (the view keeps its space). */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** true: GONE, false: VISIBLE. */
    public BaseViewHolder setGone(@IdRes int viewId, boolean gone) {
        getView(viewId).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    /** A click on this child view goes to the adapter's OnItemChildClickListener with the row position. */
    @SuppressWarnings("unchecked")
    public BaseViewHolder addOnClickListener(@IdRes int viewId) {
        // An id not found in the row throws here; the library skips it.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (mAdapter.mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    mAdapter.mOnItemChildClickListener.onItemChildClick(mAdapter, v, position);
                }
            }
        });
        return this;
    }
}
