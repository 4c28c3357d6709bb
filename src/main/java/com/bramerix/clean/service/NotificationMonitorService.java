/*
 * Mirrors other apps' clearable notifications into the static notifications list. It rebuilds the
 * list from getActiveNotifications on connect, on every post and on every removal, and then
 * broadcasts ACTION_GET_NOTIFICATION_COMPLETE inside this package. A post from a package in the
 * quiet list is cancelled and appended to heldNotifications before the rebuild. Both lists are
 * static and synchronized so screens can read them from other threads.
 */
package com.bramerix.clean.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bramerix.clean.quietnotifications.QuietNotificationSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the notifications now shown by other apps, for the charging screen's message badge,
 * and tells it with ACTION_GET_NOTIFICATION_COMPLETE after each change. A notification from an
 * app quieted in the quiet notifications settings is taken off the status bar and held for them.
 */
public class NotificationMonitorService extends NotificationListenerService {
    public static final String ACTION_GET_NOTIFICATION_COMPLETE =
            "com.bramerix.clean.ACTION_GET_NOTIFICATION_COMPLETE";

    /**
     * Code that iterates should lock on this list, since refresh swaps its contents while holding
     * the same lock.
     */
    public static List<StatusBarNotification> notifications =
            Collections.synchronizedList(new ArrayList<StatusBarNotification>());

    /** The quieted notifications, oldest first, until the settings screen opens or clears them. */
    public static List<StatusBarNotification> heldNotifications =
            Collections.synchronizedList(new ArrayList<StatusBarNotification>());

    @Override
    public void onListenerConnected() {
        refresh();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The quiet list is read again on every post, so a settings change applies to the next
        // notification.
        if (QuietNotificationSettingsActivity.getQuietApps(this).contains(sbn.getPackageName())) {
            cancelNotification(sbn.getKey());
            // Appended with no duplicate check, so a notification reposted under the same key is
            // held again.
            heldNotifications.add(sbn);
        }
        refresh();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refresh();
    }

    private void refresh() {
        List<StatusBarNotification> current = new ArrayList<StatusBarNotification>();
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                // Drops this app's own notifications and non-clearable (ongoing) ones.
                if (!sbn.getPackageName().equals(getPackageName()) && sbn.isClearable()) {
                    current.add(sbn);
                }
            }
        }
        // Clear and refill under one lock, so a synchronized reader never sees the list half
        // built.
        synchronized (notifications) {
            notifications.clear();
            notifications.addAll(current);
        }
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new android.content.Intent(ACTION_GET_NOTIFICATION_COMPLETE)
                .setPackage(getPackageName()));
    }
}
