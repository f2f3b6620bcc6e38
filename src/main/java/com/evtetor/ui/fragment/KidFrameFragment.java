/*
 * Kid-side frame that adds search, history and download buttons to the card frame and builds one
 * page per channel. initView looks up the buttons, and initListener wires each button that is
 * present to log an analytics click event and open its activity. getPageFragments turns the
 * channel list into pages in the same order, choosing the page class from each channel's type.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.ui.activity.MeDownloadActivity;
import com.evtetor.ui.activity.MeHistoryActivity;
import com.evtetor.ui.activity.SearchActivity;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.fragment.ArticlePageFragment;
import com.ralletro.flowapp.ui.fragment.CardFrameFragment;
import com.ralletro.flowapp.ui.fragment.PageFragment;
import com.ralletro.flowapp.ui.fragment.WebPageFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KidFrameFragment extends CardFrameFragment {
    /**
     * Any of these three views may be null if the layout lacks its id, which is why initListener
     * checks each one.
     */
    ImageView mBtnHistory;
    ImageView mBtnDownload;
    ViewGroup mSearch;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_kid_frame;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mBtnHistory = rootView.findViewById(R.id.iv_history);
        mBtnDownload = rootView.findViewById(R.id.iv_download);
        mSearch = rootView.findViewById(R.id.fl_search);
    }

    @Override
    public void initListener() {
        super.initListener();
        if (mSearch != null) {
            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label names the button, here search; the history and download
                    // buttons use their own labels.
                    MobclickAgent.onEvent(mActivity, GlobalConstant.UM_MOBCLICKAGENT_EVENT_ID_CLICK, "search");
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
            });
        }

        if (mBtnHistory != null) {
            mBtnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, GlobalConstant.UM_MOBCLICKAGENT_EVENT_ID_CLICK, "history");
                    startActivity(new Intent(getActivity(), MeHistoryActivity.class));
                }
            });
        }

        if (mBtnDownload != null) {
            mBtnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, GlobalConstant.UM_MOBCLICKAGENT_EVENT_ID_CLICK, "download");
                    startActivity(new Intent(getActivity(), MeDownloadActivity.class));
                }
            });
        }
    }

    @Override
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = new ArrayList<>();
        for (ChannelEntity channelEntity : channels) {
            // API channels become article list pages and card-API channels become
            // KidCardPageFragment pages; PageFragment.getInstance wraps both with the channel.
            if (ChannelEntity.TYPE_API.equals(channelEntity.getType())) {
                PageFragment fragment = PageFragment.getInstance(channelEntity, ArticlePageFragment.class);
                fragments.add(fragment);
            } else if (ChannelEntity.TYPE_CARD_API.equals(channelEntity.getType())) {
                PageFragment fragment = PageFragment.getInstance(channelEntity, KidCardPageFragment.class);
                fragments.add(fragment);
            } else {
                // Every other type falls back to a web page that loads the channel URL, so each
                // channel yields exactly one fragment and an empty list yields none.
                Fragment fragment = WebPageFragment.getInstance(channelEntity.getUrl());
                fragments.add(fragment);
            }
        }
        // The fragment at index i belongs to channel i.
        return fragments;
    }
}
