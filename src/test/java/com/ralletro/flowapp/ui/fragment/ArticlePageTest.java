/*
 * Robolectric tests for the app's news channel (the ArticlePageFragment in MainActivity's
 * KidFrameFragment) and for the detail, web and player activities it leads to, run against
 * AppTest's shared sServer. Each list test calls openNews, which builds MainActivity, waits for
 * the frame's view, applies the test's server setting, then selects pager page 2 and returns the
 * channel fragment. Waiting goes through AppTest's waitUntil, since loads finish after the
 * triggering call returns. Because sServer is static and outlives a test, serveAgain puts it back
 * after each one. The find, row and text helpers read views the way a user would see them.
 */
package com.ralletro.flowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jzvd.JZVideoPlayer;

import com.evtetor.AppTest;
import com.evtetor.ui.activity.MainActivity;
import com.evtetor.ui.fragment.KidFrameFragment;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ArticlePageTest extends AppTest {
    private static final String VIDEO = "http://backend-one.example/media/v201.mp4";
    private static final String ARTICLE = "http://backend-one.example/article/n402.html";
    /**
     * find matches only a shown TextView whose whole text equals this, so a hidden retry or empty
     * label counts as absent.
     */
    private static final String RETRY = "加载失败，点击重试";
    private static final String EMPTY = "暂无内容";

    @Test
    public void newsChannelShowsServedArticlesAndLoadsMore() throws Exception {
        ArticlePageFragment page = openNews(() -> { });
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        // Item types in served order; the type 200 row at position 2 is the one whose tap starts
        // no activity in the next test.
        assertEquals("[101, 103, 200, 101, 103, 101]", types(page).toString());
        assertEquals("宝宝几岁开始学说话？专家这样说", text(row(page, 0), R.id.tv_title));

        // Bringing the last row into view is what the wait below relies on to grow the list from 6
        // to 9 items, the ninth being n409.
        page.mRecyclerView.scrollToPosition(page.mAdapter.getItemCount() - 1);
        waitUntil(() -> page.mAdapter.getData().size() == 9);
        assertEquals("n409", page.mAdapter.getData().get(8).articleId);
    }

    @Test
    public void tappedArticleOpensItsDetailPageButAVideoDoesNot() throws Exception {
        ArticlePageFragment page = openNews(() -> { });
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        row(page, 2).performClick();
        // getNextStartedActivity removes the intent it returns, so null here means the tap on row
        // 2 started nothing at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(page, 1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ARTICLE, intent.getStringExtra("url"));

        // Building the detail activity from the captured intent checks that its web view, the
        // container's first child, was loaded with that same url.
        DetailArticleActivity detail = Robolectric.buildActivity(DetailArticleActivity.class, intent).setup().get();
        assertEquals(ARTICLE, web(detail, R.id.ll_fragment_container).getUrl());
    }

    @Test
    public void failedFirstLoadShowsRetryAndRetryLoads() throws Exception {
        // serve runs after the frame's view exists but before page 2 is selected, so the channel's
        // first load already meets the dropping server.
        ArticlePageFragment page = openNews(() -> reachable(false));
        waitUntil(() -> find(page.getView(), RETRY) != null);
        reachable(true);
        find(page.getView(), RETRY).performClick();
        waitUntil(() -> page.mAdapter.getData().size() == 6);
    }

    @Test
    public void emptyFirstAnswerStaysUntilAPullDownLoads() throws Exception {
        // setFailing differs from reachable(false): with it the first answer leaves the empty
        // label rather than the retry one.
        ArticlePageFragment page = openNews(() -> sServer.setFailing(true));
        waitUntil(() -> find(page.getView(), EMPTY) != null);
        pull(page.getView());
        waitUntil(() -> page.mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        // A refresh that ends while the server still fails leaves the empty label in place.
        assertTrue(find(page.getView(), EMPTY) != null);
        sServer.setFailing(false);
        pull(page.getView());
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        assertNull(find(page.getView(), EMPTY));
    }

    @Test
    public void failedRefreshKeepsTheListWithoutRetry() throws Exception {
        ArticlePageFragment page = openNews(() -> { });
        waitUntil(() -> page.mAdapter.getData().size() == 6);
        reachable(false);
        // beginRefreshing goes straight to the refreshing state and the delegate, with no drag
        // needed.
        page.mRefreshLayout.beginRefreshing();
        waitUntil(() -> page.mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        assertNull(find(page.getView(), RETRY));
        assertEquals(6, page.mAdapter.getData().size());
    }

    @Test
    public void detailRetriesAFailedPageAndOpensTappedLinksAnew() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailArticleActivity.class);
        DetailArticleActivity detail = Robolectric.buildActivity(DetailArticleActivity.class,
                intent.putExtra("url", ARTICLE)).setup().get();
        // The X5 WebView's getView is cast to the platform WebView so Robolectric's ShadowWebView
        // can fire its client callbacks.
        android.webkit.WebView view = (android.webkit.WebView) web(detail, R.id.ll_fragment_container).getView();
        ShadowWebView page = shadowOf(view);
        page.performSuccessfulPageLoadClientCallbacks();
        // A failed resource request (not the main frame) must neither show retry nor replace the
        // loaded url.
        fail(page, view, VIDEO, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(detail.getWindow().getDecorView(), RETRY));
        assertEquals(ARTICLE, page.getLastLoadedUrl());
        // Only a main-frame failure shows retry; tapping it must reload ARTICLE and hide the label
        // again.
        fail(page, view, ARTICLE, true);
        waitUntil(() -> find(detail.getWindow().getDecorView(), RETRY) != null);
        find(detail.getWindow().getDecorView(), RETRY).performClick();
        waitUntil(() -> find(detail.getWindow().getDecorView(), RETRY) == null);
        assertEquals(ARTICLE, page.getLastLoadedUrl());

        // With an anchor hit-test on VIDEO, the client takes over the load: it starts an activity
        // for that url and finishes the detail page.
        page.setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_ANCHOR_TYPE, VIDEO));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, VIDEO));
        assertEquals(VIDEO, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void webPageOffersPlayForVideoPagesAndStartsThePlayer() {
        // The listener does nothing; the test instead waits until getJSONObject is no longer null.
        AppConfigUtils.loadAppConfig(RuntimeEnvironment.getApplication(), new AppConfigListener() {
            public void onLoadSuccess() {
            }

            public void onLoadError() {
            }
        });
        waitUntil(() -> AppConfigUtils.getJSONObject() != null);
        // RouterUtils starts an activity from the application; its intent is picked up below and
        // used to build WebPageActivity.
        RouterUtils.navigation("http://backend-one.example/page/help.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView x5 = web(activity, R.id.ll_web_container);
        View play = activity.findViewById(R.id.btn_play);
        ShadowWebView page = shadowOf((android.webkit.WebView) x5.getView());
        page.performSuccessfulPageLoadClientCallbacks();
        // The play button follows the last loaded url: VIDEO shows it, ARTICLE hides it again. The
        // click in between is what starts the player checked below.
        x5.loadUrl(VIDEO);
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        x5.loadUrl(ARTICLE);
        waitUntil(() -> play.getVisibility() == View.GONE);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VIDEO, player.getStringExtra("videoUrl"));
        MVideoPlayer video = Robolectric.buildActivity(PlayVideoActivity.class, player).setup().get()
                .findViewById(R.id.video_player);
        assertEquals(VIDEO, video.getCurrentUrl());
        // The player must have been handed VIDEO through the videoUrl extra and be preparing it.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, video.getCurrentState());
    }

    /** A failed request of the page itself (mainFrame) or of a resource in it. */
    private void fail(ShadowWebView page, android.webkit.WebView view, String url, boolean mainFrame) {
        // The proxy answers any method returning Uri (getUrl) with url, isForMainFrame with
        // mainFrame, and all other calls with false; the error is a refused connection.
        page.getWebViewClient().onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == Uri.class ? Uri.parse(url)
                        : "isForMainFrame".equals(method.getName()) && mainFrame), new WebResourceError() {
                    public int getErrorCode() {
                        return WebViewClient.ERROR_CONNECT;
                    }

                    public CharSequence getDescription() {
                        return "net::ERR_CONNECTION_REFUSED";
                    }
                });
    }

    @After
    public void serveAgain() {
        reachable(true);
        sServer.setFailing(false);
    }

    private static void reachable(boolean up) {
        // reachable(false) sets the server dropping; reachable(true) clears it.
        sServer.setDropping(!up);
    }

    /** Opens the 资讯 channel once the server is set as serve says. */
    private static ArticlePageFragment openNews(Runnable serve) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The frame fragment is added after setup returns, so it is polled for before its view is.
        waitUntil(() -> child(main.getSupportFragmentManager(), KidFrameFragment.class) != null);
        Fragment frame = child(main.getSupportFragmentManager(), KidFrameFragment.class);
        waitUntil(() -> frame.getView() != null);
        serve.run();
        ((ViewPager) frame.getView().findViewById(R.id.vp_content)).setCurrentItem(2);
        // child gives null when no ArticlePageFragment is in the frame's child manager by this
        // point.
        return child(frame.getChildFragmentManager(), ArticlePageFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T child(FragmentManager manager, Class<T> type) {
        // Returns the first fragment of that type in the manager's list order, or null when there
        // is none.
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

    private static View row(ArticlePageFragment page, int position) {
        // Only rows currently laid out have a holder; for any other position this returns a null
        // holder.
        return page.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static WebView web(Activity activity, int container) {
        // The web view is taken to be the container's first child.
        return (WebView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    private static View find(View view, String text) {
        // Depth-first, in child order; isShown also requires every ancestor to be visible, so text
        // inside a hidden parent is skipped.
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
