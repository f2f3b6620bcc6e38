/*
 * Tests app start: the launcher opens MainActivity with three tabs built from the app config, the
 * tab bar and main ViewPager stay in step, and a failed config load shows a StateView retry that
 * builds the tabs. Helpers gather tab titles from TextViews under tabMain and StateViews from the
 * decor view through LaunchApp.find. To force the load paths, the cached config in AppConfigUtils
 * is set by reflection and the shared server is told to fail.
 */
package com.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtetor.ui.activity.MainActivity;
import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.widget.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    private static List<String> tabs(Activity main) {
        // Titles come in view-tree order, so the list can be compared with the expected tab order;
        // it is empty before the bar is built.
        List<String> titles = new ArrayList<>();
        for (TextView title : LaunchApp.find(main.findViewById(R.id.tabMain), TextView.class)) {
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static List<StateView> states(Activity main) {
        return LaunchApp.find(main.getWindow().getDecorView(), StateView.class);
    }

    @Test
    public void launcherOpensMainScreenWithConfiguredTabs() throws Exception {
        Activity main = LaunchApp.launch();
        assertEquals(MainActivity.class, main.getClass());
        waitUntil(() -> !tabs(main).isEmpty());
        assertEquals(List.of("首页", "绘本", "我的"), tabs(main));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
    }

    /** How many channel lists of the 首页 tab's view have rows; none while it has no view. */
    private static long listed(ViewPager pager) {
        // getItem(0) gives the home fragment, whose getView() is null while its view has been
        // dropped.
        View home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Only lists with id rv_list whose BaseQuickAdapter holds data are counted; empty lists
        // and other RecyclerViews are not.
        return home == null ? 0 : LaunchApp.find(home, RecyclerView.class).stream().filter(list ->
                list.getId() == R.id.rv_list && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()).count();
    }

    @Test
    public void tabBarAndPagerKeepInStep() throws Exception {
        Activity main = LaunchApp.launch();
        CommonTabLayout bar = main.findViewById(R.id.tabMain);
        ViewPager pager = main.findViewById(R.id.vpMain);
        // Start only once the bar has three tabs and the home page has filled its first list.
        waitUntil(() -> bar.getChildCount() == 3 && listed(pager) == 1);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        waitUntil(() -> listed(pager) == 2);
        // Clicking tab 1 and then tab 2 must leave the pager on item 2.
        bar.getChildAt(1).performClick();
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Two pages away, 首页's view is dropped; back there, 推荐 and 资讯 show their rows again.
        assertEquals(0, listed(pager));
        bar.getChildAt(0).performClick();
        waitUntil(() -> listed(pager) == 2);
        // Setting the pager directly must move the bar too, which checks the other direction of
        // the sync.
        pager.setCurrentItem(1);
        assertEquals(1, bar.getCurrentTab());
    }

    @Test
    public void configFailureShowsRetryAndRetryBuildsTabs() throws Exception {
        // Clearing the cached config forces a fresh fetch, which the failing server turns into the
        // retry state.
        ReflectionHelpers.setStaticField(AppConfigUtils.class, "mAppConfig", null);
        sServer.setFailing(true);
        Activity main = LaunchApp.launch();
        waitUntil(() -> states(main).size() == 1
                && "加载失败，点击重试".equals(LaunchApp.find(states(main).get(0), TextView.class).get(0).getText().toString()));
        assertTrue(tabs(main).isEmpty());
        StateView state = states(main).get(0);
        sServer.setFailing(false);
        LaunchApp.find(state, TextView.class).get(0).performClick();
        waitUntil(() -> tabs(main).size() == 3);
        // After a successful retry the StateView is no longer shown.
        assertFalse(state.isShown());
    }

    @Test
    public void aTabBarBuiltPartwayIsBuiltAfreshOnRetry() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> AppConfigUtils.getJSONObject() != null);
        // Writing the loaded config to a string and parsing it again gives a separate copy, so the
        // edit below does not change the cached object until it is set back.
        JSONObject config = JSON.parseObject(AppConfigUtils.getJSONObject().toJSONString());
        // Tab 1 gets a title_color that is not a colour code; the activity built from this config
        // then shows a StateView, whose first TextView is clicked to retry.
        config.getJSONObject("app_config").getJSONArray("tabs").getJSONObject(1).put("title_color", "绿");
        ReflectionHelpers.setStaticField(AppConfigUtils.class, "mAppConfig", config);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StateView state = states(main).get(0);
        LaunchApp.find(state, TextView.class).get(0).performClick();
        // Waiting for three or more tabs and then comparing the exact list proves the retry left
        // no tabs from the first attempt and no duplicates.
        waitUntil(() -> tabs(main).size() >= 3);
        assertEquals(List.of("首页", "绘本", "我的"), tabs(main));
    }
}
