// Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which the
// package registries this project reaches do not serve. Written from the project's calls: rows
// bind on the real support RecyclerView, with item clicks, child clicks and a load-more footer row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row per data item, bound by convert(). With a load-more listener, a footer row follows the
 * data (none while the data is empty); when that footer is bound while load-more is idle, a check
 * is posted to the RecyclerView which then marks it loading and calls onLoadMoreRequested().
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int LOADING_VIEW = 0x00000222;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FAIL = 2;
    private static final int STATUS_END = 3;
    private static final String[] STATUS_TEXTS = {"上拉加载更多", "正在加载...", "加载失败，点击重试", "没有更多了"};

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private OnItemClickListener mOnItemClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone;
    private boolean mLoadMorePosted;
    private boolean mCheckFullPage;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? LOADING_VIEW : getDefItemViewType(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            // In a GridLayoutManager this footer fills one cell; the library's load-more row spans
            // the whole row.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (40 * mContext.getResources().getDisplayMetrics().density)));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreStatus == STATUS_FAIL) {
                        changeLoadMore(STATUS_DEFAULT, false);
                    }
                }
            });
            return (K) new BaseViewHolder(footer);
        }
        int layoutId = getLayoutId(viewType);
        View view = layoutId != 0 ? LayoutInflater.from(mContext).inflate(layoutId, parent, false) : new FrameLayout(mContext);
        final K holder = (K) new BaseViewHolder(view);
        holder.mAdapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (position == mData.size()) {
            bindLoadMore((TextView) holder.itemView);
        } else {
            convert(holder, mData.get(position));
        }
    }

    private void bindLoadMore(TextView footer) {
        footer.setText(STATUS_TEXTS[mLoadMoreStatus]);
        if (mLoadMoreStatus != STATUS_DEFAULT || mLoadMorePosted) {
            return;
        }
        mLoadMorePosted = true;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLoadMorePosted = false;
                if (mLoadMoreStatus != STATUS_DEFAULT || getLoadMoreViewCount() == 0) {
                    return;
                }
                // disableLoadMoreIfNotFullPage(): a list that does not scroll is not a full page.
                if (mCheckFullPage && !mRecyclerView.canScrollVertically(-1) && !mRecyclerView.canScrollVertically(1)) {
                    return;
                }
                changeLoadMore(STATUS_LOADING, false);
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    private int getLoadMoreViewCount() {
        boolean endGone = mLoadMoreStatus == STATUS_END && mLoadMoreEndGone;
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() && !endGone ? 1 : 0;
    }

    private void changeLoadMore(int status, boolean endGone) {
        int before = getLoadMoreViewCount();
        mLoadMoreStatus = status;
        mLoadMoreEndGone = endGone;
        notifyLoadMoreChanged(before);
    }

    /** Tells the RecyclerView whether the footer row was changed, removed or inserted. */
    private void notifyLoadMoreChanged(int before) {
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 1) {
            notifyItemChanged(mData.size());
        } else if (before == 1) {
            notifyItemRemoved(mData.size());
        } else if (after == 1) {
            notifyItemInserted(mData.size());
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        notifyLoadMoreChanged(before);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        notifyLoadMoreChanged(before);
    }

    /** From now on the footer only requests more when the list scrolls, i.e. fills its page. */
    public void disableLoadMoreIfNotFullPage() {
        // The flag stays set and is checked before every request; the library checks once and, on
        // a short page, turns load-more off.
        mCheckFullPage = true;
    }

    public boolean isLoading() {
        return mLoadMoreStatus == STATUS_LOADING;
    }

    public void loadMoreComplete() {
        changeLoadMore(STATUS_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more data: the footer says so, or is removed when gone is true. */
    public void loadMoreEnd(boolean gone) {
        changeLoadMore(STATUS_END, gone);
    }

    /** The footer offers a retry; a click on it requests the same load again. */
    public void loadMoreFail() {
        changeLoadMore(STATUS_FAIL, false);
    }

    /** Replaces the data (the list itself is kept, not copied) and resets load-more. */
    public void setNewData(@Nullable List<T> data) {
        // Load-more stays as setEnableLoadMore left it; the library turns it back on here when a
        // listener is set.
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = STATUS_DEFAULT;
        mLoadMoreEndGone = false;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at position, or null outside the data. */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
