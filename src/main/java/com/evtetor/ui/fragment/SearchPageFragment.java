/*
 * Search result page of cards for one tab, chosen by the "title" argument, which maps through
 * SearchTab to the article_type request parameter. Keywords arrive through EventBus while the
 * fragment is started, or through setKeyWord; a new keyword shows loading and calls loadData,
 * which requests only when a keyword is set. Search-specific type ids in each response are
 * rewritten to regular list card types before the base class displays the cards.
 */
package com.evtetor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtetor.R;
import com.evtetor.model.KidSearchCardRouter;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.ui.fragment.AbstractCardPageFragment;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPageFragment extends AbstractCardPageFragment {
    private String mTitle;
    private String mKeyWord;
    /**
     * Taken from SearchTab by title; null when the title matches no tab.
     */
    private String articleType;

    public static SearchPageFragment getInstance(String title) {
        SearchPageFragment fragment = new SearchPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // Maps the tab title to its request value; for example, the ALL tab's title gives "all".
        articleType = SearchTab.getArticleType(mTitle);
        if (articleType.equals(SearchTab.ALL.articleType)) {
            // The ALL tab requests 3 cards per page.
            mPageSize = 3;
        }
        // Runs once, so "keyword" is added here only if setKeyWord was called before initData;
        // onRequestBefore puts it again for every request.
        initParams();
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnCardListener(new KidSearchCardRouter(getActivity()));
    }

    @Override
    protected String getApiUrl() {
        return "http://api.content.example/api/v1/search";
    }

    protected void initParams() {
        putParam("channel_id", "16");
        // Empty keyword or article type values are left out of the parameters.
        if (!TextUtils.isEmpty(mKeyWord)) {
            putParam("keyword", mKeyWord);
        }

        if (!TextUtils.isEmpty(articleType)) {
            putParam("article_type", articleType);
        }
    }

    @Override
    protected void loadData() {
        // Without a keyword no request is made, and the page stays as it was.
        if (!TextUtils.isEmpty(mKeyWord)) {
            super.loadData();
        }
    }

    @Override
    protected void onRequestBefore(boolean isLoadmore) {
        super.onRequestBefore(isLoadmore);
        // Re-puts the current keyword before each request, so a keyword changed after initParams
        // is still sent.
        putParam("keyword", mKeyWord);
    }

    @Override
    protected void requestData(boolean isLoadmore) {
        super.requestData(isLoadmore);
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        for (CardBean item : cards) {
            // target keeps the original search type id as a string before typeId is overwritten;
            // for example, 100012 gives target "100012" and typeId LIST_SQUARE_IMG.
            item.target = String.valueOf(item.typeId);
            // search result types are mapped to the regular card types
            if (item.typeId == 100011L) {
                item.typeId = (long) CardType.LIST_HRECT_IMG;
                if (TextUtils.isEmpty(item.title)) {
                    item.title = ResourceUtils.getString(R.string.video_title);
                }
            }
            if (item.typeId == 100012L) {
                item.typeId = (long) CardType.LIST_SQUARE_IMG;
                if (TextUtils.isEmpty(item.title)) {
                    item.title = ResourceUtils.getString(R.string.audio_title);
                }
            }

            // Book results share the square layout with audio results; a default title is filled
            // in only when the result has none.
            if (item.typeId == 100013L) {
                item.typeId = (long) CardType.LIST_SQUARE_IMG;
                if (TextUtils.isEmpty(item.title)) {
                    item.title = ResourceUtils.getString(R.string.book_title);
                }
            }
        }
        super.onRequestSuccessState(isLoadmore, cards);
        // On the ALL tab an empty page ends paging, and loadMoreEnd(true) hides the load-more
        // footer.
        if (articleType.equals(SearchTab.ALL.articleType) && ListUtils.isEmpty(cards)) {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(String keyword) {
        // The same keyword arriving again is ignored, while the first keyword is always accepted
        // because mKeyWord starts null.
        if (mKeyWord == null || !TextUtils.equals(keyword, mKeyWord)) {
            mKeyWord = keyword;
            mStateView.showLoading();
            loadData();
        }
    }

    /**
     * Only stores the keyword; nothing is requested until loadData or search runs.
     */
    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Search events reach this fragment only between onStart and onStop.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    /**
     * Each tab pairs a display title with its article_type value, and declaration order sets the
     * order of getTitles.
     */
    public enum SearchTab {
        ALL("全部", "all"),
        VIDEO("视频", "video"),
        AUDIO("音频", "audio"),
        BOOK("绘本", "book");

        private String title;
        private String articleType;

        SearchTab(String title, String articleType) {
            this.title = title;
            this.articleType = articleType;
        }

        public String getTitle() {
            return title;
        }

        public String getArticleType() {
            return articleType;
        }

        public static List<String> getTitles() {
            List<String> list = new ArrayList<>();
            for (SearchTab item : values()) {
                list.add(item.getTitle());
            }
            return list;
        }

        /**
         * Exact title match; returns null when no tab matches.
         */
        public static String getArticleType(String title) {
            for (SearchTab item : values()) {
                if (item.getTitle().equals(title)) {
                    return item.getArticleType();
                }
            }
            return null;
        }
    }
}
