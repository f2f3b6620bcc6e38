package com.ralletro.flowapp.ui.fragment;

/**
 * Card feed of a channel: the cards come from the channel's URL.
 */
public class CardPageFragment extends AbstractCardPageFragment {

    @Override
    protected String getApiUrl() {
        // channelEntity is read in onCreate, so this must not be called earlier.
        return channelEntity.getUrl();
    }
}
