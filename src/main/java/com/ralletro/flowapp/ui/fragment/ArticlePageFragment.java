/*
 * Shows one channel's article feed in a pull-to-refresh list and mixes in ad cards drawn from a
 * local pool. Articles come from the channel's URL through the app's API service, and ads come
 * from AdLoader. The first display waits until both the first article response and the first ad
 * load have finished; the two first* flags track this and onFirstAllComplete joins them. After
 * that, a refresh prepends, a load-more appends, and each successful batch gets ads inserted after
 * every fourth article and starts another ad load to refill the pool.
 */
package com.ralletro.flowapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.contants.BaseAdPos;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.ArticleListBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.activity.DetailArticleActivity;
import com.ralletro.flowapp.ui.adapter.ArticleAdAdapter;
import com.ralletro.flowapp.utils.DeviceUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticlePageFragment extends PageFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = ArticlePageFragment.class.getSimpleName();

    ArticleAdAdapter mAdapter;

    FrameLayout mFrameLayout;

    BGARefreshLayout mRefreshLayout;

    RecyclerView mRecyclerView;

    /**
     * Pool of ready ad cards waiting to be placed; addAd fills it and insertAd takes from the
     * front, so each pooled ad is placed at most once.
     */
    private List<ArticleBean> ads;

    /**
     * The first article response and the first ad load can finish in either order, and
     * onFirstAllComplete fills the list only once both flags are set; firstArticles holds the
     * response until then.
     */
    private boolean firstLoadAdComplete;
    private boolean firstRequestArticleComplete;
    private List<ArticleBean> firstArticles;

    public ArticlePageFragment() {
        ads = new ArrayList<>();
    }

    /**
     * Passes the channel through the arguments bundle, which getChannelEntity reads back; a
     * fragment made with the bare constructor has no channel there.
     */
    public static ArticlePageFragment getInstance(ChannelEntity channelEntity) {
        ArticlePageFragment sf = new ArticlePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHANNEL_ENTITY, channelEntity);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mFrameLayout = rootView.findViewById(R.id.fl_content);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = rootView.findViewById(R.id.rv_list);
        mRefreshLayout.setDelegate(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);

        // 设置下拉刷新的风格
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.white);
        refreshViewHolder.setPullDownRefreshText(getResources().getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(getResources().getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getResources().getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter = new ArticleAdAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's data list, which includes the inserted ad cards,
                // so the bean and the view type refer to the same row.
                ArticleBean article = mAdapter.getData().get(position);
                int cardType = adapter.getItemViewType(position);

                //ad or video not jump
                if (10000 != cardType && 200 != cardType) {
                    String url = article.url;
                    Intent intent = new Intent(mActivity, DetailArticleActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.segment_multi_card_layout;
    }

    @Override
    protected void loadData() {
        // The ad load and the first article request run in parallel, and whichever finishes last
        // triggers the first display.
        loadAd();
        requestArticleList(false);

        ChannelEntity channelEntity = getChannelEntity();
        Log.d(TAG, "request channel=" + channelEntity.getTitle());
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestArticleList(false);
    }

    /**
     * Returning false leaves paging to the adapter's load-more listener, onLoadMoreRequested,
     * rather than to the refresh layout.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        requestArticleList(true);
    }

    private void requestArticleList(boolean isLoadmore) {

        // The loading state only covers an empty list, so a refresh or page load over existing
        // rows keeps them on screen.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showLoading();
        }

        //last not ad card
        ArticleBean lastArticle = mAdapter.getLastArticleNotAd();
        Map<String, String> params = new HashMap<>();
        if (isLoadmore && lastArticle != null) {
            params.put("page_token", lastArticle.pageToken == null ? "0" : lastArticle.pageToken);
            params.put("create_time", lastArticle.createTime.toString());
        } else {
            params.put("page_token", "0");
            params.put("create_time", "0");
        }
        String deviceId = DeviceUtils.getUniqueId(getContext());
        params.put("adline_newsdn", deviceId);
        ChannelEntity channelEntity = getChannelEntity();
        String apiUrl = channelEntity.getUrl();

        FlowApplication.getInstance().apiService().getArticleList(apiUrl, params).enqueue(new Callback<ResultBean<ArticleListBean>>() {
            @Override
            public void onResponse(Call<ResultBean<ArticleListBean>> call, Response<ResultBean<ArticleListBean>> response) {
                // A null body, a non-zero status or missing data all become an empty list, so the
                // code below treats them like an empty page.
                List<ArticleBean> articles = new ArrayList<>();

                ResultBean<ArticleListBean> resultBean = response.body();
                if (resultBean != null && resultBean.status == 0 && resultBean.data != null
                        && resultBean.data.articles != null) {
                    articles = resultBean.data.articles;
                }

                // The first response, even an empty one, takes the first-screen path, where
                // onFirstAllComplete may still wait for the ad load before showing anything.
                if (!firstRequestArticleComplete) {
                    firstRequestArticleComplete = true;
                    firstArticles = articles;
                    onFirstAllComplete();
                } else {
                    onArticleRequestComplete(isLoadmore, articles);
                }

                // An empty batch tells the adapter there is nothing further to page, after a
                // refresh as well as after a load-more.
                if (ListUtils.isEmpty(articles)) {
                    //no more data
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<ArticleListBean>> call, Throwable t) {
                t.printStackTrace();

                // The retry view appears only when nothing is listed. A failure leaves the
                // first-request flag unset, so the next successful response still takes the
                // first-screen path.
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showRetry();
                }
                if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                    mRefreshLayout.endRefreshing();
                }
                if (mAdapter.isLoading()) {
                    mAdapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * A refresh puts the new batch ahead of the rows already shown instead of replacing them. For
     * example, 10 rows shown plus a fresh batch of 10 articles with 2 ads inserted gives 22 rows,
     * with the fresh ones on top.
     */
    private void onArticleRequestComplete(boolean isLoadmore, List<ArticleBean> articles) {
        insertAd(articles);
        if (isLoadmore) {
            mAdapter.loadMoreComplete();
            mAdapter.addData(articles);
        } else {
            mRefreshLayout.endRefreshing();
            List<ArticleBean> oldArticles = mAdapter.getData();
            oldArticles.addAll(0, articles);
            mAdapter.setNewData(oldArticles);
        }
        loadAd();
    }

    private void onFirstAllComplete() {
        if (firstLoadAdComplete && firstRequestArticleComplete) {
            if (ListUtils.isEmpty(firstArticles)) {
                // Resetting the flag sends the next response back through this method, so the
                // first non-empty batch still gets showContent; the ad flag stays set, so that
                // batch is shown at once.
                firstRequestArticleComplete = false;
                mRefreshLayout.endRefreshing();
                mStateView.showEmpty();
            } else {
                insertAd(firstArticles);
                mRefreshLayout.endRefreshing();
                mAdapter.setNewData(firstArticles);
                mStateView.showContent();
                loadAd();
            }
        }
    }

    protected ChannelEntity getChannelEntity() {
        Bundle bundle = getArguments();
        return bundle != null ? (ChannelEntity) bundle.getSerializable(KEY_CHANNEL_ENTITY) : null;
    }

    /**
     * Falls back to a new default AdEntity when the application has no model; otherwise the entity
     * for the ArticleAd position is used.
     */
    protected AdEntity getAdEntity() {
        AdEntity adEntity = new AdEntity();
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            adEntity = appModel.getAdEntity(BaseAdPos.ArticleAd);
        }
        return adEntity;
    }

    private void loadAd() {
        // With more than 10 cards pooled (11 or more), no new ads are fetched, but the completion
        // hook still runs so the first-screen gate can open.
        if (ads.size() > 10) {
            onAdComplete();
        } else {
            AdEntity entity = getAdEntity();
            AdLoader.load(getContext(), entity, new AdListener<IAdView>() {
                @Override
                public void onADLoaded(List<IAdView> list) {
                    addAd(list);
                    onAdComplete();
                }

                @Override
                public void onNoAD() {
                    onAdComplete();
                }
            });
        }
    }

    /**
     * Only the first completion matters here; later ad loads just fill the pool for future
     * batches.
     */
    private void onAdComplete() {
        if (!firstLoadAdComplete) {
            firstLoadAdComplete = true;
            onFirstAllComplete();
        }
    }

    private void addAd(List<IAdView> list) {
        for (IAdView adView : list) {
            ArticleBean articleBean = new ArticleBean();
            // Wraps each loaded ad view as a list card with styleType 10000, the same number the
            // click listener checks before opening the detail page.
            articleBean.styleType = 10000;
            articleBean.adView = adView;
            ads.add(articleBean);
        }
    }

    /**
     * Inserts pooled ads into the batch in place, one after every fourth original article.
     * position tracks the slot in the growing list, while i counts only the originals, up to the
     * size taken before any insert. For 10 articles, i=3 puts an ad at index 4 (after a3) and i=7
     * puts one at index 9 (after a7), giving 12 items. Once the pool runs out, the remaining slots
     * are skipped and nothing shifts.
     */
    private void insertAd(List<ArticleBean> articles) {
        if (!ListUtils.isEmpty(articles)) {
            int len = articles.size();
            int position = 0;

            for (int i = 0; i < len; i++) {
                position++;
                if (i >= 3 && (i - 3) % 4 == 0) {
                    if (ListUtils.notEmpty(ads)) {
                        ArticleBean articleBean = ads.remove(0);
                        articles.add(position, articleBean);
                        position++;
                        Log.d("Adposition", "Adposition:" + position);
                    }
                }
            }
        }
    }
}
