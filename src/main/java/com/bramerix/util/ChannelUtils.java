package com.bramerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.view.dialog.UpdateDialog;
import com.flurry.android.FlurryAgent;
import com.update.lib.core.UpdateChecker;

/**
 * The install channel, notification click reports and the update check.
 */
public class ChannelUtils {

    private static final String UPDATE_URL = "http://update.vendor.example/api.php";

    /** Reports a tap on one of the app's notifications; source tells which one. */
    public static void postClickNotify(Context context, int source) {
        FlurryAgent.logEvent("NotificationClick-" + source);
    }

    /** The "channel" preference, else the manifest meta-data, else "googleplay". */
    public static String getChannel(Context context) {
        String channel = ApplicationEx.getInstance().getGlobalSettingPreference().getString("channel", "");
        if (channel.length() == 0) {
            try {
                android.os.Bundle data = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                channel = data == null ? null : data.getString("channel");
            } catch (PackageManager.NameNotFoundException e) {
                channel = null;
            }
        }
        return channel == null || channel.length() == 0 || "null".equals(channel) ? "googleplay" : channel;
    }

    /**
     * Checks for an update on a worker thread, then hands the checker to the handler as message
     * 123; the handler decides whether to show the dialog.
     */
    public static void checkUpdate(final Context context, final SharedPreferences preferences,
                                   final Handler handler, UpdateDialog dialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateChecker checker = new UpdateChecker(context, preferences, handler, null,
                        UPDATE_URL);
                checker.checkForUpdate();
                handler.obtainMessage(123, checker).sendToTarget();
            }
        }).start();
    }
}
