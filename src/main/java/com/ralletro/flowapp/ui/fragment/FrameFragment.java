/*
 * Builds a tabbed container from a JSON tab configuration: a top navigation bar, a tab strip, and
 * a ViewPager with one page per configured channel. getInstance stores the config as a string
 * argument and getTabConfig parses it back. initView feeds the parsed config to initNavBar,
 * initPageBar and getPageFragments, then wires the cached pager adapter to the tab strip. The nav
 * bar's background colour and status-bar style are kept in fields and applied to the host
 * activity's status bar whenever this fragment becomes visible.
 */
package com.ralletro.flowapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;
import com.ralletro.flowapp.widget.view.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    /**
     * Argument key holding the tab configuration as JSON text; getTabConfig parses it again on
     * every call.
     */
    protected static final String KEY_TAB_CONFIG = "key_tab_config";

    //top bar
    protected NavigationView mNavLayout;
    //Fake
    protected View mFakeStatusBar;
    //tab
    protected SlidingTabLayout mTabLayout;
    protected ViewPager mViewPager;
    //adapter
    protected FragmentStatePagerAdapter mAdapter;

    /**
     * Pages and channels stay index-aligned: page i is built from channel i, and the pager adapter
     * reads tab titles from mChannels at the same position.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<ChannelEntity> mChannels = new ArrayList<>();
    /**
     * Filled from nav_bar's background_color and status_bar_style by initNavBar and read by
     * updateStatusColor; an empty colour makes it hide the fake status bar instead.
     */
    protected String mStatusColor;
    protected int mStatusBarStyle;

    public static FrameFragment getInstance(JSONObject tabConfig) {
        return getInstance(tabConfig, FrameFragment.class);
    }

    /**
     * Creates the requested subclass through its no-argument constructor; if reflection fails, a
     * plain FrameFragment is used so the caller still gets a fragment. A null config leaves the
     * arguments unset.
     */
    public static FrameFragment getInstance(JSONObject tabConfig, Class<? extends FrameFragment> clazz) {
        FrameFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new FrameFragment();
        }

        if (tabConfig != null) {
            Bundle args = new Bundle();
            args.putString(KEY_TAB_CONFIG, tabConfig.toString());
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void initView(View rootView) {
        mNavLayout = rootView.findViewById(R.id.fl_nav);
        mTabLayout = rootView.findViewById(R.id.tl_tab);
        mViewPager = rootView.findViewById(R.id.vp_content);
        mFakeStatusBar = rootView.findViewById(R.id.fake_status_bar);
        // Reset here so that running initView again does not append duplicate channels.
        mChannels = new ArrayList<>();

        JSONObject tabConfig = getTabConfig();

        JSONArray channels = tabConfig.getJSONArray("channels");
        if (tabConfig != null) {
            initNavBar(tabConfig);
            initPageBar(tabConfig);
            if (channels != null) {
                // Each channel object becomes a ChannelEntity with cid, title, url and type copied
                // as strings; fastjson returns null for absent keys.
                for (int i = 0; i < channels.size(); i++) {
                    JSONObject channel = (JSONObject) channels.get(i);
                    ChannelEntity entity = new ChannelEntity();

                    entity.setCid(channel.getString("cid"));
                    entity.setTitle(channel.getString("title"));
                    entity.setUrl(channel.getString("url"));
                    entity.setType(channel.getString("type"));

                    mChannels.add(entity);
                }

                mFragments = getPageFragments(mChannels);
                mViewPager.setAdapter(getAdapter());
                mTabLayout.setViewPager(mViewPager);
                // The offscreen limit equals the channel count, so with 6 channels all 6 pages
                // stay attached while swiping between tabs.
                mViewPager.setOffscreenPageLimit(mChannels.size());
            }
        }
    }

    /**
     * Without a nav_bar object the bar is hidden; with one, show_nav_bar must be exactly "1" for
     * the bar to show.
     */
    protected void initNavBar(JSONObject tabConfig) {
        if (mNavLayout != null) {
            String showNav = tabConfig.getString("show_nav_bar");
            JSONObject navConfig = tabConfig.getJSONObject("nav_bar");
            if (navConfig != null) {
                if ("1".equals(showNav)) {
                    mNavLayout.setVisibility(View.VISIBLE);
                } else {
                    mNavLayout.setVisibility(View.GONE);
                }
                if (navConfig != null) {
                    String backgroundColor = navConfig.getString("background_color");
                    String backgroundUrl = navConfig.getString("background_url");

                    // A background image URL takes precedence over the colour, and the colour is
                    // applied only when no URL is given. The colour is still saved for the status
                    // bar either way.
                    if (TextUtils.isEmpty(backgroundUrl)) {
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            mNavLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                        }
                    } else {
                        mNavLayout.setBackgroundUrl(backgroundUrl);
                    }

                    String underlineColor = navConfig.getString("shadow_color");
                    if (!TextUtils.isEmpty(underlineColor)) {
                        mNavLayout.setUnderlineColor(Color.parseColor(underlineColor));
                    }

                    // getIntValue yields 0 when the key is absent, and updateStatusColor treats 0
                    // as light mode.
                    mStatusBarStyle = navConfig.getIntValue("status_bar_style");
                    mStatusColor = backgroundColor;
                }

                // With a components array, each entry becomes its own nav item. Padding is set
                // only when its key has a non-empty value, so a missing padding keeps the NavItem
                // default.
                JSONArray components = navConfig.getJSONArray("components");
                if (components != null) {
                    //component
                    for (int i = 0; i < components.size(); i++) {
                        JSONObject comp = components.getJSONObject(i);
                        NavigationView.NavItem navItem = new NavigationView.NavItem();
                        navItem.id = comp.getString("id");
                        navItem.type = comp.getIntValue("type");
                        navItem.title = comp.getString("title");
                        navItem.titleColor = Color.parseColor(comp.getString("title_color"));
                        navItem.iconUrl = comp.getString("icon_url");
                        if (!TextUtils.isEmpty(comp.getString("padding_left"))) {
                            navItem.paddingLeft = comp.getIntValue("padding_left");
                        }
                        if (!TextUtils.isEmpty(comp.getString("padding_right"))) {
                            navItem.paddingRight = comp.getIntValue("padding_right");
                        }
                        mNavLayout.addComponent(navItem);
                    }
                } else {
                    // Without components, a single title item is built from the nav_bar's own
                    // title, title_color and font_size.
                    NavigationView.NavItem navItem = new NavigationView.NavItem();
                    navItem.id = "NavigationViewTitle";
                    navItem.type = 1;
                    navItem.title = navConfig.getString("title");
                    navItem.titleColor = Color.parseColor(navConfig.getString("title_color"));
                    navItem.fontSize = navConfig.getIntValue("font_size");

                    mNavLayout.addComponent(navItem);
                }
            } else {
                mNavLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void initPageBar(JSONObject tabConfig) {
        JSONObject pageConfig = tabConfig.getJSONObject("page_bar");
        JSONArray channels = tabConfig.getJSONArray("channels");
        if (pageConfig != null) {

            // The strip shows only with two or more channels; one channel or none hides it.
            if (channels != null && channels.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
            String selectColor = pageConfig.getString("title_select_color");
            if (!TextUtils.isEmpty(selectColor)) {
                mTabLayout.setTextSelectColor(Color.parseColor(selectColor));
            }

            String unSelectColor = pageConfig.getString("title_color");
            if (!TextUtils.isEmpty(unSelectColor)) {
                mTabLayout.setTextUnselectColor(Color.parseColor(unSelectColor));
            }

            // font_size sets both the normal and the selected size, and font_select_size, applied
            // afterwards, overrides only the selected size. For example, font_size 14 with
            // font_select_size 16 gives unselected tabs 14 and the selected tab 16.
            String textSize = pageConfig.getString("font_size");
            if (!TextUtils.isEmpty(textSize)) {
                mTabLayout.setTextsize(Float.valueOf(textSize));
                mTabLayout.setTextSelectSize(Float.valueOf(textSize));
            }
            String textSelectSize = pageConfig.getString("font_select_size");
            if (!TextUtils.isEmpty(textSelectSize)) {
                mTabLayout.setTextSelectSize(Float.valueOf(textSelectSize));
            }

            // A shadow colour draws an underline of height 0.5; without one, the underline height
            // is set to 0.
            String underlineColor = pageConfig.getString("shadow_color");
            if (!TextUtils.isEmpty(underlineColor)) {
                mTabLayout.setUnderlineColor(Color.parseColor(underlineColor));
                mTabLayout.setUnderlineHeight(0.5f);
            } else {
                mTabLayout.setUnderlineHeight(0f);
            }

            String indicatorColor = pageConfig.getString("progress_color");
            if (!TextUtils.isEmpty(indicatorColor)) {
                mTabLayout.setIndicatorColor(Color.parseColor(indicatorColor));
            }

            String backgroundColor = pageConfig.getString("background_color");
            if (!TextUtils.isEmpty(backgroundColor)) {
                mTabLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            String pageBarStyle = pageConfig.getString("page_bar_style");
            // "0" hides the indicator, "100" uses a rounded indicator
            if ("0".equals(pageBarStyle)) {
                mTabLayout.setIndicatorHeight(0f);
            }
            else if ("100".equals(pageBarStyle)) {
                mTabLayout.setIndicatorCornerRadius(3f);
                mTabLayout.setIndicatorMargin(0f, 0f, 0f, 2f);
            }

            // Up to five channels share the strip width equally. More than five, or a missing
            // channels array, switch to unequal spacing with a tab padding of 10.
            if (channels != null && channels.size() <= 5) {
                mTabLayout.setTabSpaceEqual(true);
            } else {
                mTabLayout.setTabSpaceEqual(false);
                mTabLayout.setTabPadding(10f);
            }

            if (channels != null && channels.size() <= 1) {
                mTabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * API-type channels get a PageFragment with no arguments, and every other type gets a
     * WebPageFragment whose "url" argument is the channel URL. The returned list keeps the channel
     * order.
     */
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = new ArrayList<>();
        for (ChannelEntity channel : channels) {
            if (ChannelEntity.TYPE_API.equals(channel.getType())) {
                PageFragment fragment = new PageFragment();
                fragments.add(fragment);
            } else {
                WebPageFragment fragment = new WebPageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", channel.getUrl());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.segment_frame;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (this.isFragmentVisible()) {
            updateStatusColor();
        }
    }

    /**
     * Style 0 selects light mode and any other value dark mode, then the status bar is given the
     * saved colour. With no saved colour, the fake status bar view is hidden instead.
     */
    public void updateStatusColor() {
        if (!TextUtils.isEmpty(mStatusColor)) {
            if (mStatusBarStyle == 0) {
                StatusBarUtil.setLightMode(getActivity());
            } else {
                StatusBarUtil.setDarkMode(getActivity());
            }
            StatusBarUtil.setColor(getActivity(), Color.parseColor(mStatusColor), 0);
        } else {
            StatusBarUtil.hideFakeStatusBarView(getActivity());
        }
    }

    /**
     * Applies the status bar on the first display as well as on later visibility changes.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        updateStatusColor();
    }

    public String getStatusColor() {
        return mStatusColor;
    }

    /**
     * A tab tap moves the pager to the same index. This fragment also registers as the page-change
     * listener, but those callbacks do nothing.
     */
    @Override
    public void initListener() {
        super.initListener();
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Returns 0 instead of a size when no pages were built.
     */
    public int getPageCount() {
        if (ListUtils.notEmpty(mFragments)) {
            return mFragments.size();
        } else {
            return 0;
        }
    }

    public JSONObject getTabConfig() {
        String tabConfig = getArguments().getString(KEY_TAB_CONFIG);
        return JSON.parseObject(tabConfig);
    }

    /**
     * Created once and cached, using the child fragment manager so the pages are nested in this
     * fragment. It reads mFragments and mChannels at call time, so both must be filled before
     * setAdapter, which is the order initView uses.
     */
    protected FragmentStatePagerAdapter getAdapter() {
        if (mAdapter != null) {
            return mAdapter;
        }

        mAdapter =  new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mChannels.get(position).getTitle();
            }
        };
        return mAdapter;
    }
}
