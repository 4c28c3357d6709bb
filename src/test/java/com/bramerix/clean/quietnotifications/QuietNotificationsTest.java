/*
 * Tests quiet notifications: the intro screen's request for notification access and its hand-off
 * to the settings screen, and NotificationMonitorService moving a quieted app's notifications into
 * the static heldNotifications list while other apps' notifications stay. install registers
 * packages with a source path, quiet ticks one app in the settings list and closes the screen, and
 * post adds a notification to the service's active list before calling onNotificationPosted, in
 * the order the system would.
 */
package com.bramerix.clean.quietnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bramerix.clean.activity.GetPermissionBackActivity;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.service.NotificationMonitorService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class QuietNotificationsTest {

    /**
     * Created anew for each test instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Ticks the app in the settings screen and leaves it. */
    private void quiet(String packageName) {
        ActivityController<QuietNotificationSettingsActivity> settings =
                Robolectric.buildActivity(QuietNotificationSettingsActivity.class).setup();
        ListView apps = (ListView) settings.get().findViewById(R.id.quiet_app_list);
        // A new row view is made for the matching app and its checkbox ticked; the screen is then
        // closed, so the choice has to be kept by the screen itself for the service to see it.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (packageName.equals(((AppInfo) apps.getAdapter().getItem(i)).getPkgName())) {
                ((CheckBox) apps.getAdapter().getView(i, null, apps).findViewById(R.id.app_check)).setChecked(true);
            }
        }
        // The settings screen is fully torn down before the service is set up.
        settings.pause().stop().destroy();
    }

    private static StatusBarNotification post(NotificationMonitorService service, String packageName, String title) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).build();
        // The notification's key, built from its fields here, is what the test compares later.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, 1, null, 10001, 0,
                notification, android.os.Process.myUserHandle(), null, System.currentTimeMillis());
        ShadowNotificationListenerService shadow = shadowOf(service);
        // Added to the active list first, so when the service cancels it there is an entry to
        // remove.
        shadow.addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void theIntroAsksForNotificationAccessAndOnceGrantedLeadsToTheSettings() {
        ActivityController<QuietNotificationsIntroActivity> intro =
                Robolectric.buildActivity(QuietNotificationsIntroActivity.class).setup();
        intro.get().findViewById(R.id.btn_quiet_enable).performClick();
        Intent ask = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(GetPermissionBackActivity.class.getName(), ask.getComponent().getClassName());
        // The request names how to open the permission screen and which screen asked.
        assertEquals(3, ask.getIntExtra(GetPermissionBackActivity.openExtra, 0));
        assertEquals("QuietNotificationsIntroActivity", ask.getStringExtra(GetPermissionBackActivity.fromExtra));

        // Listing the service's component in enabled_notification_listeners grants access; pausing
        // and resuming makes the intro check again.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/" + NotificationMonitorService.class.getName());
        intro.pause().resume();
        assertEquals(QuietNotificationSettingsActivity.class.getName(),
                shadowOf(intro.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.get().isFinishing());
    }

    @Test
    public void aQuietedAppsNotificationIsTakenOffAndHeldWhileOthersStay() {
        install("com.example.chat");
        install("com.example.bank");
        quiet("com.example.chat");
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        // The list is static, so it is emptied before this service's posts are counted.
        NotificationMonitorService.heldNotifications.clear();
        StatusBarNotification chat = post(service, "com.example.chat", "Lunch?");
        StatusBarNotification bank = post(service, "com.example.bank", "Payment received");

        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(bank.getKey(), service.getActiveNotifications()[0].getKey());
        assertEquals(1, NotificationMonitorService.heldNotifications.size());
        assertEquals(chat, NotificationMonitorService.heldNotifications.get(0));

        // A new settings screen shows each held notification as a child of held_list; clear all
        // empties both the view and the static list.
        Activity settings = Robolectric.buildActivity(QuietNotificationSettingsActivity.class).setup().get();
        ViewGroup held = (ViewGroup) settings.findViewById(R.id.held_list);
        assertEquals(1, held.getChildCount());
        settings.findViewById(R.id.btn_clear_all).performClick();
        assertEquals(0, held.getChildCount());
        assertTrue(NotificationMonitorService.heldNotifications.isEmpty());
    }
}
