/*
 * Measures internal and removable storage, and wraps package manager, usage stats and settings
 * calls for the app's screens. sizes() reads StatFs for the volume that holds a path.
 * removableRoot() finds a removable card's root from the app's external files directories. Only
 * setTotalAndUsedSize writes the public totalSize and usedSize fields. The three-day checks keep
 * their first timestamp in the global preferences, so the first call stores the state that later
 * calls compare against.
 */
package com.bramerix.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.bean.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Storage sizes, and the app helpers around installed packages. "External" storage is a
 * removable SD card; the built-in shared storage counts as internal.
 */
public class StorageInfo {

    private static final long THREE_DAYS_MS = 3 * 24 * 60 * 60 * 1000L;
    /**
     * 365*24*60*60 still fits in int, and multiplying by 1000L in long is what keeps 31536000000
     * from overflowing.
     */
    private static final long ONE_YEAR_MS = 365 * 24 * 60 * 60 * 1000L;

    private final Context context;
    /**
     * Stays 0 until setTotalAndUsedSize runs; no other method updates it.
     */
    public long totalSize;
    public long usedSize;

    public StorageInfo(Context context) {
        this.context = context;
    }

    /** Internal and removable storage together. */
    public void setTotalAndUsedSize() {
        long[] internal = sizes(Environment.getDataDirectory());
        // Example: a 64 GB data volume plus a 32 GB card gives a total of 96 GB. Without a card
        // the removable part adds 0. Each getter looks up removableRoot again.
        totalSize = internal[0] + getExternalStorage();
        usedSize = internal[1] + getExternalStorageUsedSize();
    }

    public String getSizeString(long bytes) {
        return SizeFormatter.formatSizewithUnit(bytes);
    }

    /** "used / total" of the internal storage. */
    public String getInternalStorageString() {
        long[] internal = sizes(Environment.getDataDirectory());
        return getSizeString(internal[1]) + " / " + getSizeString(internal[0]);
    }

    /** The removable card's total size, or "Unknown" without one. */
    public String getExternalStorageString() {
        File sd = removableRoot();
        return sd == null ? "Unknown" : getSizeString(sizes(sd)[0]);
    }

    public long getExternalStorage() {
        File sd = removableRoot();
        return sd == null ? 0L : sizes(sd)[0];
    }

    public long getExternalStorageUsedSize() {
        File sd = removableRoot();
        return sd == null ? 0L : sizes(sd)[1];
    }

    /** {total, used} bytes of the volume holding the path. */
    private static long[] sizes(File path) {
        StatFs stat = new StatFs(path.getPath());
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Available blocks are the ones the app may use, so blocks the filesystem reserves count
        // as used.
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return new long[]{total, total - free};
    }

