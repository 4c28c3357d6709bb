/*
 * Two stand-alone checks, each asking an Android system service: whether the usage-access app op
 * is missing for this app, and whether there is a connected active network.
 */
package com.bramerix.clean.locker.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

/**
 * Usage-access and network checks.
 */
public class ConnectivityUtil {

    /**
     * True when usage access is needed (API 21 and up) and not granted to this app.
     */
    public static boolean usageStatsPermissionIsBlocking(Context context) {
        // Before API 21 the usage-stats app op does not exist, so nothing can block and the method
        // reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Any mode other than allowed counts as blocking, including the default mode as well as
        // ignored and errored.
        return mode != AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network info is null when no network is active, which reads as not connected.
        return info != null && info.isConnected();
    }
}
