/*
 * Card page for the kid side that opens cards through KidCardRouter and runs an
 * AudioSelectExecutor over the card adapter. The executor is created and started in initListener,
 * checked again after each successful load, and stopped in onDestroy, so it must exist before the
 * first load result arrives. When the page becomes visible with a channel set, it logs an
 * analytics click event with the channel title.
 */
package com.evtetor.ui.fragment;

import android.view.View;

import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.media.AudioSelectExecutor;
import com.evtetor.model.KidCardRouter;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.fragment.CardPageFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 孩子端，卡片页面
 */
public class KidCardPageFragment extends CardPageFragment {
    private static final String TAG = KidCardPageFragment.class.getSimpleName();
    protected AudioSelectExecutor audioSelectExecutor;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_kid_card_page;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnCardListener(new KidCardRouter(getActivity()));
        audioSelectExecutor = new AudioSelectExecutor(getActivity(), mAdapter);
        audioSelectExecutor.start();
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        super.onRequestSuccessState(isLoadmore, cards);
        audioSelectExecutor.check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioSelectExecutor.stop();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // No event is sent while the page is hidden or before a channel is assigned.
        if (isVisible && channelEntity != null) {
            MobclickAgent.onEvent(mActivity, GlobalConstant.UM_MOBCLICKAGENT_EVENT_ID_CLICK, channelEntity.getTitle());
        }
    }
}
