/*
 * Tests the queue logic of the AudioPlayer singleton: wrapping positions, stepping by play mode,
 * deleting tracks, playing again after a failed or stopped load, and pausing on audio focus loss.
 * Every test first empties the queue, since the singleton keeps its state between tests. Each
 * track from audio() has one 60-second source, so running the main looper 61 seconds plays a track
 * to its end under ShadowMediaPlayer. assertPlaying idles the looper before checking, so posted
 * prepare and start work has run.
 */
package com.evtetor.media.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.evtetor.AppTest;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudioPlayerTest extends AppTest {
    private final AudioPlayer mPlayer = AudioPlayer.get();
    /**
     * Three tracks whose titles and ids are A, B and C, giving positions 0, 1 and 2.
     */
    private final List<ArticleBean> mList = Arrays.asList(audio("A"), audio("B"), audio("C"));

    @Before
    public void emptyQueue() {
        mPlayer.deleteAll();
    }

    @Test
    public void playWrapsAndStepsByMode() {
        mPlayer.addArticleList(null, mList);
        // A null start article plays from position 0.
        assertPlaying(0);
        // Positions wrap: with three tracks play(-1) selects 2, play(3) selects 0, and prev from 0
        // goes to 2.
        mPlayer.play(-1);
        assertPlaying(2);
        mPlayer.play(3);
        assertPlaying(0);
        mPlayer.prev();
        assertPlaying(2);
        mPlayer.next();
        assertPlaying(0);
        // In the default mode, reaching the end of track 0 plays track 1.
        playToEnd();
        assertPlaying(1);

        // In SINGLE mode next still steps from 1 to 2, but the end of a track plays that same
        // track again.
        mPlayer.setRepeatMode(PlayModeEnum.SINGLE);
        mPlayer.next();
        assertPlaying(2);
        playToEnd();
        assertPlaying(2);

        mPlayer.setRepeatMode(PlayModeEnum.SHUFFLE);
        // In SHUFFLE the chosen track is random, so only membership and playback are checked.
        mPlayer.prev();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mList.contains(mPlayer.getPlayArticleBean()) && mPlayer.getMediaPlayer().isPlaying());
    }

    @Test
    public void deleteMovesOnAndDeleteAllResets() {
        // Starting at B: deleting the current track plays C, now at position 1; deleting A shifts
        // C to 0; deleting C leaves the player idle with no article.
        mPlayer.addArticleList(mList.get(1), mList);
        assertPlaying(1);
        mPlayer.delete(mList.get(1));
        assertPlaying(1, "C");
        mPlayer.delete(mList.get(0));
        assertPlaying(0, "C");
        mPlayer.delete(mList.get(2));
        assertTrue(mPlayer.isIdle());
        assertNull(mPlayer.getPlayArticleBean());

        mPlayer.addArticleList(null, mList);
        assertPlaying(0);
        // deleteAll clears the queue and resets state, so adding the list again plays from 0.
        mPlayer.deleteAll();
        assertTrue(mPlayer.isIdle() && mPlayer.getArticleList().isEmpty());
        mPlayer.addArticleList(null, mList);
        assertPlaying(0);
    }

    @Test
    public void aFailedOrStoppedLoadPlaysWhenAskedAgain() {
        mPlayer.addArticleList(null, mList);
        assertPlaying(0);
        // An IOException registered for B's source makes the load started by next() fail, leaving
        // the player stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mList.get(1).audios.get(0).audioSrc), new IOException("unreadable"));
        mPlayer.next();
        assertFalse(mPlayer.isPlaying());
        ShadowMediaPlayer.resetStaticState();
        knowAllMedia();
        // With the error cleared, playPause loads the same track again instead of moving on.
        mPlayer.playPause();
        assertPlaying(1);
        // A tap while preparing stops; the next tap loads the track again.
        mPlayer.next();
        mPlayer.playPause();
        // isIdle here is the stop that the comment above describes.
        assertTrue(mPlayer.isIdle());
        mPlayer.playPause();
        assertPlaying(2);
    }

    @Test
    public void focusLossPauses() {
        mPlayer.addArticleList(null, mList);
        assertPlaying(0);
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Delivers a transient focus loss to the listener of the last focus request; the player
        // must pause and the MediaPlayer stop playing.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(mPlayer.isPausing() && !mPlayer.getMediaPlayer().isPlaying());
    }

    private void assertPlaying(int position) {
        assertPlaying(position, mList.get(position).title);
    }

    private void assertPlaying(int position, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, mPlayer.getPlayPosition());
        assertEquals(title, mPlayer.getPlayArticleBean().title);
        assertTrue(mPlayer.isPlaying() && mPlayer.getMediaPlayer().isPlaying());
    }

    private static void playToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /**
     * Public so other tests can queue tracks; the source URL is built from the title, and the
     * 60-second duration matches the 61-second idle in playToEnd.
     */
    public static ArticleBean audio(String title) {
        AudioBean audioBean = new AudioBean();
        audioBean.audioSrc = "http://backend-one.example/media/" + title + ".mp3";
        audioBean.duration = 60L;
        ArticleBean article = new ArticleBean();
        article.articleId = title;
        article.articleType = "audio";
        article.title = title;
        article.audios = Collections.singletonList(audioBean);
        return article;
    }
}
