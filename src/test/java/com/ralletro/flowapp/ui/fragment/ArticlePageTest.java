package com.ralletro.flowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.evtetor.AppTest;
import com.evtetor.ui.activity.MainActivity;
import com.evtetor.ui.fragment.KidFrameFragment;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.activity.DetailArticleActivity;
import com.ralletro.flowapp.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.ui.activity.WebPageActivity;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.utils.RouterUtils;
import com.ralletro.flowapp.widget.view.MVideoPlayer;
import com.tencent.smtt.sdk.WebView;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ArticlePageTest extends AppTest {
    private static final String VIDEO = "http://backend-one.example/media/v201.mp4";


    @Test
    public void newsChannelShowsServedArticlesAndLoadsMore() throws Exception {
        ArticlePageFragment page = openNews(false);
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        assertEquals("[101, 103, 200, 101, 103, 101]", types(page).toString());
        assertEquals("宝宝几岁开始学说话？专家这样说", text(page.mRecyclerView, 0, R.id.tv_title));

        page.mRecyclerView.scrollToPosition(page.mAdapter.getItemCount() - 1);
        waitUntil(() -> page.mAdapter.getData().size() == 9);
        assertEquals("n409", page.mAdapter.getData().get(8).articleId);
    }

    @Test
    public void tappedArticleOpensItsDetailPage() throws Exception {
        ArticlePageFragment page = openNews(false);
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        page.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://backend-one.example/article/n402.html", intent.getStringExtra("url"));

        DetailArticleActivity detail = Robolectric.buildActivity(DetailArticleActivity.class, intent).setup().get();
        assertEquals("http://backend-one.example/article/n402.html", ((WebView) ((ViewGroup) detail.findViewById(R.id.ll_fragment_container)).getChildAt(0)).getUrl());
    }

    @Test
    public void failedFirstLoadShowsRetryAndRetryLoads() throws Exception {
        ArticlePageFragment page = openNews(true);
        waitUntil(() -> find(page.getView(), "加载失败，点击重试") != null);
        reachable(true);
        find(page.getView(), "加载失败，点击重试").performClick();
        waitUntil(() -> page.mAdapter.getData().size() == 6);
    }

    @Test
    public void webPageOffersPlayForVideoPagesAndStartsThePlayer() {
        AppConfigUtils.loadAppConfig(RuntimeEnvironment.getApplication(), new AppConfigListener() {
            public void onLoadSuccess() {
            }

            public void onLoadError() {
            }
        });
        waitUntil(() -> AppConfigUtils.getJSONObject() != null);
        RouterUtils.navigation("http://backend-one.example/page/help.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView x5 = (WebView) ((ViewGroup) web.findViewById(R.id.ll_web_container)).getChildAt(0);
        View play = web.findViewById(R.id.btn_play);
        ShadowWebView page = shadowOf((android.webkit.WebView) x5.getView());
        page.performSuccessfulPageLoadClientCallbacks();
        waitUntil(() -> play.getVisibility() == View.GONE);

        x5.loadUrl(VIDEO);
        page.performSuccessfulPageLoadClientCallbacks();
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VIDEO, player.getStringExtra("videoUrl"));
        MVideoPlayer video = Robolectric.buildActivity(PlayVideoActivity.class, player).setup().get()
                .findViewById(R.id.video_player);
        assertEquals(VIDEO, video.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, video.getCurrentState());
    }

    @After
    public void serveAgain() throws Exception {
        reachable(true);
    }

    /** Down: the proxy port is closed and the open connections are dropped. */
    private static void reachable(boolean up) throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(up ? sServer.getPort() : 9));
        Object handler = Proxy.getInvocationHandler(FlowApplication.getInstance().apiService());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).connectionPool().evictAll();
    }

    private static ArticlePageFragment openNews(boolean failing) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> child(main.getSupportFragmentManager(), KidFrameFragment.class) != null);
        Fragment frame = child(main.getSupportFragmentManager(), KidFrameFragment.class);
        waitUntil(() -> frame.getView() != null);
        reachable(!failing);
        ((ViewPager) frame.getView().findViewById(R.id.vp_content)).setCurrentItem(2);
        return child(frame.getChildFragmentManager(), ArticlePageFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T child(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    private static List<Integer> types(ArticlePageFragment page) {
        List<Integer> types = new ArrayList<>();
        for (ArticleBean article : page.mAdapter.getData()) {
            types.add(article.getItemType());
        }
        return types;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
