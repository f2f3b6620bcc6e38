/*
 * Turns a section's type id into a search tab and asks the hosting SearchActivity to show the page
 * at that tab's enum ordinal. Every other click is handled as in KidCardRouter.
 */
package com.evtetor.model;

import android.content.Context;
import android.view.View;

import com.evtetor.ui.activity.SearchActivity;
import com.evtetor.ui.fragment.SearchPageFragment;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

/**
 * 搜索结果的卡片路由：分区的“更多”切换到该分区类型的结果标签页（card.target 保存着原始分区类型 id），
 * 其余点击与 KidCardRouter 相同。
 */
public class KidSearchCardRouter extends KidCardRouter {

    public KidSearchCardRouter(Context context) {
        super(context);
    }

    /**
     * mContext must be a SearchActivity, or the cast throws. The tab's ordinal is passed as the
     * page index.
     */
    @Override
    public void onCardChildClick(CardAdapter adapter, View view, int position) {
        // 卡片唯一的子控件点击就是“更多”
        ((SearchActivity) mContext).setCurrentItem(getTab(adapter.getItem(position).target).ordinal());
    }

    private static SearchPageFragment.SearchTab getTab(String target) {
        // Switching on a null target throws. Any id not listed falls back to ALL, while for
        // example "100012" selects AUDIO.
        switch (target) {
            case "100011":
                return SearchPageFragment.SearchTab.VIDEO;
            case "100012":
                return SearchPageFragment.SearchTab.AUDIO;
            case "100013":
                return SearchPageFragment.SearchTab.BOOK;
            default:
                return SearchPageFragment.SearchTab.ALL;
        }
    }
}
