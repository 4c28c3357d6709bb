/*
 * Drives GetPermissionBackActivity with its "open" and "from" extras, one test per permission
 * kind. An EventBus subscriber records what the activity posts, in the order it arrives. Each test
 * reads the settings request the activity starts, then feeds a result back to it. For
 * accessibility the activity waits on the settings screen. For usage access it tells the app lock
 * when access is still blocked. For notification access that is already granted, it finishes
 * without opening settings.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.bramerix.clean.model.event.AccessibilityCheckEvent;
import com.bramerix.clean.model.event.AppLockPermissionEvent;
import com.bramerix.clean.model.event.HomeKeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class GetPermissionBackActivityTest {

    /**
     * greenrobot EventBus delivers to the onEvent method whose parameter type matches, into one
     * shared list. The tests read events by list index, so the order of arrival matters.
     */
    public static class Events {
        final List<Object> posted = new ArrayList<Object>();

        public void onEvent(AccessibilityCheckEvent event) {
            posted.add(event);
        }

        public void onEvent(HomeKeyEvent event) {
            posted.add(event);
        }

        public void onEvent(AppLockPermissionEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The default bus is a process-wide singleton. Registering before and unregistering after each
     * test keeps one test's collector from picking up events that the next test posts.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Builds the activity through its full setup, so whatever it does on create has already run
     * when the tests make their first checks.
     */
    private Activity open(int open, String from) {
        Intent intent = new Intent(context, GetPermissionBackActivity.class)
                .putExtra("open", open).putExtra("from", from);
        return Robolectric.buildActivity(GetPermissionBackActivity.class, intent).setup().get();
    }

    @Test
    public void accessibilityOffOpensSettingsThenFinishesOnReturn() {
        // With open code 2, the activity asks for the accessibility settings for a result, posts
        // an AccessibilityCheckEvent with isShow true and stays open.
        Activity activity = open(2, "PowerBoostActivity");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, request.intent.getAction());
        assertTrue(((AccessibilityCheckEvent) events.posted.get(0)).isShow());
        assertFalse(activity.isFinishing());

        // A cancelled result stands for the user coming back. Idling the looper runs the work the
        // activity posted, after which a HomeKeyEvent is the second recorded event and the
        // activity is finishing.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.posted.get(1) instanceof HomeKeyEvent);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageAccessStillBlockedAfterReturnTellsAppLock() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the usage stats app op to ignored makes access read as still denied when the
        // activity checks again after the return.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity activity = open(1, "AppLockerFragmentSetting");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        assertEquals(2049, request.requestCode);

        // No looper idle follows here, so both the AppLockPermissionEvent and the finish must
        // happen directly inside the result callback.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(events.posted.get(0) instanceof AppLockPermissionEvent);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedNotificationAccessFinishesWithoutSettings() {
        // The secure setting holds the flattened "package/class" form of the listener component.
        // Since it already names NotificationMonitorService, the activity starts nothing and
        // finishes at once.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.bramerix.clean.service.NotificationMonitorService");
        Activity activity = open(3, "QuietNotificationsIntroActivity");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
