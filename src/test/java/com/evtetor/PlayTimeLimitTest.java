/*
 * Drives MainActivity to test two parental features: a play-time limit picked from a spinner on
 * the pager's third page, and ParentalControDialog, which asks for the product of two factors.
 * Time moves only through idleFor, which runs the main looper forward by whole seconds, so
 * timer-driven dialogs fire at exact points. The limit test queues audio, lets the limit expire
 * and then dismisses the SlideDialog with synthetic drags. The dialog test reads both factors from
 * the screen, taps digits on a RecyclerView keypad, and records listener callbacks in a list to
 * see which one fired.
 */
package com.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.AudioPlayerTest;
import com.evtetor.ui.activity.MainActivity;
import com.evtetor.widget.ParentalControDialog;
import com.evtetor.widget.SlideDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayTimeLimitTest extends AppTest {

    @Test
    public void limitPausesPlayerAndSlideRestartsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager's fragments must be attached before setCurrentItem(2) can bring up the page
        // that holds the play-time spinner.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > 1);
        ((ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(2);
        waitUntil(() -> main.findViewById(R.id.spinner_play_time) != null);
        Spinner spinner = main.findViewById(R.id.spinner_play_time);
        // Two queued tracks mean the player is playing when the limit runs out, so the pause can
        // be observed.
        AudioPlayer.get().addArticleList(null, Arrays.asList(AudioPlayerTest.audio("A"), AudioPlayerTest.audio("B")));

        // Choosing item 1 starts the limit; the checks below show it runs 900 seconds: still
        // playing after 899, dialog shown and player pausing after 900.
        spinner.setSelection(1);
        idleFor(899);
        assertTrue(AudioPlayer.get().isPlaying());
        idleFor(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SlideDialog && dialog.isShowing());
        // The dialog's context wraps the activity itself, so the dialog belongs to MainActivity
        // rather than the application.
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(AudioPlayer.get().isPausing());

        View slider = dialog.findViewById(R.id.sl_alarm);
        // The track must be wider than twice its height so that a drag to half the width is
        // clearly short of the end.
        assertTrue(slider.getWidth() > 2 * slider.getHeight());
        // A press at half the height from the left edge, dragged to half the width and released,
        // must leave the dialog showing.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        idleFor(1);
        assertTrue(dialog.isShowing());
        // The same drag carried to the full width dismisses the dialog.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth());
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth());
        idleFor(0);
        assertFalse(dialog.isShowing());
        // Another 900 seconds after dismissal brings up a new dialog, so the limit starts over
        // after each slide.
        idleFor(900);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        // Item 0 turns the limit off: the latest dialog is captured after one second and is still
        // the latest after 1000 more, so no dialog appeared.
        spinner.setSelection(0);
        idleFor(1);
        Dialog last = ShadowDialog.getLatestDialog();
        idleFor(1000);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void parentalDialogChecksTheProductDigitByDigit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        ParentalControDialog dialog = parental(main, results);
        // Each pass taps (product + 1) % 10, which is never the one-digit product, so it is a
        // wrong answer; the loop needs wrong answers to bring new factors until the product has
        // two digits. Example: 3 × 2 = 6 taps 7.
        while (product(dialog) < 10) {
            tap(dialog, (product(dialog) + 1) % 10);
        }
        String product = String.valueOf(product(dialog));
        // A correct first digit stays in the result field as a partial answer.
        tap(dialog, product.charAt(0) - '0');
        assertEquals(product.substring(0, 1), text(dialog, R.id.tv_result));
        // A wrong second digit clears the field; for a product of 42 this taps 3.
        tap(dialog, (product.charAt(1) - '0' + 1) % 10);
        assertEquals("", text(dialog, R.id.tv_result));
        // The product is read again because the wrong answer may have changed the factors.
        for (char digit : String.valueOf(product(dialog)).toCharArray()) {
            tap(dialog, digit - '0');
        }
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("success"), results);

        ParentalControDialog closed = parental(main, results);
        // The cancel icon reports giveUp; the list keeps the earlier success, so both callbacks
        // arrive in order.
        closed.findViewById(R.id.iv_cancel).performClick();
        idleFor(0);
        assertEquals(Arrays.asList("success", "giveUp"), results);
    }

    /**
     * Attaches a listener that appends "success" or "giveUp" to the shared list, shows the dialog
     * and runs the tasks due now so its views exist.
     */
    private static ParentalControDialog parental(MainActivity main, List<String> results) {
        ParentalControDialog dialog = new ParentalControDialog(main);
        dialog.setOnCalculateResultListener(new ParentalControDialog.CalculateResultListener() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void giveUp() {
                results.add("giveUp");
            }
        });
        dialog.show();
        idleFor(0);
        return dialog;
    }

    private static int product(Dialog dialog) {
        // Parses both factor TextViews as integers; text that is not a whole number throws
        // NumberFormatException.
        return Integer.parseInt(text(dialog, R.id.tv_factor_one)) * Integer.parseInt(text(dialog, R.id.tv_factor_two));
    }

    private static void tap(Dialog dialog, int digit) {
        RecyclerView digits = dialog.findViewById(R.id.rv_select_result);
        // The keypad holds 1 to 9 at positions 0 to 8 and 0 at position 9: digit 7 maps to
        // position 6, digit 0 to position 9.
        digits.findViewHolderForAdapterPosition(digit == 0 ? 9 : digit - 1).itemView.performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y is the vertical middle, and the meta state is
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static void idleFor(long seconds) {
        // idleFor(0) runs only the tasks that are already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
