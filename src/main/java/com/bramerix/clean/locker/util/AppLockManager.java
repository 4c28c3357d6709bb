/*
 * Wraps the app_lock SharedPreferences file. Instance methods turn string-resource ids into keys
 * and queue writes in one lazily created editor. apply() commits that editor asynchronously and
 * drops it, so the next put starts a new batch. The static helpers keep the locked packages as one
 * comma-joined string and write it at once, apart from any pending batch.
 */
package com.bramerix.clean.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the app lock settings, keyed by string resources. Writes are batched until
 * apply().
 */
public class AppLockManager {

    static final String PREFS_NAME = "app_lock";

    private final Context context;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppLockManager(Context context) {
        this.context = context;
        this.prefs = prefs(context);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(int keyResId, int defBoolResId) {
        return prefs.getBoolean(context.getString(keyResId), context.getResources().getBoolean(defBoolResId));
    }

    /** The stored long, or null when there is none. */
    public Long getLongOrNull(int keyResId) {
        String key = context.getString(keyResId);
        // contains is checked first because getLong cannot tell a stored 0 from a missing key.
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : null;
    }

    public AppLockManager put(int keyResId, long value) {
        editor().putLong(context.getString(keyResId), value);
        return this;
    }

    public AppLockManager put(int keyResId, String value) {
        editor().putString(context.getString(keyResId), value);
        return this;
    }

    public AppLockManager putString(int keyResId, int valueStringResId) {
        return put(keyResId, context.getString(valueStringResId));
    }

    public void apply() {
        // Without an earlier put there is nothing to write. Clearing the editor keeps a later put
        // from reusing an applied batch.
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    /** The packages the user locked. */
    public static Collection<String> getLockedApps(Context context) {
        String joined = prefs(context).getString(context.getString(R.string.pref_key_locked_apps), "");
        List<String> apps = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            // An empty string would split into one empty entry, so the check keeps the list empty
            // instead.
            apps.addAll(Arrays.asList(joined.split(",")));
        }
        return apps;
    }

    public static void setLocked(Context context, String packageName, boolean locked) {
        Collection<String> apps = getLockedApps(context);
        // Removing first keeps a package from being listed twice when it is locked again; only the
        // first occurrence is removed. From "a,b", locking b gives "a,b" and unlocking a gives
        // "b".
        apps.remove(packageName);
        if (locked) {
            apps.add(packageName);
        }
        prefs(context).edit().putString(context.getString(R.string.pref_key_locked_apps),
                TextUtils.join(",", apps)).apply();
    }
}
