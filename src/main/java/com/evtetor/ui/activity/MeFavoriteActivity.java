/*
 * Shows a favorites screen with video, audio and book tabs whose pages get the type 101, and sets
 * the header title after the base setup.
 */
package com.evtetor.ui.activity;

import com.evtetor.R;
import com.ralletro.flowapp.utils.ResourceUtils;

public class MeFavoriteActivity extends MeAbstractActivity {

    @Override
    public void initData() {
        super.initData();
        // The title is set once super.initData has finished; the check covers layouts without
        // tv_nav_title.
        if (mNavTitle != null) {
            mNavTitle.setText(ResourceUtils.getString(getTitleResId()));
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_page_favorite;
    }

    @Override
    protected void getTabs() {
        mTabs.add(ResourceUtils.getString(R.string.me_tab_video));
        mTabs.add(ResourceUtils.getString(R.string.me_tab_audio));
        mTabs.add(ResourceUtils.getString(R.string.me_tab_book));
    }

    @Override
    protected int getType() {
        return 101;
    }
}
