/*
 * Copies the app lock settings from the app_lock preferences into public fields, once, in the
 * constructor. Values stored later do not change an existing instance.
 */
package com.bramerix.clean.locker;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerix.clean.locker.util.AppLockManager;
import com.mera.eomqi.supercleaner.R;

/**
 * The app lock settings as stored when it was made. Type 1 is a number lock, 2 a pattern.
 */
public class AppLockPreferences {
    public String password;
    public String pattern;
    public int type;
    public int patternSize;
    public boolean tactileFeedbackEnabled;
    public boolean stealthMode;
    public boolean errorStealthModeEnabled;
    public boolean switchButtons;
    /** The locked packages, comma separated; empty while nothing is locked. */
    public String appPackageName;

    public AppLockPreferences(Context context) {
        SharedPreferences prefs = AppLockManager.prefs(context);
        // Null when no password, or no pattern, has been saved.
        password = prefs.getString(context.getString(R.string.pref_key_password), null);
        pattern = prefs.getString(context.getString(R.string.pref_key_pattern), null);
        String lockType = prefs.getString(context.getString(R.string.pref_key_lock_type),
                context.getString(R.string.pref_val_lock_type_pattern));
        // Any stored lock type other than the password value gives 2, including the pattern
        // default used when nothing is stored.
        type = lockType.equals(context.getString(R.string.pref_val_lock_type_password)) ? 1 : 2;
        // The size is stored as a string and parsed; with nothing stored it is 3. A non-numeric
        // value throws NumberFormatException.
        patternSize = Integer.parseInt(prefs.getString(context.getString(R.string.pref_key_pattern_size), "3"));
        tactileFeedbackEnabled = prefs.getBoolean(context.getString(R.string.pref_key_vibrate), true);
        stealthMode = prefs.getBoolean(context.getString(R.string.pref_key_stealth_mode), false);
        errorStealthModeEnabled = prefs.getBoolean(context.getString(R.string.pref_key_error_stealth_mode), false);
        switchButtons = prefs.getBoolean(context.getString(R.string.pref_key_switch_buttons), false);
        appPackageName = prefs.getString(context.getString(R.string.pref_key_locked_apps), "");
    }
}
