/*
 * Reads settings first from the global preferences and then from the manifest meta-data, and uses
 * them to pick the install channel and the update address. It also reports notification taps to
 * analytics, and runs the update check on a background thread that returns its result through the
 * caller's handler.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.event.UpdateCheckDoneEvent;
import com.bramerix.clean.view.dialog.UpdateDialog;
import com.flurry.android.FlurryAgent;
import com.update.lib.core.UpdateChecker;

import de.greenrobot.event.EventBus;

/**
 * The install channel, notification click reports and the update check.
 */
public class ChannelUtils {

    /**
     * Used only when neither the preferences nor the meta-data give an update_url.
     */
    private static final String UPDATE_URL = "http://update.vendor.example/api.php";

    /** Reports a tap on one of the app's notifications; source tells which one. */
    public static void postClickNotify(Context context, int source) {
        // The event name ends with the source number; for example, source 2 logs
        // NotificationClick-2.
        FlurryAgent.logEvent("NotificationClick-" + source);
    }

    /** The "channel" setting, else "googleplay". */
    public static String getChannel(Context context) {
        String channel = getSetting(context, "channel");
        return channel == null ? "googleplay" : channel;
    }

    /** The preference of that key, else the manifest meta-data of that name, else null. */
    private static String getSetting(Context context, String key) {
        // An empty preference counts as unset, so the lookup moves on to the meta-data.
        String value = ApplicationEx.getInstance().getGlobalSettingPreference().getString(key, "");
        if (value.length() == 0) {
            try {
                android.os.Bundle data = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                // A missing meta-data bundle also counts as unset.
                value = data == null ? null : data.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                value = null;
            }
        }
        // Empty text and the literal "null" are both treated as unset, so callers only need to
        // check for null.
        return value == null || value.length() == 0 || "null".equals(value) ? null : value;
    }

    /**
     * Checks for an update at the "update_url" setting (UPDATE_URL by default) on a worker thread,
     * tells when the check got an answer from the server, then hands the checker to the handler as
     * message 123; the handler decides whether to show the dialog.
     */
    public static void checkUpdate(final Context context, final SharedPreferences preferences,
                                   final Handler handler, UpdateDialog dialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = getSetting(context, "update_url");
                // The channel is added as a query parameter, for example channel=googleplay when
                // nothing is configured.
                UpdateChecker checker = new UpdateChecker(context, preferences, handler, null,
                        Uri.parse(address == null ? UPDATE_URL : address).buildUpon()
                                .appendQueryParameter("channel", getChannel(context)).toString());
                checker.checkForUpdate();
                // The event fires only when the check produced update info; the handler message is
                // sent either way.
                if (checker.getUpdateInfo() != null) {
                    EventBus.getDefault().post(new UpdateCheckDoneEvent());
                }
                // The handler gets what 123 with the checker as obj, and handles it on the
                // handler's own thread.
                handler.obtainMessage(123, checker).sendToTarget();
            }
        }).start();
    }
}
