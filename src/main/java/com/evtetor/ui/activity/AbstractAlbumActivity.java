/*
 * Shows one album's articles as a card list loaded from the album API, with paging, loading and
 * retry states, and an audio-selection helper bound to the list. initView builds the list and
 * starts the helper. initData reads the album id from the intent and loads the first page, and
 * initListener turns on load-more so later pages arrive through onLoadMoreRequested. A first-page
 * response replaces the list and stores the album for onAlbumLoadComplete, while a load-more
 * response appends its cards. Subclasses supply the layout, the card type used to convert
 * articles, and what to show once the album arrives.
 */
package com.evtetor.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.AudioSelectExecutor;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专辑详情基类
 */
public abstract class AbstractAlbumActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra key that getAlbumId reads the album id from.
     */
    public static final String KEY_ALBUM_ID = "album_id";

    protected CardAdapter mAdapter;
    protected String albumId;
    protected RecyclerView mRecyclerView;
    protected View mBtnBack;
    protected View mBtnAudioState;
    protected TextView mNavTitle;
    /**
     * Album from the last successful first-page load; it stays null until then, so readers must
     * check it or wait for onAlbumLoadComplete.
     */
    protected AlbumBean mAlbumBean;
    /**
     * Created and started in initView, checked after each successful page, and stopped in
     * onDestroy.
     */
    protected AudioSelectExecutor audioSelectExecutor;

    /**
     * Type handed to CardBean.instantiationList for every page's articles.
     */
    protected abstract int getCardType();

    @Override
    public void initView() {
        super.initView();
        mBtnBack = findViewById(R.id.iv_back);
        mBtnAudioState = findViewById(R.id.iv_audio_state);
        mNavTitle = findViewById(R.id.tv_nav_title);
        mRecyclerView = findViewById(R.id.rv_album_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Built after setAdapter so the helper and the list share the one adapter instance.
        audioSelectExecutor = new AudioSelectExecutor(this, mAdapter);
        audioSelectExecutor.start();
    }

    @Override
    public void initData() {
        super.initData();
        // The album id must be set before loadData, which puts it into the request parameters.
        getAlbumId();
        loadData(false);
    }

    protected void getAlbumId(){
        albumId = getIntent().getStringExtra(KEY_ALBUM_ID);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Enabled here because mAdapter only exists after initView; the adapter then calls
        // onLoadMoreRequested when it wants the next page.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }

    protected void loadData(final boolean isLoadMore){
        // The full-screen loading view shows only while the list is empty, so later loads keep the
        // existing rows on screen.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showLoading();
        }
        final String apiUrl = "http://api.evtetor.example/api/v1/album";

        Map<String ,String> params = new HashMap<>();
        params.put("album_id" ,albumId);
        // Pages hold 1000 rows. With 1000 rows listed, load-more asks for page_no 1000/1000+1 = 2,
        // while a first load always asks for page 1.
        params.put("page_size" ,1000 + "");
        // Load-more asks for the page after the rows already listed.
        params.put("page_no" ,(isLoadMore ? mAdapter.getData().size() / 1000 + 1 : 1) + "");
        KidApplication.getInstance().apiService().getAlbum(apiUrl ,params).enqueue(new Callback<ResultBean<AlbumBean>>() {
            @Override
            public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                Log.d("onResponse" ,call.request().url().toString());
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showContent();
                }

                ResultBean<AlbumBean> resultBean = response.body();
                // Status 0 is the only success. A null body, such as from a non-2xx reply, falls
                // through to the retry and fail branch.
                if (resultBean != null && resultBean.status == 0) {
                    AlbumBean albumBean = resultBean.data;
                    List<CardBean> cards = CardBean.instantiationList(getCardType() ,albumBean.artilces);
                    // A first load stores the album before the hook runs, so onAlbumLoadComplete
                    // can read mAlbumBean. Load-more only appends and leaves mAlbumBean unchanged.
                    if (!isLoadMore) {
                        mAlbumBean = albumBean;
                        onAlbumLoadComplete();
                        mAdapter.setNewData(cards);
                    } else {
                        mAdapter.loadMoreComplete();
                        mAdapter.addData(cards);
                    }
                    // Runs after every successful page so the helper sees the updated list.
                    audioSelectExecutor.check();
                    // When the server reports no next page, load-more is marked finished with its
                    // footer hidden.
                    if (!resultBean.hasNext) {
                        mAdapter.loadMoreEnd(true);
                    }
                } else {
                    // The retry view appears only when nothing is listed yet; a failed load-more
                    // keeps the rows and marks the footer as failed instead.
                    if (ListUtils.isEmpty(mAdapter.getData())) {
                        mStateView.showRetry();
                    }
                    if (isLoadMore) {
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                t.printStackTrace();
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showRetry();
                }
                if (isLoadMore) {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Hook that runs on each successful first-page load, after mAlbumBean is set and before the
     * cards are shown. It does nothing by default.
     */
    protected void onAlbumLoadComplete(){

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper that initView started.
        audioSelectExecutor.stop();
    }

}
