/*
 * Holds two static values used elsewhere: the backup folder path, built once at class load from
 * the external storage root, and a fixed-size list of package names.
 */
package com.bramerix.util;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

public class AppConstants {

    /** Where app backups are saved. */
    public static String backupDirectory = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "vivibackup";

    /** Packages that are never grouped by use: the launchers and keyboards everyone needs. */
    public static Collection<String> ignoredPackages = Arrays.asList(
            "com.android.launcher", "com.android.launcher3", "com.google.android.apps.nexuslauncher",
            "com.android.inputmethod.latin", "com.android.systemui");
}
