/*
 * Covers the audio screens: the album page opened by a router link, PlayAudioActivity with lyrics,
 * mode button and favourites, the play bar on MeHistoryActivity, the queue dialog fragment, and
 * ArticleDataEntity records. Screens are opened through RouterUtils.navigation and built from the
 * intent the application recorded, read back by next(). Every test first empties the singleton
 * AudioPlayer. Album 501 supplies five tracks; album() loads them through the album screen so
 * tests can queue them directly.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtetor.AppTest;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.PlayModeEnum;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.callback.FindMultiCallback;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.wcy.lrcview.LrcView;

public class AudioScreensTest extends AppTest {
    private final AudioPlayer mPlayer = AudioPlayer.get();

    @Before
    public void emptyQueue() {
        mPlayer.deleteAll();
    }

    @Test
    public void albumPlayAllShowsTrackLyricsAndFavourite() {
        // A full link with a host and the path-only form at later calls both lead to
        // AlbumAudioActivity.
        RouterUtils.navigation("http://k.adline.com.cn/album/audio?album_id=501");
        AlbumAudioActivity album = next(AlbumAudioActivity.class);
        waitUntil(() -> "经典儿歌".equals(text(album, R.id.tv_album_title)));
        album.findViewById(R.id.tv_play_all).performClick();

        PlayAudioActivity screen = next(PlayAudioActivity.class);
        LrcView lrc = screen.findViewById(R.id.lrc_view_single);
        waitUntil(lrc::hasLrc);
        assertEquals("小星星", text(screen, R.id.tv_title));
        // Play all queues every track of the album.
        assertEquals(5, mPlayer.getArticleList().size());
        assertTrue(mPlayer.isPlaying());
        View favourite = screen.findViewById(R.id.iv_favorite);
        assertFalse(favourite.isSelected());
        favourite.performClick();
        waitUntil(favourite::isSelected);
        // Favouriting saves a record keyed by article id, type "audio" and 101; a second click
        // deletes it.
        assertTrue(ArticleDataEntity.isExist("a101", "audio", 101));
        favourite.performClick();
        waitUntil(() -> !favourite.isSelected());
        assertFalse(ArticleDataEntity.isExist("a101", "audio", 101));
    }

    @Test
    public void failedAlbumOffersRetryAndPlaysNothingMeanwhile() {
        sServer.setFailing(true);
        RouterUtils.navigation("/album/audio?album_id=501");
        AlbumAudioActivity album = next(AlbumAudioActivity.class);
        View root = album.getWindow().getDecorView();
        waitUntil(() -> ScreenTest.texts(root).contains("加载失败，点击重试"));
        // While the album has failed to load, play all queues nothing.
        album.findViewById(R.id.tv_play_all).performClick();
        assertTrue(mPlayer.getArticleList().isEmpty());
        sServer.setFailing(false);
        ScreenTest.click(root, "加载失败，点击重试");
        waitUntil(() -> "经典儿歌".equals(text(album, R.id.tv_album_title)));
    }

    @Test
    public void modesCycleAndLyricTapSeeks() {
        PlayAudioActivity screen = playScreen();
        ImageView mode = screen.findViewById(R.id.iv_mode);
        // Each click moves to the next mode in this order, and the icon's drawable level matches
        // the mode's value.
        for (PlayModeEnum expected : new PlayModeEnum[]{PlayModeEnum.SHUFFLE, PlayModeEnum.SINGLE, PlayModeEnum.LOOP}) {
            mode.performClick();
            assertEquals(expected, mPlayer.getRepeatMode());
            assertEquals(expected.value(), mode.getDrawable().getLevel());
        }

        LrcView lrc = screen.findViewById(R.id.lrc_view_single);
        waitUntil(() -> lrc.hasLrc() && lrc.getHeight() > 0);
        // Pausing first makes the resume caused by the lyric tap observable.
        mPlayer.pausePlayer();
        // The tap falls 32 scaled pixels below the view's middle; the line there seeks to 22500 ms
        // and playback resumes.
        float y = lrc.getHeight() / 2f + 32 * screen.getResources().getDisplayMetrics().scaledDensity;
        long now = SystemClock.uptimeMillis();
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22500, mPlayer.getAudioPosition());
        assertTrue(mPlayer.isPlaying());
    }

    @Test
    public void playBarFollowsPlayer() {
        Activity history = Robolectric.buildActivity(MeHistoryActivity.class).setup().get();
        View bar = history.findViewById(R.id.audio_control_view);
        View play = bar.findViewById(R.id.iv_play_bar_play);
        mPlayer.addArticleList(null, album());
        // Two seconds of playback must show at least 1500 on the progress bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("小星星", text(bar, R.id.tv_play_bar_title));
        assertTrue(play.isSelected());
        assertTrue(((ProgressBar) bar.findViewById(R.id.pb_play_bar)).getProgress() >= 1500);
        // The bar's play button pauses the player and clears its own selected state.
        play.performClick();
        assertFalse(mPlayer.isPlaying() || play.isSelected());
        bar.findViewById(R.id.iv_play_bar_next).performClick();
        assertEquals("两只老虎", text(bar, R.id.tv_play_bar_title));
        mPlayer.deleteAll();
        // An empty queue puts the app name back as the bar's title.
        assertEquals(history.getString(R.string.app_name), text(bar, R.id.tv_play_bar_title));
    }

    @Test
    public void queueDialogPlaysDeletesAndClears() {
        PlayAudioActivity screen = playScreen();
        screen.findViewById(R.id.iv_play_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The queue dialog is found by the fragment tag, used as it stands.
        DialogFragment queue = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("playlistframent");
        RecyclerView rows = queue.getDialog().findViewById(R.id.play_list);
        // More than two rows must exist so that position 2 has a view holder to click.
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 2);

        // The repeat label cycles the mode; the first click shows the shuffle label.
        queue.getDialog().findViewById(R.id.tv_repeat_title).performClick();
        assertEquals(screen.getString(R.string.mode_shuffle), text(queue.getDialog().getWindow().getDecorView(), R.id.tv_repeat_title));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, mPlayer.getPlayPosition());
        // Deleting row 0 while row 2 plays leaves four tracks and the same track playing; the 600
        // ms idle lets the removal finish.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_list_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(4, mPlayer.getArticleList().size());
        assertEquals("拔萝卜", mPlayer.getPlayArticleBean().title);
        assertEquals(4, rows.getAdapter().getItemCount());

        queue.getDialog().findViewById(R.id.tv_delete_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming delete-all empties the queue, stops the player and clears the list's adapter.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mPlayer.getArticleList().isEmpty() && mPlayer.isIdle());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void recordsAreKeptPerType() {
        ArticleBean article = album().get(0);
        // The same article is saved under 101 and 102; deleting the 101 record must leave the 102
        // one alone, which the async query then finds alone.
        new ArticleDataEntity(article, 101).save();
        new ArticleDataEntity(article, 102).save();
        ArticleDataEntity.delete(article.articleId, "audio", 101);
        assertFalse(ArticleDataEntity.isExist(article.articleId, "audio", 101));
        List<ArticleDataEntity> found = new ArrayList<>();
        ArticleDataEntity.findAsync("audio", 102).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                // The query returns a raw list, so the cast to ArticleDataEntity is unchecked.
                found.addAll((List<ArticleDataEntity>) list);
            }
        });
        waitUntil(() -> !found.isEmpty());
        assertEquals(1, found.size());
        assertEquals("小星星", found.get(0).getArticleBean().title);
    }

    private PlayAudioActivity playScreen() {
        mPlayer.addArticleList(null, album());
        return Robolectric.buildActivity(PlayAudioActivity.class).setup().get();
    }

    private static List<ArticleBean> album() {
        RouterUtils.navigation("/album/audio?album_id=501");
        AlbumAudioActivity album = next(AlbumAudioActivity.class);
        // The album's data is read from the activity's field, so the wait is for the loaded bean,
        // not for the views.
        waitUntil(() -> album.mAlbumBean != null);
        return album.mAlbumBean.artilces;
    }

    private static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // recorded start, and a start of another activity fails the class check.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
