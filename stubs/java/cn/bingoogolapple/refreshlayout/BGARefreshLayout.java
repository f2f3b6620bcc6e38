// Stand-in for BGARefreshLayout of BGARefreshLayout-Android (cn.bingoogolapple), which the package
// registries this project reaches do not serve; written from the project's calls.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose refresh header sits above its content, hidden by a negative top margin.
 * Dragging down while the content is at its top pulls the header in; released past the header's
 * height, it starts refreshing and calls the delegate's onBGARefreshLayoutBeginRefreshing.
 */
public class BGARefreshLayout extends LinearLayout {

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mHeaderView;
    private RefreshStatus mCurrentRefreshStatus = RefreshStatus.IDLE;
    private float mDownY;
    private boolean mDragging;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        params.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, params);
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return mCurrentRefreshStatus;
    }

    public void beginRefreshing() {
        if (mCurrentRefreshStatus != RefreshStatus.REFRESHING) {
            startRefreshing();
        }
    }

    public void endRefreshing() {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            // Here the header jumps back at once, unlike BGARefreshLayout, which animates it back.
            changeStatus(RefreshStatus.IDLE, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    /** Tracks a drag from DOWN to UP; returns whether this layout is pulling the header. */
    private boolean handleTouch(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getChildAt(getChildCount() - 1);
                if (!mDragging && dy > mTouchSlop && mHeaderView != null
                        && mCurrentRefreshStatus != RefreshStatus.REFRESHING && !content.canScrollVertically(-1)) {
                    mDragging = true;
                }
                if (mDragging) {
                    pull((int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    pull((int) dy);
                    if (mCurrentRefreshStatus == RefreshStatus.RELEASE_REFRESH) {
                        startRefreshing();
                    } else {
                        changeStatus(RefreshStatus.IDLE, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void pull(int offset) {
        offset = Math.max(offset, 0);
        // Here the header follows the finger one to one, unlike the library, which scales the pull
        // down.
        changeStatus(offset >= mHeaderHeight ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN, offset);
    }

    private void startRefreshing() {
        changeStatus(RefreshStatus.REFRESHING, mHeaderHeight);
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Sets the status and shows offset pixels of the header. */
    private void changeStatus(RefreshStatus status, int offset) {
        mCurrentRefreshStatus = status;
        if (mHeaderView != null) {
            mRefreshViewHolder.onStatusChanged(status);
            LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
            params.topMargin = offset - mHeaderHeight;
            mHeaderView.setLayoutParams(params);
        }
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Not called: this layout offers no load-more of its own (the adapters page). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
