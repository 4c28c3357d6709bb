/*
 * Checks two things on the game boost screen. Tapping the shortcut row sends exactly one launcher
 * shortcut broadcast that targets GameBoostShortcutActivity, and the grid lists only packages
 * whose category marks them as games. The static install helper fakes each app in Robolectric's
 * package manager before the activity is built. The grid test also starts AppService and then
 * pumps both real time and the main looper, so that the grid holds items by the time it is read.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.bramerix.clean.service.AppService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameBoostActivityTest {

    /**
     * Registers the package and also a launcher ResolveInfo for an ACTION_MAIN/CATEGORY_LAUNCHER
     * intent limited to that package. Without the second step, a query for the package's launcher
     * entry finds nothing. The category is stored on the ApplicationInfo that both records share,
     * so the game and non-game cases differ only by that field.
     */
    private static void install(String packageName, int category) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.category = category;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void theShortcutRowAddsTheGamesShortcutOnceAndSaysSo() {
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        activity.findViewById(R.id.shortcut).performClick();
        int shortcuts = 0;
        // Every INSTALL_SHORTCUT broadcast is counted, so a second send from the same tap makes
        // the count 2 and fails the check below.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                shortcuts++;
                Intent target = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(GameBoostShortcutActivity.class.getName(), target.getComponent().getClassName());
            }
        }
        assertEquals(1, shortcuts);
        // After the tap, a dialog reports the result and the row hides itself with GONE.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.shortcut).getVisibility());
    }

    @Test
    public void theFirstRunAddsTheInstalledGamesOnly() throws Exception {
        install("com.example.racing", ApplicationInfo.CATEGORY_GAME);
        install("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        // AppService is created and started before the activity, so the activity runs next to a
        // live service instance.
        Robolectric.setupService(AppService.class);

        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        // This loop runs 30 rounds of 100 ms of real sleep plus 100 ms of looper time, which gives
        // about 3 s of each. idleFor only moves the scheduler clock, so the sleep gives background
        // threads real time to post their results.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        GridView grid = (GridView) activity.findViewById(R.id.boost_games);
        int games = 0;
        // Each item must not be the productivity app, and the game must appear exactly once, so a
        // duplicate row fails just as a missing one does.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if ("com.example.racing".equals(((GameBoostActivity.AppItem) item).packageName)) {
                games++;
            }
            assertEquals(false, "com.example.notes".equals(((GameBoostActivity.AppItem) item).packageName));
        }
        assertEquals(1, games);
    }
}
