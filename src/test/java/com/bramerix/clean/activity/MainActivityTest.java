/*
 * Checks the main screen. The rate prompt appears only after four recorded cleans. The device tab
 * lists the screen size, the system release and a CPU entry with a cores label. A tools fragment
 * that was detached and attached again still wires up its items. Each test builds MainActivity
 * with a tab extra, lets the looper run, reads views or fragments, and then destroys the
 * controller.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.bramerix.clean.deviceinfo.AdvancedToolsFragment;
import com.bramerix.clean.model.bean.InfoItem;
import com.mera.eomqi.supercleaner.R;

import com.bramerix.rate.RatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The count lives in RatePrefs for the application context, so it persists across the two
     * activity instances built within one test.
     */
    private static void cleans(int times) {
        for (int i = 0; i < times; i++) {
            RatePrefs.addCleanTimes(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void theRatePromptWaitsForFourCleans() {
        // After three cleans and 5 s of looper time there is no dialog. A fourth clean followed by
        // a new activity brings the dialog, which places the threshold at exactly four.
        cleans(3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.pause().stop().destroy();

        cleans(1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        main.pause().stop().destroy();
    }

    @Test
    public void theDeviceTabListsWhatTheDeviceIsMadeOf() {
        // mainpageTab 1 opens the device tab. Rows are keyed by their displayed name, so the
        // checks do not depend on row order.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mainpageTab", 1)).setup();
        MainActivity activity = main.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView general = (ListView) activity.findViewById(R.id.general_list);
        Map<String, String> rows = new HashMap<String, String>();
        for (int i = 0; i < general.getAdapter().getCount(); i++) {
            InfoItem item = (InfoItem) general.getAdapter().getItem(i);
            rows.put(item.getName(), item.getDescription());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The screen row is formatted as width "x" height in pixels from the display metrics, and
        // the system row equals Build.VERSION.RELEASE.
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, rows.get(activity.getString(R.string.screen)));
        assertEquals(Build.VERSION.RELEASE, rows.get(activity.getString(R.string.system)));
        assertTrue(rows.get(activity.getString(R.string.cpu)).contains(activity.getString(R.string.cores).trim()));
        main.pause().stop().destroy();
    }

    @Test
    public void theToolsTabComesBackAfterItsViewWasDropped() {
        // mainpageTab 2 opens the tools tab. The loop keeps the last AdvancedToolsFragment it
        // finds among the manager's fragments.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mainpageTab", 2)).setup();
        FragmentManager manager = main.get().getSupportFragmentManager();
        Fragment tools = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AdvancedToolsFragment) {
                tools = fragment;
            }
        }
        // Detaching destroys the fragment's view and attaching builds a new one, with commitNow
        // applying each step at once. The click on the new view must still start
        // PowerBoostActivity, which shows its listeners are bound to every new view.
        manager.beginTransaction().detach(tools).commitNow();
        manager.beginTransaction().attach(tools).commitNow();
        tools.getView().findViewById(R.id.layout_power_boost_item).performClick();
        assertEquals(PowerBoostActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
    }
}
