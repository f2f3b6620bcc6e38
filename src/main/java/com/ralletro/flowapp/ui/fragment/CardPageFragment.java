package com.ralletro.flowapp.ui.fragment;

import com.github.nukc.stateview.StateView;

/**
 * Card feed of a channel: the cards come from the channel's URL; the retry state reloads page 1.
 */
public class CardPageFragment extends AbstractCardPageFragment {

    @Override
    public void initListener() {
        super.initListener();
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestData(false);
            }
        });
    }

    @Override
    protected String getApiUrl() {
        return channelEntity.getUrl();
    }
}
