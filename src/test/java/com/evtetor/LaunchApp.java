/*
 * Starts the app the way the home screen would. launch grants permissions, resolves the package's
 * launch intent, builds that activity and waits until it finishes. It then builds the activity it
 * started. find and settle are shared helpers that other tests call. find walks a view tree, and
 * settle runs the main looper against the clock. The start test waits for a feed list of more than
 * three rows and settles for a second. It then prints the texts that are on screen and draws the
 * decor view into a PNG. Native graphics mode and the fixed qualifiers give a real drawing at a
 * fixed screen size.
 */
package com.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

/**
 * The start (README "Start"): the manifest's launcher, followed to the main screen, whose visible
 * texts are printed and whose picture goes to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LaunchApp extends AppTest {

    /** Grants what a user would, starts the launcher and returns the main activity it opens. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Resolved from the manifest's launcher entry, so a change of launcher activity needs no
        // edit here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash hands over by finishing; the intent it started names the next screen.
        waitUntil(splash::isFinishing);
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
    }

    /** The views of a type under root (root included), only those on screen when shown is set. */
    static <T extends View> List<T> find(View root, Class<T> type, boolean shown) {
        List<T> out = new ArrayList<>();
        // A view is kept only if it is of the type and, when shown is set, actually shown, which
        // also excludes views under hidden parents.
        if (type.isInstance(root) && (!shown || root.isShown())) {
            out.add(type.cast(root));
        }
        // The instanceof test in the loop condition ends the loop at once for plain views;
        // children follow root in index order, depth first.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) root).getChildAt(i), type, shown));
        }
        return out;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        return find(root, type, true);
    }

    /** Runs the main looper, frames included, for about ms milliseconds. */
    static void settle(int ms) throws InterruptedException {
        // One step per started 20 ms: settle(500) takes 25 steps, and settle(30) takes two, which
        // is 40 ms.
        for (int i = 0; i < ms; i += 20) {
            // idleFor advances the main looper's clock and runs what falls due; the real sleep
            // gives background threads wall time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        View decor = main.getWindow().getDecorView();
        // More than three rows in any list means the feed has loaded.
        waitUntil(() -> find(decor, RecyclerView.class).stream().anyMatch(rv -> rv.getChildCount() > 3));
        settle(1000);
        Rect rect = new Rect();
        System.out.println("Screen " + main.getClass().getName() + ":");
        for (TextView text : find(decor, TextView.class)) {
            // getGlobalVisibleRect is false for views wholly off screen; rect is reused, and its
            // contents are not read.
            if (text.length() > 0 && text.getGlobalVisibleRect(rect)) {
                System.out.println("  " + text.getText());
            }
        }
        // Decor size in pixels: 360 by 720 dp at xhdpi (2x) is about 720 by 1440.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
