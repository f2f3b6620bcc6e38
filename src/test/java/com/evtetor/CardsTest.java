/*
 * Drives the main screen's first tab down to its channel pager and checks the feed that the test
 * backend serves. openFrame and openChannel fill the shared fields, and row, card and footer then
 * work on the current channel's list. The first test checks the channel tabs and pages, then
 * checks each registered card template's layout by class and id. The second follows taps on cards
 * to the screens and player state they should start. The last toggles the server between failing
 * and working to check load-more, pull-to-refresh and the error view's retry.
 */
package com.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.ui.activity.AlbumVideoActivity;
import com.evtetor.ui.activity.MainActivity;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.CardManager;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.ui.card.template.CardTemplate;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class CardsTest extends AppTest {
    /**
     * Set by openFrame and openChannel; row, card and footer read the current channel's list and
     * adapter, so openChannel must run again after switching channel.
     */
    private ViewPager mChannels;
    private Fragment mPage;
    private RecyclerView mList;
    private CardAdapter mAdapter;

    /** The first tab of the main screen and its first channel, once its cards are listed. */
    private void openFrame() {
        // Started directly with an explicit intent, skipping the splash that LaunchApp.launch goes
        // through.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ViewPager tabs = main.findViewById(R.id.vpMain);
        // The tab pager's adapter may not be set when setup returns, so the looper is run until it
        // is.
        waitUntil(() -> tabs.getAdapter() != null);
        Fragment frame = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        mChannels = frame.getView().findViewById(R.id.vp_content);
        openChannel(0);
        waitUntil(() -> mAdapter.getData().size() > 0);
    }

    private void openChannel(int index) {
        mPage = ((FragmentStatePagerAdapter) mChannels.getAdapter()).getItem(index);
        mList = mPage.getView().findViewById(R.id.rv_list);
        mAdapter = (CardAdapter) mList.getAdapter();
    }

    private View row(int position) {
        // scrollToPosition only requests a layout; the holder exists after the looper has run it,
        // hence the wait.
        mList.scrollToPosition(position);
        waitUntil(() -> mList.findViewHolderForAdapterPosition(position) != null);
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private View card(int cardType) {
        // Scans only data positions, in order, and returns the first match; the footer row past
        // the data is never a candidate.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getItemViewType(i) == cardType) {
                return row(i);
            }
        }
        throw new AssertionError("no card of type " + cardType);
    }

    /**
     * Hidden views count too, since shown is false, and the set drops order and duplicates: two
     * TextViews without ids both map to android.widget.TextView#-1, one entry.
     */
    private static Set<String> shape(View root) {
        return LaunchApp.find(root, View.class, false).stream()
                .map(v -> v.getClass().getName() + "#" + v.getId()).collect(Collectors.toSet());
    }

    private void assertLayout(int layout, View view) {
        // Inflated with mList as parent only for its layout params; the view is not attached.
        View fresh = LayoutInflater.from(view.getContext()).inflate(layout, mList, false);
        Set<String> expected = shape(fresh);
        // Containment, not equality: a bound card may hold extra views but must keep every
        // class-and-id pair of its layout.
        assertTrue(layout + " " + expected, shape(view).containsAll(expected));
    }

    private String footer() {
        // Reads the last adapter row, which lies past the data; the scroll inside row also brings
        // the list to its end, which the load-more test relies on before waiting for loading.
        return ((TextView) row(mAdapter.getItemCount() - 1)).getText().toString();
    }

    @Test
    public void frameShowsChannelTabsAndEveryCardType() {
        openFrame();
        SlidingTabLayout tabBar = ((View) mChannels.getParent()).findViewById(R.id.tl_tab);
        List<String> titles = new ArrayList<>();
        // Tab titles in on-screen order, since find walks the bar depth first.
        for (TextView tab : LaunchApp.find(tabBar, TextView.class)) {
            titles.add(tab.getText().toString());
        }
        assertEquals(List.of("推荐", "儿歌", "资讯", "帮助"), titles);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pages.add(((FragmentStatePagerAdapter) mChannels.getAdapter()).getItem(i).getClass().getSimpleName());
        }
        assertEquals(List.of("KidCardPageFragment", "KidCardPageFragment", "ArticlePageFragment", "WebPageFragment"), pages);

        // For each registered template, the first card of its type must be visible and match its
        // layout; templates with an item layout also get their nested list's first child checked
        // once children exist.
        for (CardTemplate template : CardManager.getInstance().getCardTemplates()) {
            View card = card(template.getCardType());
            assertEquals(View.VISIBLE, card.getVisibility());
            assertLayout(template.getCardLayoutResId(), card);
            if (template.getCardItemLayoutResId() != 0) {
                RecyclerView items = card.findViewById(R.id.rv_card_list);
                waitUntil(() -> items.getChildCount() > 0);
                assertLayout(template.getCardItemLayoutResId(), items.getChildAt(0));
            }
        }
    }

    private static View open(Intent intent) throws Exception {
        // Builds whichever activity the intent names, so a route is shown to start up, not only to
        // be requested.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get().getWindow().getDecorView();
    }

    /** The article ids of a play queue or video list, in order. */
    private static List<String> ids(List<?> articles) {
        // Throws ClassCastException if an element is not an ArticleBean.
        return articles.stream().map(a -> ((ArticleBean) a).articleId).collect(Collectors.toList());
    }

    @Test
    public void cardTapsRoute() throws Exception {
        // Stops any current playback so the playing indicator and the isPlaying wait start from a
        // stopped player.
        AudioPlayer.get().stopPlayer();
        openFrame();
        card(CardType.ITEM_HRECT_IMG).performClick();
        // getNextStartedActivity takes the oldest queued start, so each tap is checked against the
        // intent it produced.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumVideoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("502", album.getStringExtra("album_id"));
        RecyclerView videos = LaunchApp.find(open(album), RecyclerView.class).get(0);
        waitUntil(() -> ((CardAdapter) videos.getAdapter()).getData().size() == 3);

        assertFalse(card(CardType.ITEM_ARTICLE_SQUARE_IMG).findViewById(R.id.pb_playing).isShown());

        card(CardType.ITEM_ARTICLE_SQUARE_IMG).performClick();
        waitUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("a104", AudioPlayer.get().getPlayArticleBean().articleId);
        // The player is expected to start at a104 inside a four-article queue, not a queue of one.
        assertEquals(List.of("a101", "a104", "a105", "a106"), ids(AudioPlayer.get().getArticleList()));
        // Looked up again rather than reusing the clicked view, and the indicator is then awaited
        // on this fresh view.
        View playing = card(CardType.ITEM_ARTICLE_SQUARE_IMG);
        waitUntil(() -> playing.findViewById(R.id.pb_playing).isShown());
        // The tapped row's data item becomes the adapter's selected item.
        assertEquals(mAdapter.getData().get(mList.getChildAdapterPosition(playing)), mAdapter.getSelectedItem());

        card(CardType.ITEM_ARTICLE_HRECT_IMG).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v203", ((ArticleBean) video.getSerializableExtra(PlayVideoActivity.KEY_CURRENT_VIDEO)).articleId);
        // The video screen receives the current entry and the list as separate extras.
        assertEquals(List.of("v201", "v203"), ids((List<?>) video.getSerializableExtra(PlayVideoActivity.KEY_VIDEO_LIST)));
        open(video);

        RecyclerView books = card(CardType.GRID_VRECT_IMG_3).findViewById(R.id.rv_card_list);
        // The grid's items sit in the nested rv_card_list, so the tap goes to its first child, not
        // to the card.
        books.getChildAt(0).performClick();
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("b301", ((ArticleBean) book.getSerializableExtra(PlayBookActivity.KEY_ARTICLE_BEAN)).articleId);
        open(book);
    }

    @Test
    public void pagesLoadMoreRefreshAndRetry() throws Exception {
        openFrame();
        int count = mAdapter.getData().size();
        // With the server failing, the first load-more request started by reaching the footer
        // fails.
        sServer.setFailing(true);
        footer();
        waitUntil(mAdapter::isLoading);
        // Lets the failed request finish before the server recovers.
        LaunchApp.settle(500);
        sServer.setFailing(false);
        // Passes only after a later request succeeds and the footer reports no more data; the card
        // count is unchanged and the page number reads 2.
        waitUntil(() -> "没有更多了".equals(footer()));
        assertEquals(count, mAdapter.getData().size());
        assertEquals(2, (int) ReflectionHelpers.getField(mPage, "mPageNo"));

        // Back to the top so the pull gesture starts at the list's first row.
        row(0);
        BGARefreshLayout refresh = mPage.getView().findViewById(R.id.refresh_layout);
        sServer.setFailing(true);
        // A failed refresh must end idle, keep the cards, show no StateView and leave the page
        // number as it was.
        pull(refresh);
        waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(count, mAdapter.getData().size());
        assertTrue(LaunchApp.find(mPage.getView(), StateView.class).isEmpty());
        // The pages listed stay, and so does the page reached.
        assertEquals(2, (int) ReflectionHelpers.getField(mPage, "mPageNo"));

        sServer.setFailing(false);
        List<?> before = mAdapter.getData();
        pull(refresh);
        // Expected REFRESHING straight after the gesture, before the looper has run.
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        // assertNotSame: a successful refresh replaces the list object instead of refilling the
        // old one, and it resets the page number to 1.
        assertNotSame(before, mAdapter.getData());
        assertEquals(count, mAdapter.getData().size());
        assertEquals(1, (int) ReflectionHelpers.getField(mPage, "mPageNo"));

        // With the server failing, the second channel's first load fails and its StateView shows
        // the retry text.
        sServer.setFailing(true);
        LaunchApp.find(((View) mChannels.getParent()).findViewById(R.id.tl_tab), TextView.class).get(1).performClick();
        openChannel(1);
        waitUntil(() -> LaunchApp.find(mPage.getView(), TextView.class).stream()
                .anyMatch(t -> "加载失败，点击重试".contentEquals(t.getText())));
        StateView state = LaunchApp.find(mPage.getView(), StateView.class).get(0);
        sServer.setFailing(false);
        // Its first TextView acts as the retry control once the server recovers; three cards must
        // then load and the StateView must hide.
        LaunchApp.find(state, TextView.class).get(0).performClick();
        waitUntil(() -> mAdapter.getData().size() == 3);
        assertFalse(state.isShown());
    }
}
