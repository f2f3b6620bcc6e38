// Stand-in for StateView (com.github.nukc.stateview), which the package registries this project
// reaches do not serve; written from the project's calls.
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page-state layer laid over a FrameLayout root: loading ("加载中..."), empty ("暂无内容") or
 * retry ("加载失败，点击重试", clickable); showContent() hides it so the content shows. The layer
 * itself takes no touches: they go on to the views beneath it.
 */
public class StateView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private OnRetryClickListener mOnRetryClickListener;
    private boolean mRetry;

    /** Adds a hidden StateView over the children of root, which must be a FrameLayout. */
    public static StateView inject(View root) {
        StateView stateView = new StateView(root.getContext());
        ((ViewGroup) root).addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    private StateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetry && mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClick();
                }
            }
        });
        addView(mTextView);
        setVisibility(GONE);
    }

    public void showLoading() {
        show("加载中...", true, false);
    }

    public void showEmpty() {
        show("暂无内容", false, false);
    }

    public void showRetry() {
        show("加载失败，点击重试", false, true);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    private void show(String text, boolean loading, boolean retry) {
        mTextView.setText(text);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mRetry = retry;
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
