/*
 * Pages come from the fragment list and titles from the tab list, both by the same index. The two
 * lists must therefore share length and order.
 */
package com.ralletro.flowapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralletro.flowapp.model.entity.TabEntity;

import java.util.List;

/**
 * The main pager's pages: one fragment per bottom tab.
 */
public class TabBarAdapter extends FragmentPagerAdapter {
    private List<TabEntity> mTabEntities;
    private List<Fragment> mFragments;

    public TabBarAdapter(List<TabEntity> tabEntities, List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        mTabEntities = tabEntities;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows only the fragment list.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A tab list shorter than the fragment list throws IndexOutOfBoundsException here.
        return mTabEntities.get(position).getTabTitle();
    }
}
