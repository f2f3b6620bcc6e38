// Stand-in for BGANormalRefreshViewHolder of BGARefreshLayout-Android (cn.bingoogolapple), which
// the package registries this project reaches do not serve; written from the project's calls.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The refresh header: a line of text per state (pull down, release, refreshing), built in code.
 */
public class BGANormalRefreshViewHolder {

    private final TextView mHeaderView;
    private String mPullDownRefreshText = "下拉刷新";
    private String mReleaseRefreshText = "释放更新";
    private String mRefreshingText = "加载中...";

    /** Loading more through the refresh layout is not offered; the list adapters page instead. */
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
    }

    public void setRefreshViewBackgroundColorRes(@ColorRes int colorRes) {
        mHeaderView.setBackgroundColor(ContextCompat.getColor(mHeaderView.getContext(), colorRes));
    }

    public void setPullDownRefreshText(String text) {
        mPullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        mReleaseRefreshText = text;
    }

    public void setRefreshingText(String text) {
        mRefreshingText = text;
    }

    View getRefreshHeaderView() {
        return mHeaderView;
    }

    void onStatusChanged(BGARefreshLayout.RefreshStatus status) {
        switch (status) {
            case PULL_DOWN:
                mHeaderView.setText(mPullDownRefreshText);
                break;
            case RELEASE_REFRESH:
                mHeaderView.setText(mReleaseRefreshText);
                break;
            case REFRESHING:
                mHeaderView.setText(mRefreshingText);
                break;
            default:
                break;
        }
    }
}
