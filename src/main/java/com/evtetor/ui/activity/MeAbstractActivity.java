/*
 * Lays out a screen with a tab strip over a pager of card pages; subclasses supply the tab titles,
 * the header title and a type value. initData needs the views that initView looks up. It calls
 * getTabs to fill mTabs, builds one MeCardPageFragment per title, and attaches a
 * FragmentStatePagerAdapter. It then ties the SlidingTabLayout to the pager. Tab taps come back
 * through onTabSelect, and the back arrow, when the layout has one, closes the activity.
 */
package com.evtetor.ui.activity;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.evtetor.ui.fragment.MeCardPageFragment;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.ui.fragment.PageFragment;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public abstract class MeAbstractActivity
        extends BaseActivity
        implements OnTabSelectListener {

    protected ImageView mBtnBack;
    protected TextView mNavTitle;
    protected SlidingTabLayout mTabLayout;
    protected ViewPager mViewPager;

    protected FragmentStatePagerAdapter mAdapter;
    /**
     * Replaced in initData by getPageFragments, so fragment positions match the tab positions in
     * mTabs that the adapter reads.
     */
    protected List<Fragment> mFragments = new ArrayList<>();
    /**
     * Starts empty and only getTabs fills it; if a subclass adds nothing, the adapter reports zero
     * pages.
     */
    protected List<String> mTabs = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_me_abstract;
    }

    @Override
    public void initView() {
        super.initView();
        mTabLayout = findViewById(R.id.tl_tab);
        mViewPager = findViewById(R.id.vp_content);
        mBtnBack = findViewById(R.id.iv_back);
        mNavTitle = findViewById(R.id.tv_nav_title);
    }

    @Override
    public void initData() {
        super.initData();
        // Must run before getPageFragments, which builds one page per entry already in mTabs.
        getTabs();
        mFragments = getPageFragments(mTabs);
        mViewPager.setAdapter(getAdapter());
        mTabLayout.setViewPager(mViewPager);
        // Keeps every page alive: with three tabs the limit is 3, so swiping never tears down a
        // page and rebuilds it.
        mViewPager.setOffscreenPageLimit(mTabs.size());
    }

    protected void getTabs() {

    }

    @Override
    public void initListener() {
        super.initListener();
        mTabLayout.setOnTabSelectListener(this);
        // The null check allows layouts that leave out iv_back.
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @StringRes
    protected abstract int getTitleResId();

    protected abstract int getType();

    protected List<Fragment> getPageFragments(List<String> tabs) {
        List<Fragment> fragments = new ArrayList<>();
        for (String item : tabs) {
            // Each page receives its own tab title plus the shared getType value.
            PageFragment fragment = MeCardPageFragment.getInstance(item, getType());
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    protected FragmentStatePagerAdapter getAdapter() {
        // The adapter is created once and cached, so repeated calls return the same instance.
        if (mAdapter != null) {
            return mAdapter;
        }
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Items and titles are read from the fields at call time, and both lists have
                // equal length because the fragments are built from the tabs.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTabs.get(position);
            }
        };
        return mAdapter;
    }
}
