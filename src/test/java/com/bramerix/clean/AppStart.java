/*
 * Drives the app in a Robolectric test from its first screen. It first writes preferences taken
 * from system properties, then builds the splash screen, and settle runs the main looper and
 * follows every screen started until none is. Taps then act on front, which prefers a showing
 * dialog over the screen, and settle runs again after each tap. Finally printText dumps the
 * visible text and the front window is drawn to a PNG.
 */
package com.bramerix.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.clean.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start, and no more: opens the launcher screen, runs the main looper through
 * its delays, follows each screen it starts, and prints and photographs the screen it ends on.
 * -Dtaps=id1,id2 taps those views (by id name) in turn on the screen shown, as a user would.
 * -Dpref.key=value puts a setting into the app's preferences before it starts.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                // Strips the "pref." prefix, so -Dpref.theme=3 stores "3" under "theme", always as
                // a string. commit writes the value before the splash screen can read it.
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString(name.substring(5), System.getProperty(name)).commit();
            }
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity = settle(activity);
        String taps = System.getProperty("taps", "");
        for (String name : taps.split(",")) {
            // Skips empty names, such as those from an unset taps property or a trailing comma.
            if (name.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            // Searches the front window so that buttons in a showing dialog can be tapped.
            View view = front(activity).findViewById(id);
            System.out.println("tap " + name + (view == null ? " (not on this screen)" : ""));
            if (view != null) {
                view.performClick();
                // A tap may start another screen, which settle follows before the next tap is
                // looked up.
                activity = settle(activity);
            }
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = front(activity);
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("dialog in front:");
        }
        printText(root, "");
        // At least 1 by 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the file is overwritten on each run.
        File out = new File("target/start.png");
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The window in front: a dialog that is showing, else the screen's own. */
    private static View front(Activity activity) {
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
    }

    /**
     * Waits a moment for the screen's worker threads, runs the looper for 10 s of app time, then
     * opens the screen the current one started.
     */
    private static Activity settle(Activity activity) throws InterruptedException {
        while (true) {
            // The real-time sleep lets background threads post their results before the virtual
            // clock moves forward, so that delayed posts due within 10 s run.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as implicit ones meant for other apps, are logged
            // and passed over; only explicit screens are followed.
            while (next != null && next.getComponent() == null) {
                System.out.println("asked the system for: " + next);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                return activity;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                // The previous screen is left as it is, and the loop goes on until a screen starts
                // nothing.
                activity = controller.setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void printText(View view, String indent) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), indent);
            }
        }
    }
}