    private File removableRoot() {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary shared storage, which counts as internal, so the search starts at
        // 1. Entries are null for volumes that aren't mounted, and only the first removable one is
        // used.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getPath();
                int android = path.indexOf("/Android/");
                // The "/Android/..." tail is cut off to get the volume root, so
                // "/storage/XXXX-XXXX/Android/data/..." becomes "/storage/XXXX-XXXX". A path
                // without "/Android/" past its start is used as it is.
                return new File(android > 0 ? path.substring(0, android) : path);
            }
        }
        return null;
    }

    /** The storage roots to search for junk: the shared storage, then a removable card. */
    public List<String> getSearchPathList() {
        List<String> paths = new ArrayList<String>();
        // The shared storage is always the first entry, and a removable card, when found, is the
        // second.
        paths.add(Environment.getExternalStorageDirectory().getPath());
        File sd = removableRoot();
        if (sd != null) {
            paths.add(sd.getPath());
        }
        return paths;
    }

    /** Forgets the day of the last update check, so the next start checks again. */
    public void cleanLatestCheckUpdateDate() {
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .remove("last_check_update").apply();
    }

    /** The installed apps that start when the device boots. */
    public List<AppInfo> getAutoStartList(int type) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<AppInfo>();
        List<String> seen = new ArrayList<String>();
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
            String pkg = info.activityInfo.packageName;
            ApplicationInfo ai = info.activityInfo.applicationInfo;
            // An app with several boot receivers is listed only once. This app and system apps are
            // left out.
            if (seen.contains(pkg) || pkg.equals(context.getPackageName())
                    || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            seen.add(pkg);
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            app.setPkgName(pkg);
            app.name = String.valueOf(ai.loadLabel(pm));
            apps.add(app);
        }
        return apps;
    }

    /**
     * Copies the app's APK to the backup folder. Answers the copy's path (it contains
     * "vivibackup"), or an error text: "Not enough space" or why the copy failed.
     */
    public String backupApp(String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            File apk = new File(ai.sourceDir);
            File dir = new File(AppConstants.backupDirectory);
            // If the folder doesn't exist and can't be created, the answer is an error text that
            // names it.
            if (!dir.exists() && !dir.mkdirs()) {
                return "Cannot create " + dir;
            }
            // Compares the folder's usable space with the APK's size before copying anything.
            if (dir.getUsableSpace() < apk.length()) {
                return "Not enough space";
            }
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Named "<package>_<versionName>.apk", so a second backup of the same version
            // overwrites the first. A null versionName gives "_null" in the name.
            File copy = new File(dir, packageName + "_" + version + ".apk");
            InputStream in = new FileInputStream(apk);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                // Copies in 64 KB chunks until read returns -1 at end of file.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getPath();
        } catch (PackageManager.NameNotFoundException e) {
            return "Not installed: " + packageName;
        } catch (IOException e) {
            // The path and the error texts are all plain strings, so callers tell them apart by
            // their content. A null message becomes "null".
            return String.valueOf(e.getMessage());
        }
    }

    /** Asks the system to uninstall the package; the answer comes to the fragment. */
    public void unInstallApp(Fragment fragment, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // The request code is 0, and the outcome arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }

    /** When the package was last in the front within the last year, 0 when unknown. */
    public long getAppLastLaunchTime(String packageKey) {
        // A null package, or a system older than Lollipop MR1, gives 0 without asking the service.
        if (packageKey == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 0L;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Aggregates usage over the last year, keyed by package. A package missing from the map
        // gives 0.
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(now - ONE_YEAR_MS, now);
        UsageStats usage = stats == null ? null : stats.get(packageKey);
        return usage == null ? 0L : usage.getLastTimeUsed();
    }

    public boolean openApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getNameByPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package shows its package name instead of a label.
            return packageName;
        }
    }

    /**
     * Opens the app's details page, where the accessibility service presses "Force stop".
     * With noAnimation the page opens without a transition.
     */
    public static void forceStopApp(Context context, String packageName, boolean noAnimation) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the details page out of the back stack and out
        // of the recent apps list once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (noAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        try {
            // When no activity handles the details page, the exception is ignored, so nothing
            // opens and the caller sees no error.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** True three days after usage access was first seen granted; the first call records it. */
    public static boolean isOverThreeDaysforUsagePermissionSetting(long now, ApplicationEx app) {
        return isOverThreeDays(now, app, "usage_permission_first_settime");
    }

    /** True three days after the first launch; the first call records it. */
    public static boolean isOverThreeDaysFromLaunchday(long now, ApplicationEx app) {
        return isOverThreeDays(now, app, "first_launch_time");
    }

    private static boolean isOverThreeDays(long now, ApplicationEx app, String key) {
        long first = app.getGlobalSettingPreference().getLong(key, 0L);
        // A stored 0 or less counts as unset, so the first call saves now and answers false.
        // Example: saved at T, a call at T plus 3 days answers false, and a call at T plus 3 days
        // plus 1 ms answers true.
        if (first <= 0L) {
            app.getGlobalSettingPreference().edit().putLong(key, now).apply();
            return false;
        }
        return now - first > THREE_DAYS_MS;
    }

    /** Sets the app's size: its APK. */
    public static void setPacakgeSize(String packageName, AppInfo appInfo, PackageManager pm) {
        try {
            // The size is the APK file alone, without data or cache. For an unknown package the
            // size is left unchanged.
            appInfo.setSize(new File(pm.getApplicationInfo(packageName, 0).sourceDir).length());
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
