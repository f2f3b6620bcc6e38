/*
 * A base fragment for a paged card list: pull-down refresh reloads page 1 and replaces the list,
 * and the adapter's load-more fetches the next page and appends it. Every request goes through
 * onRequestBefore, which moves the page number and writes page_size and page_no into the shared
 * mParams before a Retrofit call to the subclass's getApiUrl is queued. A body with status 0 goes
 * to onRequestSuccessState; any other or missing body goes to onRequestErrorState, and a network
 * failure to onRequestFailure, and both of these undo the page move. mStateView shows loading,
 * empty, retry or content depending on whether the adapter holds any cards.
 */
package com.ralletro.flowapp.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractCardPageFragment extends PageFragment implements BGARefreshLayout.BGARefreshLayoutDelegate
        , BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = AbstractCardPageFragment.class.getSimpleName();
    protected ViewGroup mFrameLayout;
    protected BGARefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CardAdapter mAdapter;
    /**
     * Sent as page_size on every request.
     */
    protected int mPageSize = 25;
    /**
     * The page of the request in flight or last sent; pageForward and pageForwardCancel keep it in
     * step with the results.
     */
    protected int mPageNo = 1;
    /** The page reached before a refresh, taken back if the refresh fails. */
    private int mPageNoBeforeRefresh = 1;
    /**
     * Created lazily by putParam; page_size and page_no are overwritten before each request, and
     * any other keys put here are sent with every call.
     */
    protected Map<String, String> mParams;

    @Override
    public void initView(View root) {
        super.initView(root);
        mFrameLayout = root.findViewById(R.id.fl_content);
        mRefreshLayout = root.findViewById(R.id.refresh_layout);
        mRecyclerView = root.findViewById(R.id.rv_list);
        mRefreshLayout.setDelegate(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initRefreshViewHolder();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        initCardAdapter();
    }

    protected void initRefreshViewHolder() {
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.white);

        refreshViewHolder.setPullDownRefreshText(getResources().getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(getResources().getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getResources().getString(R.string.refresh_ing_text));

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }


    protected void initCardAdapter() {
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Paging comes from the adapter's load-more, which calls onLoadMoreRequested when the list
        // is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.segment_multi_card_layout;
    }

    @Override
    protected void loadData() {
        requestData(false);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines the refresh layout's own load-more; loading more is left to the
        // adapter.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(true);

    }

    /**
     * Example: with page 3 listed, a load-more sends page_no 4; if it fails, the page number goes
     * back to 3 so the next try asks for page 4 again.
     */
    protected void requestData(final boolean isLoadmore) {
        onRequestBefore(isLoadmore);
        Call<ResultBean<List<CardBean>>> call = FlowApplication.getInstance()
                .apiService().getCardList(getApiUrl(), mParams);
        call.enqueue(new Callback<ResultBean<List<CardBean>>>() {
            @Override
            public void onResponse(Call<ResultBean<List<CardBean>>> call, Response<ResultBean<List<CardBean>>> response) {
                ResultBean<List<CardBean>> resultBean = response.body();
                Log.d(TAG,call.request().url().toString());
                // A null body (for example an HTTP error) counts as an error, just like a non-zero
                // status.
                if (resultBean != null && resultBean.status == 0){
                    onRequestSuccessState(isLoadmore, resultBean.data);
                }else{
                    onRequestErrorState(isLoadmore);
                }

            }

            @Override
            public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {
                onRequestFailure(isLoadmore);
            }
        });
    }

    /**
     * Example: at page 3 a refresh saves 3 and sends page 1; a failed refresh restores 3, since
     * pages 1 to 3 are still listed.
     */
    protected void pageForward(boolean isLoadmore){
        if (isLoadmore){
            mPageNo++;
        }else {
            mPageNoBeforeRefresh = mPageNo;
            mPageNo = 1;
        }
    }

    /**
     * This undoes pageForward so a retried load-more asks for the same page again. A failed
     * refresh goes back to the page reached before it, since those pages stay listed.
     */
    protected void pageForwardCancel(boolean isLoadmore){
        if (isLoadmore){
            mPageNo--;
        }else{
            mPageNo = mPageNoBeforeRefresh;
        }
    }

    protected abstract String getApiUrl();

    protected void onRequestBefore(boolean isLoadmore){
        // The loading view is shown only for an empty list, so a refresh over existing cards keeps
        // them visible.
        if (ListUtils.isEmpty(mAdapter.getData())){
            mStateView.showLoading();
        }
        pageForward(isLoadmore);
        putParam("page_size", String.valueOf(mPageSize));
        putParam("page_no", String.valueOf(mPageNo));
    }

    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards){
        if (isLoadmore){
            mAdapter.loadMoreComplete();
            mAdapter.addData(cards);
        }else{
            mRefreshLayout.endRefreshing();
            mAdapter.setNewData(cards);
        }

        // An empty page ends load-more, so no further pages are requested until a refresh resets
        // the adapter.
        if (ListUtils.isEmpty(cards)){
            mAdapter.loadMoreEnd();
        }

        // After a successful refresh that returns no cards the empty view is shown; otherwise the
        // list content.
        if (ListUtils.isEmpty(mAdapter.getData())){
            mStateView.showEmpty();
        }else{
            mStateView.showContent();
        }
    }

    protected void onRequestErrorState(boolean isLoadmore){
        if (ListUtils.isEmpty(mAdapter.getData())){
            // The retry view appears only when nothing is listed; with cards on screen the list
            // stays as it is.
            mStateView.showRetry();
        }
        if (isLoadmore) {
            mAdapter.loadMoreComplete();
        }else{
            mRefreshLayout.endRefreshing();
        }
        pageForwardCancel(isLoadmore);
    }

    protected void onRequestFailure(boolean isLoadmore){
        if (ListUtils.isEmpty(mAdapter.getData())){
            mStateView.showRetry();
        }

        if (isLoadmore){
            // A network failure marks load-more as failed rather than complete, so the adapter's
            // footer lets the user try the same page again.
            mAdapter.loadMoreFail();
        }else{
            mRefreshLayout.endRefreshing();
        }
        pageForwardCancel(isLoadmore);
    }

    protected void putParam(String key,String value){
        if (mParams == null){
            mParams = new HashMap<>();
        }
        // A repeated key replaces its earlier value, which is how the page number changes between
        // requests.
        mParams.put(key,value);
    }
}
