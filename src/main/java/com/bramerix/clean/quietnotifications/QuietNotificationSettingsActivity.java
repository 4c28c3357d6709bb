/*
 * Shows the notifications held in NotificationMonitorService's shared static list, and the
 * installed apps with ticks loaded from, and saved back to, a string set in the global
 * preferences. onCreate builds the app list once from the saved set. onResume rebuilds the held
 * list each time the screen returns, and onPause saves the ticked packages, so ticks reach the
 * preferences only when the screen is left.
 */
package com.bramerix.clean.quietnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.BaseActivity;
import com.bramerix.clean.activity.WhiteListViewActivity;
import com.bramerix.clean.model.adapter.AppAdapter;
import com.bramerix.clean.service.NotificationMonitorService;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The quiet notifications settings: the notifications held so far (a tap opens one, "Clear all"
 * drops them), and the installed apps, each with a tick; the ticked apps are quieted.
 */
public class QuietNotificationSettingsActivity extends BaseActivity {

    private static final String QUIET_APPS = "quiet_notification_apps";

    private AppAdapter adapter;

    /** The apps whose notifications are kept out of the status bar. */
    public static Set<String> getQuietApps(Context context) {
        // Copies the stored set into a new HashSet, because callers must not modify the set that
        // getStringSet returns; an empty set is returned when nothing was saved.
        return new HashSet<String>(ApplicationEx.getInstance().getGlobalSettingPreference()
                .getStringSet(QUIET_APPS, new HashSet<String>()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiet_settings);
        findViewById(R.id.btn_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list the service shares, then redraws so the count and the rows show
                // none.
                NotificationMonitorService.heldNotifications.clear();
                showHeld();
            }
        });
        // Keeps the adapter so that onPause can read the ticks back from it.
        adapter = WhiteListViewActivity.showInstalledApps(this, (ListView) findViewById(R.id.quiet_app_list),
                getQuietApps(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHeld();
    }

    @Override
    protected void onPause() {
        // Saves on every pause, so leaving the screen in any way stores the current ticks; apply
        // writes them in the background.
        super.onPause();
        ((ApplicationEx) getApplication()).getGlobalSettingPreference().edit()
                .putStringSet(QUIET_APPS, WhiteListViewActivity.getTickedPackages(adapter)).apply();
    }

    /** The held notifications, newest first: app, title and time; a tap opens one and drops it. */
    private void showHeld() {
        ViewGroup list = (ViewGroup) findViewById(R.id.held_list);
        list.removeAllViews();
        // Works on a copy, so the rows index a stable list while the shared one may change.
        List<StatusBarNotification> held = new ArrayList<StatusBarNotification>(NotificationMonitorService.heldNotifications);
        ((TextView) findViewById(R.id.held_title)).setText(getString(R.string.quiet_held, held.size()));
        // Walks from the end of the list to the start, so the last entry appears at the top.
        for (int i = held.size() - 1; i >= 0; i--) {
            final StatusBarNotification sbn = held.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_uninstall_app, list, false);
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(AppIconUtils.getPackageIcon(this, sbn.getPackageName()));
            ((TextView) row.findViewById(R.id.app_name)).setText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
            ((TextView) row.findViewById(R.id.app_detail)).setText(StorageInfo.getNameByPackage(this, sbn.getPackageName())
                    + "  " + DateStringUtil.getTimeString(sbn.getPostTime(), "MM-dd HH:mm"));
            // The row layout is shared with the app lists; its tick box has no use here and is
            // hidden.
            row.findViewById(R.id.app_check).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A notification without a content intent is only dropped when tapped.
                        if (sbn.getNotification().contentIntent != null) {
                            sbn.getNotification().contentIntent.send();
                        }
                    } catch (PendingIntent.CanceledException e) {
                        // The app withdrew it: there is nothing left to open.
                    }
                    // Removes the notification whether or not sending worked, then redraws the
                    // whole list.
                    NotificationMonitorService.heldNotifications.remove(sbn);
                    showHeld();
                }
            });
            list.addView(row);
        }
    }
}
