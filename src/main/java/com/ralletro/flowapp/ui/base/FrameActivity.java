/*
 * Builds the main screen's bottom tab bar and its page pager from a JSON app configuration.
 * loadData reads the cached configuration. When there is none, it shows the loading view and calls
 * loadConfig, whose success callback runs loadData again. A failed load, or any exception while
 * building, shows the retry view, and its button calls loadConfig. initTabBar fills mTabEntities,
 * styles the bar, and builds mFragments before the tab and pager listeners hand both shared lists
 * to the bar and the adapter, so a tab index and a page index always name the same tab.
 */
package com.ralletro.flowapp.ui.base;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.entity.TabEntity;
import com.ralletro.flowapp.ui.adapter.TabBarAdapter;
import com.ralletro.flowapp.ui.fragment.FrameFragment;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.tablayout.CommonTabLayout;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架页面
 */
public abstract class FrameActivity extends BaseActivity {

    protected CommonTabLayout mTabBar;
    protected ViewPager mViewPager;
    /**
     * One entry per configured tab, in the order of the "tabs" array; the tab bar, the pager
     * adapter and the tab-click analytics all index into it by position.
     */
    protected ArrayList<TabEntity> mTabEntities = new ArrayList<>();
    protected List<Fragment> mFragments = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        mViewPager = findViewById(R.id.vpMain);
        mTabBar = findViewById(R.id.tabMain);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Retry goes through loadConfig, so a fresh configuration is fetched and then applied by
        // loadData.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadConfig();
            }
        });
    }

    public void loadData() {
        JSONObject appConfig = AppConfigUtils.getJSONObject();
        if (appConfig != null) {
            // A missing key, a null array or a colour string that Color.parseColor rejects all
            // land in the catch below: the message is sent as an analytics event and the retry
            // view is shown instead of the content.
            try {
                initTabBar(appConfig.getJSONObject("app_config"));
                mStateView.showContent();
            } catch (Exception e) {
                MobclickAgent.onEvent(this, e.getMessage());
                e.printStackTrace();
                mStateView.showRetry();
            }
        } else {
            // No cached configuration: show the loading view and fetch; the success callback calls
            // this method again to read it.
            mStateView.showLoading();
            loadConfig();
        }
    }

    /**
     * 初始化主页TabBar
     *
     * @param appConfig 返回数据对象
     */
    protected void initTabBar(JSONObject appConfig) {
        JSONArray tabs = appConfig.getJSONArray("tabs");
        // A build that failed partway may have left tabs behind, so a retry starts afresh.
        mTabEntities.clear();
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            TabEntity tabEntity = new TabEntity(tab.getString("title"), tab.getString("icon_select_url"),
                    tab.getString("icon_url"));
            mTabEntities.add(tabEntity);
            //设置字体颜色效果
            int textSelectColor = Color.parseColor(tab.getString("title_select_color"));
            // The bar holds a single pair of text colours, so each tab overwrites the pair set by
            // the one before, and the last tab's colours apply to every tab.
            int textUnSelectColor = Color.parseColor(tab.getString("title_color"));
            mTabBar.setTextSelectColor(textSelectColor);
            mTabBar.setTextUnselectColor(textUnSelectColor);
        }
        //TabBar背景和阴线
        JSONObject tabBar = appConfig.getJSONObject("tab_bar");
        // A non-empty background_url takes precedence over background_color; when both are empty
        // the bar keeps whatever background it already had.
        String backgroundColor = tabBar.getString("background_color");
        String backgroundUrl = tabBar.getString("background_url");
        //先加载背景
        if (!TextUtils.isEmpty(backgroundUrl)) {
            GlideUtils.loadBackground(this, backgroundUrl, mTabBar);
        } else if (!TextUtils.isEmpty(backgroundColor)) {
            mTabBar.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        //再加载阴影颜色
        String underlineColor = tabBar.getString("shadow_color");
        // A shadow colour draws a 0.5-high line along the top edge of the bar; without one the
        // underline height is 0, so no line shows.
        if (!TextUtils.isEmpty(underlineColor)) {
            mTabBar.setUnderlineColor(Color.parseColor(underlineColor));
            mTabBar.setUnderlineGravity(Gravity.TOP);
            mTabBar.setUnderlineHeight(0.5f);
        } else {
            mTabBar.setUnderlineHeight(0);
        }
        mTabBar.setIconHeight(32.0f);
        mTabBar.setIconWidth(32.0f);
        //加载主页Fragment
        mFragments = getFrameFragments(tabs);
        //设置TabBar的点击事件
        initTabListener();
        //设置ViewPager的滑动事件
        initPagerListener();
    }
    /**
     * Creates one FrameFragment per tab, in the same order as mTabEntities, so that page i and tab
     * i refer to the same entry; initTabBar assigns the result to mFragments before
     * initPagerListener builds the adapter from it.
     */
    protected List<Fragment> getFrameFragments(JSONArray tabs) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            fragments.add(FrameFragment.getInstance(tab));
        }
        return fragments;
    }

    /**
     * 初始化Tab点击监听事件
     */
    protected void initTabListener() {
        //添加Tab数据
        mTabBar.setTabData(mTabEntities);
        // A new selection moves the pager and logs a TabClickEvent carrying the tab title; tapping
        // the current tab again does nothing.
        mTabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
                MobclickAgent.onEvent(FrameActivity.this, "TabClickEvent", mTabEntities.get(position).getTabTitle());
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * 初始化ViewPager滑动事件
     */
    protected void initPagerListener() {
        mViewPager.setAdapter(new TabBarAdapter(mTabEntities, mFragments, getSupportFragmentManager()));
        //设置ViewPager滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab bar on the new page, the reverse of the tab-select
                // listener.
                mTabBar.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.common_frame;
    }

    @Override
    public boolean enableSlideClose() {
        return false;
    }

    /**
     * 加载配置信息
     */
    protected void loadConfig() {
        AppConfigUtils.loadAppConfig(this, new AppConfigListener() {

            @Override
            public void onLoadSuccess() {
                loadData();
            }

            @Override
            public void onLoadError() {
                mStateView.showRetry();
            }

        });
    }

}
