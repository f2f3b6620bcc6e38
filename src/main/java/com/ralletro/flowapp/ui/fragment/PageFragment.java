package com.ralletro.flowapp.ui.fragment;

import android.os.Bundle;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.base.BaseFragment;

/**
 * One channel page of a frame. The channel comes from the argument key_channel_entity and is
 * available from onCreate on; a bare PageFragment shows an empty page.
 */
public class PageFragment extends BaseFragment {

    protected static final String KEY_CHANNEL_ENTITY = "key_channel_entity";

    protected ChannelEntity channelEntity;

    public static PageFragment getInstance(ChannelEntity channelEntity, Class<? extends PageFragment> clazz) {
        PageFragment fragment;
        try {
            // Subclasses need a public no-arg constructor; otherwise a plain PageFragment is used.
            fragment = clazz.newInstance();
        } catch (Exception e) {
            // The failure is only logged; the caller gets a plain PageFragment with the same
            // channel.
            e.printStackTrace();
            fragment = new PageFragment();
        }
        Bundle args = new Bundle();
        // The arguments survive the system creating the fragment again, which constructor fields
        // would not.
        args.putSerializable(KEY_CHANNEL_ENTITY, channelEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, channelEntity stays null.
        if (getArguments() != null) {
            channelEntity = (ChannelEntity) getArguments().getSerializable(KEY_CHANNEL_ENTITY);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.segment_page;
    }
}
