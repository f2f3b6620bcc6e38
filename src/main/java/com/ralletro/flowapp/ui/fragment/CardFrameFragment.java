/*
 * Takes FrameFragment's pages and, at each index whose channel is a card API channel, replaces the
 * page with a CardPageFragment, so pages stay aligned with channels.
 */
package com.ralletro.flowapp.ui.fragment;

import android.support.v4.app.Fragment;

import com.ralletro.flowapp.model.entity.ChannelEntity;

import java.util.List;

/**
 * A frame whose card channels (TYPE_CARD_API) get card pages; other channels as in FrameFragment.
 */
public class CardFrameFragment extends FrameFragment {

    @Override
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = super.getPageFragments(channels);
        for (int i = 0; i < channels.size(); i++) {
            // Called on the constant, so a channel whose type is null keeps its page.
            if (ChannelEntity.TYPE_CARD_API.equals(channels.get(i).getType())) {
                fragments.set(i, PageFragment.getInstance(channels.get(i), CardPageFragment.class));
            }
        }
        return fragments;
    }
}
