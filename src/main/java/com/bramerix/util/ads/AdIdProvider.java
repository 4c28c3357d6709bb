/*
 * Looks up ad ids by key in the app's manifest meta-data. Both public getters share one lookup, so
 * AdMob and FBP ids follow the same rules.
 */
package com.bramerix.util.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Ad unit and placement ids. An id is the manifest meta-data of that name; without one the name
 * itself is used.
 */
public class AdIdProvider {

    public static String getAdmobID(Context context, String key, int index) {
        return resolve(context, key, index);
    }

    public static String getFBPID(Context context, String key, int index) {
        return resolve(context, key, index);
    }

    /** A meta-data value may list several ids, comma separated; index picks one. */
    private static String resolve(Context context, String key, int index) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(key) != null) {
                // An index past the end picks the last id: for "a, b" index 5 gives "b", trimmed
                // of its space.
                String[] ids = info.metaData.getString(key).split(",");
                return ids[Math.min(index, ids.length - 1)].trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the key is absent or the package lookup fails.
        return key;
    }
}
