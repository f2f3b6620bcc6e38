/*
 * Exercises the search screen: hot words, sectioned results, the keyword history and failure
 * handling. submit types a word and presses the search button, list reads a result tab's rv_list
 * from mFragments, and titles reads section titles straight from the adapter's CardBean data. back
 * sends a full key press. The last test switches the shared sServer between failing and working to
 * drive the retry path.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends ScreenTest {

    @Test
    public void kidFrameOpensSearchWithHotWordsSectionsAndMore() {
        MainActivity main = startMain();
        main.findViewById(R.id.fl_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        View hot = search.findViewById(R.id.rv_hot_word);
        // Five hot words are expected before any search.
        waitUntil(() -> texts(hot).size() == 5);
        assertTrue(texts(hot).containsAll(Arrays.asList("小星星", "动物朋友", "小熊", "儿歌", "晚安")));

        // 小 matches in all three media types, so the all-results tab 0 has one section each for
        // 视频, 音频 and 绘本.
        submit(search, "小");
        RecyclerView all = list(search, 0);
        waitUntil(() -> titles(all).size() == 3);
        assertEquals(Arrays.asList("视频", "音频", "绘本"), titles(all));
        // Section 1 is 音频; its more link must switch the pager to tab 2, which holds only audio.
        row(all, 1).findViewById(R.id.tv_link).performClick();
        assertEquals(2, search.mViewPager.getCurrentItem());
        waitUntil(() -> texts(list(search, 2)).containsAll(Arrays.asList("小星星", "小兔子乖乖")));
        assertEquals(Arrays.asList("音频"), titles(list(search, 2)));
    }

    @Test
    public void noMatchShowsEmptyAndBackClearsTheBoxBeforeClosing() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(search, "恐龙");
        waitUntil(() -> texts(search.mFragments.get(0).getView()).contains("暂无内容"));
        // The first back only clears the keyword and returns to the history and hot-word panel;
        // the activity keeps running until the second back.
        back(search);
        assertEquals("", search.mSearchView.getKeyword());
        assertEquals(View.GONE, search.findViewById(R.id.fl_search_result).getVisibility());
        assertTrue(search.findViewById(R.id.fl_search_history_hotword).isShown());
        assertFalse(search.isFinishing());
        back(search);
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsTheTenNewestDistinctWordsAcrossARestart() {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        // Twelve submissions with 三 repeated: the repeat does not move 三 to the front, and 一, the
        // oldest, drops out, leaving ten words newest first.
        for (String word : "一 二 三 四 五 六 七 八 九 十 三 十一".split(" ")) {
            submit(first.get(), word);
        }
        // Destroying the first activity before building another shows the history survives a
        // restart.
        first.pause().stop().destroy();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("十一", "十", "九", "八", "七", "六", "五", "四", "三", "二"),
                texts(search.findViewById(R.id.lv_search_history_list)));
    }

    @Test
    public void failedSearchOffersARetryThatLoadsTheResults() {
        sServer.setFailing(true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(search, "小");
        // Called here only to wait for tab 0's fragment view.
        list(search, 0);
        View page = search.mFragments.get(0).getView();
        waitUntil(() -> texts(page).contains("加载失败，点击重试"));
        // The failed load leaves the hot word list empty as well.
        assertTrue(texts(search.findViewById(R.id.rv_hot_word)).isEmpty());
        sServer.setFailing(false);
        // Clicking the retry text after the server recovers must reload all three sections.
        click(page, "加载失败，点击重试");
        waitUntil(() -> titles(list(search, 0)).size() == 3);
    }

    static void back(SearchActivity search) {
        // Sends down then up, as a real back press does.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void submit(SearchActivity search, String word) {
        search.mSearchView.getSearchEditText().setText(word);
        search.findViewById(R.id.btn_search).performClick();
    }

    static RecyclerView list(SearchActivity search, int tab) {
        waitUntil(() -> search.mFragments.get(tab).getView() != null);
        return search.mFragments.get(tab).getView().findViewById(R.id.rv_list);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (CardBean card : ((CardAdapter) list.getAdapter()).getData()) {
            titles.add(card.title);
        }
        return titles;
    }
}
