/*
 * Checks the main screen's update check end to end against a local HTTP server process whose reply
 * the tests rewrite between steps. startServer launches the server once for the class with an info
 * file and a 300 KiB zero-filled APK; serve rewrites the JSON reply; start stores the check
 * address in global settings, builds MainActivity and waits for the check. The tests cover
 * offering a version only once, offering a forced update again even when the server cannot be
 * reached, and downloading with progress into update.apk before the install intent. All state is
 * static and shared by the tests of the class.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.view.dialog.UpdateDialog;
import com.bramerix.util.DateStringUtil;
import com.mera.eomqi.supercleaner.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static File info;
    private static Process server;
    private static String address;

    /** Starts the update server stand-in on this machine, answering from a file the tests write. */
    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        info = new File(dir, "info.json");
        File apk = new File(dir, "app.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // 300 * 1024 = 307200 bytes, the exact length the download test later expects in
        // update.apk.
        out.write(new byte[300 * 1024]);
        out.close();
        server = new ProcessBuilder("python3", "stubs/update-server/update_server.py",
                info.getPath(), apk.getPath(), "0").start();
        // Blocks until the server prints its first line; everything from the first "http" onward
        // is kept as the base address that serve and the tests append paths to.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        address = line.substring(line.indexOf("http"));
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process once every test in the class has run.
        server.destroy();
    }

    private static void serve(int version, boolean force) throws Exception {
        // For serve(2, false) the file holds {"version": 2, "force": false, "url":
        // "<address>/download"}; each call replaces the previous reply.
        Files.write(info.toPath(), String.format("{\"version\": %d, \"force\": %b, \"url\": \"%s/download\"}",
                version, force, address).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the main screen, with the update address set when one is given; waits for the check. */
    private static ActivityController<MainActivity> start(String updateUrl) throws Exception {
        // A null address leaves the stored update_url as it is, so later starts reuse it.
        if (updateUrl != null) {
            ApplicationEx.getInstance().getGlobalSettingPreference().edit().putString("update_url", updateUrl).commit();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs at most 50 rounds of 100 ms, about five seconds, while the setting holds
        // "last_check_update"; sleeping gives the request thread time, and idling delivers what it
        // posts to the main looper.
        for (int i = 0; i < 50 && ApplicationEx.getInstance().getGlobalSettingPreference().contains("last_check_update"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more second of looper time runs whatever the check posted last, such as showing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndTheSameVersionAgainIsNot() throws Exception {
        serve(2, false);
        ActivityController<MainActivity> main = start(address + "/check");
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof UpdateDialog && offered.isShowing());
        // last_shown_version records the offered version, which is why a second start with the
        // same reply shows nothing new.
        assertEquals(2, ApplicationEx.getInstance().getGlobalSettingPreference().getInt("last_shown_version", 0));
        offered.dismiss();
        main.pause().stop().destroy();

        main = start(null);
        // assertSame holds only if no dialog was shown after the first one.
        assertSame(offered, ShadowDialog.getLatestDialog());
        main.pause().stop().destroy();

        // Each check asks the update address that was set once, not the cached download address.
        serve(3, false);
        main = start(null);
        Dialog newer = ShadowDialog.getLatestDialog();
        assertTrue(newer != offered && newer.isShowing());
        // The stored update_url is left unchanged by the checks.
        assertEquals(address + "/check", ApplicationEx.getInstance().getGlobalSettingPreference().getString("update_url", ""));
        main.pause().stop().destroy();
    }

    @Test
    public void aForcedUpdateFoundOnceIsOfferedAgainOnTheNextStart() throws Exception {
        serve(3, true);
        ActivityController<MainActivity> main = start(address + "/check");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof UpdateDialog && first.isShowing());
        first.dismiss();
        main.pause().stop().destroy();

        // With the server down, the check fails and is not retried the same day.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putString("update_url", "http://127.0.0.1:" + closed.getLocalPort() + "/check").commit();
        // No polling here: one fixed second of real time, then one second of looper time.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog again = ShadowDialog.getLatestDialog();
        // The forced offer appears again as a new dialog although the request failed.
        assertTrue(again != first && again instanceof UpdateDialog && again.isShowing());
        // After the failed attempt last_check_update holds today's date string.
        assertEquals(DateStringUtil.getDateStringForToday(),
                ApplicationEx.getInstance().getGlobalSettingPreference().getString("last_check_update", ""));
        main.pause().stop().destroy();
    }

    @Test
    public void updateDownloadsWithProgressThenAsksTheSystemToInstall() throws Exception {
        serve(2, false);
        ActivityController<MainActivity> main = start(address + "/check");
        Dialog offered = ShadowDialog.getLatestDialog();
        // Accepting starts the download; the loop waits up to 50 rounds of 100 ms for the dialog
        // to close.
        offered.findViewById(R.id.dialog_ok).performClick();
        for (int i = 0; i < 50 && offered.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(offered.isShowing());
        // The closed dialog's message still shows the last progress, formatted with 100.
        assertEquals(main.get().getString(R.string.update_downloading, 100),
                ((TextView) offered.findViewById(R.id.dialog_message)).getText().toString());
        // The install intent is read from the application's queue, not the activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(300 * 1024, new File(main.get().getExternalFilesDir(null), "update.apk").length());
        main.pause().stop().destroy();
    }
}
