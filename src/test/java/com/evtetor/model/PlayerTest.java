/*
 * Tests the video and picture-book players reached through KidCardRouter: PlayVideoActivity for
 * album 502 and PlayBookActivity for album 503, both fetched through the app's API service. open()
 * routes an article from a plain host activity, checks which activity the router started and
 * builds it from that intent. network() sets the active connection type, which decides whether the
 * mobile-data dialog appears. assertPlaying checks the title, an orange background on the row at
 * the given position and that the VideoView is playing.
 */
package com.evtetor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtetor.AppTest;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.ralletro.flowapp.model.bean.ArticleBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerTest extends AppTest {

    @Test
    public void videoCardOpensPlayerOnItsVideoAndCompletionPlaysNext() throws Exception {
        // On Wi-Fi the player starts without asking.
        network(ConnectivityManager.TYPE_WIFI);
        List<ArticleBean> videos = album("502");
        // Opening on the second video plays it at row 1 within the album's three rows.
        PlayVideoActivity player = open(PlayVideoActivity.class, videos.get(1), videos);
        waitUntil(() -> player.getVideoView().isPlaying());
        assertEquals(3, list(player).getAdapter().getItemCount());
        assertPlaying(player, 1, "动物朋友 第2集：小狗找骨头");

        // Idling 61 seconds runs the video to its end, after which row 2 plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> player.getVideoView().isPlaying());
        assertPlaying(player, 2, "动物朋友 第3集：小鸭子过河");
    }

    @Test
    public void albumOpensPlayerWithTheAlbumsVideos() {
        network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        // An album id alone in the intent loads the album and starts at row 0.
        intent.putExtra(PlayVideoActivity.KEY_ALBUM_ID, "502");
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        waitUntil(() -> player.getVideoView().isPlaying());
        assertEquals(3, list(player).getAdapter().getItemCount());
        assertPlaying(player, 0, "动物朋友 第1集：小猫钓鱼");
    }

    @Test
    public void loopKeepsTheVideo() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        List<ArticleBean> videos = album("502");
        PlayVideoActivity player = open(PlayVideoActivity.class, videos.get(0), videos);
        waitUntil(() -> player.getVideoView().isPlaying());
        // With loop on, the end of the video keeps row 0 playing.
        player.findViewById(R.id.exomedia_controls_loop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying(player, 0, "动物朋友 第1集：小猫钓鱼");
    }

    @Test
    public void controlsSwitchFullScreenUnlessLocked() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        List<ArticleBean> videos = album("502");
        PlayVideoActivity player = open(PlayVideoActivity.class, videos.get(0), videos);
        waitUntil(() -> player.getVideoView().isPlaying());
        View controls = player.getVideoView().getVideoControls();
        View frame = player.findViewById(R.id.fl_main_frame);
        View holder = player.findViewById(R.id.video_view_holder);
        // A tap on the controls switches full screen: the frame hides and the video takes its
        // width; a second tap restores the holder's width. Each one-second idle lets posted layout
        // run.
        controls.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertEquals(frame.getWidth(), player.getVideoView().getWidth());
        controls.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(holder.getWidth(), player.getVideoView().getWidth());

        View lock = player.findViewById(R.id.exomedia_controls_lock);
        // Once locked, a tap still goes full screen, but the play/pause button stays hidden while
        // the lock icon remains shown.
        lock.performClick();
        controls.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertFalse(player.findViewById(R.id.exomedia_controls_play_pause_btn).isShown());
        assertTrue(lock.isShown());
        // The long press that unlocks is consumed, so its release does not click and lock again.
        assertTrue(lock.performLongClick());
        // Unlocked, a tap leaves full screen as before.
        controls.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void bookAdvancesWhenAPageEndsUnlessPaused() throws Exception {
        // The book's pages advance by themselves: after 61 seconds the title reads page 2, and
        // once iv_play pauses, another 61 seconds leaves it there.
        ArticleBean book = album("503").get(0);
        PlayBookActivity player = open(PlayBookActivity.class, book, Collections.singletonList(book));
        TextView title = player.findViewById(R.id.tv_title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("第2页", title.getText().toString());
        player.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("第2页", title.getText().toString());
    }

    @Test
    public void mobileDataAsksUntilTheUserAgreesOnce() throws Exception {
        // On mobile data the dialog appears; the negative answer keeps the video stopped.
        network(ConnectivityManager.TYPE_MOBILE);
        List<ArticleBean> videos = album("502");
        PlayVideoActivity player = open(PlayVideoActivity.class, videos.get(0), videos);
        answer(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, player.getVideoView().isPlaying());

        // Choosing another row asks again, and the positive answer starts it.
        rowOf(player, 1).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> player.getVideoView().isPlaying());
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        // A later row plays with no new dialog (the latest one is still the one answered), so a
        // single yes holds for the rest of the screen's life.
        rowOf(player, 2).performClick();
        waitUntil(() -> player.getVideoView().isPlaying());
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertPlaying(player, 2, "动物朋友 第3集：小鸭子过河");
    }

    @Test
    public void bookPlayerPagesAndStopsAtBothEnds() throws Exception {
        ArticleBean book = album("503").get(0);
        PlayBookActivity player = open(PlayBookActivity.class, book, Collections.singletonList(book));
        TextView title = player.findViewById(R.id.tv_title);
        assertEquals("第1页", title.getText().toString());
        player.findViewById(R.id.iv_prev).performClick();
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.iv_next).performClick();
        player.findViewById(R.id.iv_next).performClick();
        assertEquals("第3页", title.getText().toString());
        player.findViewById(R.id.iv_next).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.iv_prev).performClick();
        assertEquals("第2页", title.getText().toString());

        // With no audios the book has no pages, so next at once shows the last-page toast.
        book.audios = new ArrayList<>();
        PlayBookActivity blank = open(PlayBookActivity.class, book, Collections.singletonList(book));
        blank.findViewById(R.id.iv_next).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
    }

    private static List<ArticleBean> album(String id) throws Exception {
        // Runs the call synchronously on the test thread; a failed call throws, and a response
        // without a body gives a NullPointerException.
        return KidApplication.getInstance().apiService().getAlbum("http://api.example/api/v1/album",
                Collections.singletonMap("album_id", id)).execute().body().data.artilces;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> type, ArticleBean article, List<ArticleBean> feed) {
        // A bare Activity hosts the router, so the only started activity recorded is the one the
        // router chose.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new KidCardRouter(host).openArticle(article, feed);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps the extras the router put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are the detailed state, network type, subtype 0, available true and the
        // connected state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails early if no dialog is showing, instead of clicking a button on one that was
        // closed.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    private static RecyclerView list(PlayVideoActivity player) {
        return player.findViewById(R.id.rv_list);
    }

    private static View rowOf(PlayVideoActivity player, int position) {
        // Idling first lets the list lay out rows, since findViewHolderForAdapterPosition returns
        // null for a position with no bound row.
        shadowOf(Looper.getMainLooper()).idle();
        return list(player).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertPlaying(PlayVideoActivity player, int position, String title) {
        assertEquals(title, ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // The row background is identified by the resource id it was created from.
        assertEquals(R.drawable.bg_orange, shadowOf(rowOf(player, position).getBackground()).getCreatedFromResId());
        assertTrue(player.getVideoView().isPlaying());
    }
}
