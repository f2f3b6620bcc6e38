/*
 * Builds the main screen's pages from the tab config array, one fragment per entry in array order,
 * and starts loading data after the base initData.
 */
package com.evtetor.ui.activity;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtetor.ui.fragment.KidFrameFragment;
import com.evtetor.ui.fragment.MeFragment;
import com.ralletro.flowapp.ui.base.FrameActivity;
import com.ralletro.flowapp.ui.fragment.FrameFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The kid main screen: one page per configured tab, the "me" tab being MeFragment.
 */
public class MainActivity extends FrameActivity {

    @Override
    public void initData() {
        super.initData();
        loadData();
    }

    @Override
    protected List<Fragment> getFrameFragments(JSONArray tabs) {
        List<Fragment> fragments = new ArrayList<>();
        // One fragment per tab, in array order, so a page's index is its tab's index.
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            // A tab with no type reads as null and gets a FrameFragment.
            if ("me".equals(tab.getString("type"))) {
                fragments.add(MeFragment.getInstance());
            } else {
                // Any other tab gets a FrameFragment built from its JSON, with KidFrameFragment as
                // the class to show.
                fragments.add(FrameFragment.getInstance(tab, KidFrameFragment.class));
            }
        }
        return fragments;
    }
}
