/*
 * Drives the favourites, history and downloads lists end to end through the real screens under
 * Robolectric. Each test starts the main screen and acts on feed cards found by title through card
 * and row. It then opens a list screen with follow and reads one pager tab through list and texts.
 * No download touches a network: the shadow DownloadManager holds each request, and download moves
 * it through running, successful and the completion broadcast by hand. Record checks call
 * ArticleDataEntity.isExist with 101 for favourites, 102 for history and 103 for downloads,
 * matching the list each test reads.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.AudioPlayerTest;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;
import com.ralletro.flowapp.ui.card.view.ArticleTextCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeListsTest extends ScreenTest {
    /**
     * URL of the a104 audio; request ids, files and tasks are looked up by this exact string, and
     * download asserts that the app's request carries it.
     */
    private static final String A104 = "http://backend-one.example/media/a104.mp3";
    /**
     * Title of the v203 video as the history and download lists show it; rows are found by this
     * text.
     */
    private static final String V203 = "动物朋友 第3集：小鸭子过河";

    @Test
    public void favouritedFeedAudioIsInTheFavouritesAudioTabMarkedWhilePlaying() {
        MainActivity main = startMain();
        View card = card(main, "今日古诗");
        card.findViewById(R.id.btn_favorite).performClick();
        // Waiting for the star to show selected keeps the following steps from racing the
        // favourite toggle.
        waitUntil(() -> card.findViewById(R.id.btn_favorite).isSelected());
        // Clicking the card itself starts the audio, which the favourites row must later mark as
        // playing.
        card.performClick();
        ((ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(2);
        waitUntil(() -> main.findViewById(R.id.ll_me_like) != null);
        main.findViewById(R.id.ll_me_like).performClick();
        MeFavoriteActivity favourites = follow(main, MeFavoriteActivity.class);
        // Tab 1 of the favourites screen lists the favourited poem under its article title 春晓, not
        // under the card title.
        waitUntil(() -> texts(list(favourites, 1)).contains("春晓"));
        View row = row(list(favourites, 1), 0);
        // The row's pb_playing view turns visible because that audio is the one being played.
        waitUntil(() -> row.findViewById(R.id.pb_playing).getVisibility() == View.VISIBLE);
    }

    @Test
    public void openedArticleIsInTheHistoryUntilRemoved() {
        MainActivity main = startMain();
        card(main, "今日动画").performClick();
        // getNextStartedActivity consumes the intent, so each assert checks the player opened by
        // the click just before it and leaves nothing queued for follow.
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first item inside the 绘本推荐 card is a book; opening it puts it in history tab 2.
        row(card(main, "绘本推荐").findViewById(R.id.rv_card_list), 0).performClick();
        assertEquals(PlayBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_history).performClick();
        MeHistoryActivity history = follow(main, MeHistoryActivity.class);
        // Tab 0 of the history screen is the video tab.
        waitUntil(() -> texts(list(history, 0)).contains(V203));
        row(list(history, 0), 0).findViewById(R.id.btn_remove).performClick();
        waitUntil(() -> !texts(list(history, 0)).contains(V203));
        // Removing the row must also delete the stored kind-102 record, not just hide the row.
        assertFalse(ArticleDataEntity.isExist("v203", "video", 102));
        // A book has no download to delete with its record.
        waitUntil(() -> texts(list(history, 2)).contains("小熊找妈妈"));
        row(list(history, 2), 0).findViewById(R.id.btn_remove).performClick();
        waitUntil(() -> !texts(list(history, 2)).contains("小熊找妈妈"));
        assertFalse(ArticleDataEntity.isExist("b301", "book", 102));
    }

    @Test
    public void historyIsNewestFirstAndTheStarTogglesTheFavourite() {
        MainActivity main = startMain();
        // The same video is opened twice with 第1集 in between, so history must keep one entry and
        // move it to the top.
        card(main, "今日动画").performClick();
        row(card(main, "热门动画").findViewById(R.id.rv_card_list), 0).performClick();
        card(main, "今日动画").performClick();
        View star = card(main, "今日古诗").findViewById(R.id.btn_favorite);
        star.performClick();
        waitUntil(star::isSelected);
        // A second click on the star undoes the favourite, leaving no kind-101 record for a104.
        star.performClick();
        waitUntil(() -> !star.isSelected());
        assertFalse(ArticleDataEntity.isExist("a104", "audio", 101));
        // The three player intents from the clicks above are still queued; clearing them lets
        // follow read the history screen's intent.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_history).performClick();
        MeHistoryActivity history = follow(main, MeHistoryActivity.class);
        waitUntil(() -> texts(list(history, 0)).contains(V203));
        List<String> texts = texts(list(history, 0));
        // indexOf equal to lastIndexOf means V203 appears exactly once despite two openings.
        assertEquals(texts.indexOf(V203), texts.lastIndexOf(V203));
        // Newest first: the second opening of V203 came after 第1集, so V203 must be listed above
        // it.
        assertTrue(texts.indexOf(V203) < texts.indexOf("动物朋友 第1集：小猫钓鱼"));
    }

    @Test
    public void videoDownloadAsksPermissionShowsProgressAndIsListed() throws Exception {
        // Storage is mounted up front so the missing permission is the only thing stopping the
        // first click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        View card = card(main, "今日动画");
        card.findViewById(R.id.btn_down).performClick();
        // Without the permission the click must ask for it and enqueue nothing.
        assertEquals(0, manager().getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission on the application lets the click inside download go through
        // without answering the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(card, "http://backend-one.example/media/v203.mp4");
        main.findViewById(R.id.iv_download).performClick();
        MeDownloadActivity downloads = follow(main, MeDownloadActivity.class);
        waitUntil(() -> texts(list(downloads, 0)).contains(V203));
        // The finished download must also be stored as a kind-103 record.
        assertTrue(ArticleDataEntity.isExist("v203", "video", 103));
    }

    @Test
    public void downloadedAudioPlaysFromTheLocalFileUntilRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        View card = card(main, "今日古诗");
        download(card, A104);
        // Clicking the card after the download should play the local copy rather than the URL.
        card.performClick();
        Uri local = DownloadUtils.getInstance().getUri(main, A104);
        // 34 is the length of the prefix checked here, 10 for the scheme and slashes plus 24 for
        // the authority, so the local file is handed out through that content provider.
        assertEquals("content://com.evtetor.fileprovider", local.toString().substring(0, 34));
        // The MediaPlayer's data source equals the local Uri's, showing playback does not use A104
        // directly.
        assertEquals(DataSource.toDataSource(main, local), shadowOf(AudioPlayer.get().getMediaPlayer()).getDataSource());
        waitUntil(() -> AudioPlayer.get().isPlaying());
        main.findViewById(R.id.iv_download).performClick();
        MeDownloadActivity downloads = follow(main, MeDownloadActivity.class);
        // Downloads tab 1 holds audio, listed under the article title 春晓.
        waitUntil(() -> texts(list(downloads, 1)).contains("春晓"));
        row(list(downloads, 1), 0).findViewById(R.id.btn_remove).performClick();
        // Removing the row deletes the downloaded file as well as its kind-103 record.
        assertFalse(DownloadUtils.getInstance().existFile(A104));
        assertFalse(ArticleDataEntity.isExist("a104", "audio", 103));
    }

    @Test
    public void downloadNeedsStorageIgnoresARepeatAndDropsAFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        View down = card(main, "今日古诗").findViewById(R.id.btn_down);
        // Storage is not mounted yet, so this click must only show the no-storage toast and
        // enqueue nothing.
        down.performClick();
        assertEquals("没有可用的存储空间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager().getRequestCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        down.performClick();
        down.performClick();
        // Two clicks while the first download is pending yield a single request.
        assertEquals(1, manager().getRequestCount());
        // Marking the held request failed makes the app show the failure toast and drop its task,
        // so existTask turns false.
        shadowOf(manager().getRequest(DownloadUtils.getInstance().getDownloadId(A104))).setStatus(DownloadManager.STATUS_FAILED);
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())
                && !DownloadUtils.getInstance().existTask(A104));
    }

    @Test
    public void aReboundCardShowsOnlyItsOwnArticlesDownload() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The card is built alone in a bare activity so binding and rebinding can be checked
        // without the feed.
        ArticleAbstractCardView card = new ArticleTextCardView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        card.setArticleBean(AudioPlayerTest.audio("a104"));
        card.findViewById(R.id.btn_down).performClick();
        // Keeps a104's shadow request to drive its progress after the card has been rebound.
        ShadowDownloadManager.ShadowRequest a104 = shadowOf(manager().getRequest(DownloadUtils.getInstance().getDownloadId(A104)));
        ArticleBean book = new ArticleBean();
        book.articleId = "b399";
        book.articleType = "book";
        // A book article hides the download frame altogether.
        card.setArticleBean(book);
        assertEquals(View.GONE, card.findViewById(R.id.fl_download).getVisibility());
        // Rebinding to audio a199 shows the frame again, now for an article with no download.
        card.setArticleBean(AudioPlayerTest.audio("a199"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.fl_download).getVisibility());

        // Once a104's progress has gone out, the card still shows a199's.
        AtomicBoolean sent = new AtomicBoolean();
        // This extra listener flags when a104's status has been sent out, so the wait below knows
        // the progress reached listeners.
        DownloadUtils.getInstance().attachListener(A104, status -> sent.set(true));
        a104.setTotalSize(200);
        a104.setBytesSoFar(80);
        a104.setStatus(DownloadManager.STATUS_RUNNING);
        waitUntil(sent::get);
        // Idling the main looper runs the UI work queued by that progress before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // The download button stays visible because the card now shows a199, which has no
        // download; a104's 40% must not appear on it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_down).getVisibility());
        // Failing the request clears a104's task, and the wait confirms it is gone.
        a104.setStatus(DownloadManager.STATUS_FAILED);
        waitUntil(() -> !DownloadUtils.getInstance().existTask(A104));
    }

    /**
     * Runs one download for the card from click to completion, checking the card's progress text
     * and the completion toast; permission and mounted storage must already be set, or no request
     * exists for the id.
     */
    static void download(View card, String url) throws Exception {
        card.findViewById(R.id.btn_down).performClick();
        long id = DownloadUtils.getInstance().getDownloadId(url);
        DownloadManager.Request request = manager().getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals(url, shadow.getUri().toString());
        TextView progress = card.findViewById(R.id.tv_down_progress);
        // 80 of 200 bytes gives 80 * 100 / 200 = 40, the percentage the card must show.
        shadow.setTotalSize(200);
        shadow.setBytesSoFar(80);
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        waitUntil(() -> "40%".equals(progress.getText().toString()));
        // The file is written at the request's destination before success is reported, so
        // existFile and local playback find a real 200-byte file.
        Files.write(new File(shadow.getDestination().getPath()).toPath(), new byte[200]);
        shadow.setBytesSoFar(200);
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitUntil(() -> "已下载".equals(progress.getText().toString()));
        // The completion broadcast is sent by hand, addressed to the app's package and carrying
        // the request id; the app answers with the 下载完成 toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage("com.evtetor").putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    static ShadowDownloadManager manager() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Waits until the feed holds more than one card, matches titles in the adapter's data rather
     * than on screen, and returns the bound row at that position; an unknown title fails with the
     * title as the message.
     */
    static View card(MainActivity main, String title) {
        waitUntil(() -> main.findViewById(R.id.rv_list) != null
                && ((RecyclerView) main.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1);
        RecyclerView feed = main.findViewById(R.id.rv_list);
        List<CardBean> cards = ((CardAdapter) feed.getAdapter()).getData();
        for (int i = 0; i < cards.size(); i++) {
            if (title.equals(cards.get(i).title)) {
                return row(feed, i);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Selects the tab, then waits for that tab's fragment to have a view before reading its
     * rv_list; tab indices are positions in both mViewPager and mFragments.
     */
    static RecyclerView list(MeAbstractActivity activity, int tab) {
        activity.mViewPager.setCurrentItem(tab);
        waitUntil(() -> activity.mFragments.get(tab).getView() != null);
        return activity.mFragments.get(tab).getView().findViewById(R.id.rv_list);
    }
}
