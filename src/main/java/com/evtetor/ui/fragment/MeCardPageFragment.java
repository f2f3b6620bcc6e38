/*
 * Kid-side "my" page that lists locally stored videos, audio or books as cards, chosen by the tab
 * label passed to getInstance together with a record type. getInstance puts both values in the
 * arguments and initData reads them back. requestData queries ArticleDataEntity asynchronously
 * rather than an API, wraps each row in a single-item card and passes the whole list to
 * onRequestSuccessState, which ends load-more. The adapter hides download and favorite and shows
 * remove on each card, and an AudioControlView opens the player or the play queue.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.media.AudioSelectExecutor;
import com.evtetor.media.music.AudioControlView;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.activity.PlayAudioActivity;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;
import com.ralletro.flowapp.ui.fragment.AbstractCardPageFragment;
import com.ralletro.flowapp.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * 孩子端—我的，卡片页面
 */
public class MeCardPageFragment extends AbstractCardPageFragment {
    private static final String TAG = MeCardPageFragment.class.getSimpleName();
    protected static final String KEY_TYPE = "key_type";
    protected static final String KEY_TAB = "key_tab";
    protected AudioSelectExecutor audioSelectExecutor;
    protected AudioControlView mAudioControlView;
    protected String mTab;
    /**
     * Used as the query type and as each card's remove type.
     */
    protected int mType;

    public static MeCardPageFragment getInstance(String tab, int type) {
        MeCardPageFragment fragment = new MeCardPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAB, tab);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_me_card_page;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAudioControlView = rootView.findViewById(R.id.audio_control_view);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTab = bundle.getString(KEY_TAB);
            mType = bundle.getInt(KEY_TYPE);
        }
    }

    @Override
    protected String getApiUrl() {
        // There is no URL because the data comes from the local query in requestData.
        return null;
    }

    @Override
    public void initListener() {
        super.initListener();
        audioSelectExecutor = new AudioSelectExecutor(getActivity(), mAdapter);
        audioSelectExecutor.start();
        // The hardware volume keys adjust music volume while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioControlView.setOnClickListener(new AudioControlView.OnClickListener() {
            @Override
            public void onBarClick() {
                startActivity(new Intent(getActivity(), PlayAudioActivity.class));
            }

            @Override
            public void onLrcClick() {
                startActivity(new Intent(getActivity(), PlayAudioActivity.class));
            }

            @Override
            public void onPlayListClick() {
                PlayQueueFragment playQueueFragment = new PlayQueueFragment();
                // Shows the play queue fragment under the given tag.
                playQueueFragment.show(getFragmentManager(), "playlistframent");
            }
        });
        mAdapter.setOnCardListener(new KidCardRouter(getActivity()));
    }

    @Override
    protected void requestData(final boolean isLoadmore) {
        onRequestBefore(isLoadmore);
        // A tab that matches none of the three labels leaves an empty article type and card type
        // 0.
        String articleType = "";
        int typeId = 0;
        if (ResourceUtils.getString(R.string.me_tab_video).equals(mTab)) {
            articleType = ArticleType.VIDEO;
            typeId = CardType.ITEM_ARTICLE_HRECT_IMG;
        }
        if (ResourceUtils.getString(R.string.me_tab_audio).equals(mTab)) {
            articleType = ArticleType.AUDIO;
            typeId = CardType.ITEM_ARTICLE_SQUARE_IMG;
        }
        if (ResourceUtils.getString(R.string.me_tab_book).equals(mTab)) {
            articleType = ArticleType.BOOK;
            // Book items use the same card type as audio.
            typeId = CardType.ITEM_ARTICLE_SQUARE_IMG;
        }
        // typeId is reassigned above, so the callback captures this final copy.
        final int cardTypeId = typeId;
        ArticleDataEntity.findAsync(articleType, mType).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                List<CardBean> cards = new ArrayList<>();
                // The unchecked cast assumes the query returns ArticleDataEntity rows.
                for (ArticleDataEntity item : (List<ArticleDataEntity>) list) {
                    CardBean cardBean = new CardBean();
                    cardBean.typeId = (long) cardTypeId;
                    cardBean.itemList = new ArrayList<>();
                    cardBean.itemList.add(item.getArticleBean());
                    // Inserting at index 0 reverses the query order, so rows A, B, C become cards
                    // C, B, A.
                    cards.add(0, cardBean);
                }
                onRequestSuccessState(isLoadmore, cards);
            }
        });
    }

    @Override
    protected void initCardAdapter() {
        mAdapter = new CardAdapter() {
            @Override
            protected void convert(BaseViewHolder holder, CardBean item) {
                // The normal card bind runs first, then its actions are overridden. The layout's
                // card_view must be an ArticleAbstractCardView, or the cast fails.
                super.convert(holder, item);
                ArticleAbstractCardView kidCardView = holder.getView(R.id.card_view);
                kidCardView.enableDownload(false);
                kidCardView.enableFavorite(false);
                kidCardView.enableRemove(true);
                kidCardView.setRemoveType(MeCardPageFragment.this.mType);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Load-more is wired to meet the base adapter's contract, but disableLoadMoreIfNotFullPage
        // turns it off when the first page does not fill the screen.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        super.onRequestSuccessState(isLoadmore, cards);
        // All records arrive in one query, so load-more is ended after each result; true hides the
        // end-of-list view.
        mAdapter.loadMoreEnd(true);
        // Relies on initListener having created the executor.
        audioSelectExecutor.check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioSelectExecutor.stop();
    }
}
