package com.evtetor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtetor.server.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: one backend replacement for the whole run, reached through
 * the proxy setting, and a wait that runs the main looper while answers come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server lives in a static field, so it starts once per run and is shared by every
        // test class after the first.
        if (sServer == null) {
            sServer = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
            // The X5 SDK's own requests stay on this machine too.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sServer.getPort()));
        }
        // Both failure modes are reset for each class, so a class that ends with the server
        // failing does not affect the next one.
        sServer.setFailing(false);
        sServer.setDropping(false);
    }

    /** Every media source plays as a one-minute track that is ready at once. */
    @Before
    public void knowAllMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A finger's pull down from near the top of the view, given to the view. */
    protected static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // All four events share timestamp t at x=100. y goes 50, 100, 600, 600, a 550-pixel
            // pull with two moves before release.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so work already queued can satisfy the condition
            // on the first round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline uses wall-clock time, and the condition is tested once more after it
            // passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The sleep gives background threads real time to post their answers back to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
