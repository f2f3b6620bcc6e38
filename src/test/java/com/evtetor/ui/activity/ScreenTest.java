/*
 * Shared helpers for screen tests: startMain brings up the main activity, follow opens the
 * activity it launched next, and row, texts and click find and act on views. The helpers wait
 * through waitUntil instead of assuming the UI is ready, and follow consumes the started intent it
 * checks.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetor.AppTest;
import com.evtetor.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

abstract class ScreenTest extends AppTest {

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.fl_search) != null);
        return main;
    }

    /**
     * Fails if the next started intent names another class, and builds the new activity from that
     * same intent so it receives its extras.
     */
    static <A extends Activity> A follow(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Collects text depth first in child order; a null or hidden view contributes nothing, and
     * neither does anything beneath it.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null && view.isShown()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks every shown TextView in the tree whose text matches exactly, so duplicate labels are
     * all clicked.
     */
    static void click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Scrolls first so the list binds a holder for the position, then returns that holder's item
     * view.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
