/*
 * Shows video articles as poster-and-title rows, paints the selected row orange and the rest blue,
 * and keeps the list scrolled near the selection. setSelectedPosition stores the selection,
 * repaints the old and new rows with a payload bind and scrolls. getNextPosition derives the index
 * that follows the selection. Scrolling uses the RecyclerView and LinearLayoutManager captured
 * when the adapter is attached.
 */
package com.evtetor.ui.adpter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.List;

public class VideoPlayAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public VideoPlayAdapter() {
        super(R.layout.item_video);
        setOnItemClickListener(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The cast requires a LinearLayoutManager, and move uses both fields, so move needs the
        // adapter to be attached first.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        String imgUrl = item.posterUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = helper.getView(R.id.iv_video);
            GlideUtils.load(mContext, imgUrl, imageView);
        }
        helper.setText(R.id.tv_title, item.title);
        helper.itemView.setBackgroundResource(R.drawable.bg_blue);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // This runs on every bind, after the normal one, so the colour chosen here overrides the
        // blue background set in convert.
        if (selectedPosition != position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_blue);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_orange);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition, "0");
        }
        notifyItemChanged(selectedPosition, "0");

        // Puts the row before the selection at the top, so selecting 5 shows row 4 first, while
        // selecting 0 uses row 0.
        move(selectedPosition == 0 ? 0 : selectedPosition - 1);
    }

    public int getNextPosition() {
        // Empty data gives -1; otherwise the next index, wrapping from the last row to 0. With 3
        // rows, selection 2 gives 0 and selection -1 gives 0.
        return ListUtils.isEmpty(getData()) ? -1 : getData().size() - 1 == selectedPosition ?
                0 : selectedPosition + 1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row only scrolls to it; it does not change the selection.
        move(position);
    }

    private void move(int position) {
        if (position >= 0 && position < getItemCount()) {
            mRecyclerView.stopScroll();
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
