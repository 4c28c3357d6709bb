/*
 * Two lists of package names for the boost features. The first is worked out live from the package
 * manager and the input method service; the second is stored under memory_boost_white_list in the
 * global settings and written back as a whole.
 */
package com.bramerix.clean.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bramerix.clean.ApplicationEx;

import java.util.HashSet;
import java.util.Set;

/**
 * Which apps the boosts leave alone.
 */
public class BoostSettings {

    /**
     * Apps power boost never offers to stop: this app, the home screens and the keyboards. A new
     * set on each call.
     */
    public static Set<String> getPowerBoostNoShowList(Context context) {
        Set<String> packages = new HashSet<String>();
        packages.add(context.getPackageName());
        // The system UI package is added by name, not found by a query.
        packages.add("com.android.systemui");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Every package with an activity that answers the home intent is added, so several
        // installed launchers are all kept.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keyboards are added only when the input method service is available.
        if (imm != null) {
            for (InputMethodInfo method : imm.getInputMethodList()) {
                packages.add(method.getPackageName());
            }
        }
        return packages;
    }

    /** The apps the user chose to keep running (the ignore list). */
    public static Set<String> getMemoryBoostWhiteList(Context context) {
        // A copy is returned because the set that getStringSet hands out must not be modified.
        // Callers can change the copy and pass it to the setter.
        return new HashSet<String>(ApplicationEx.getInstance().getGlobalSettingPreference()
                .getStringSet("memory_boost_white_list", new HashSet<String>()));
    }

    public static void setMemoryBoostWhiteList(Set<String> packages) {
        // The whole set replaces the stored one, and apply writes it in the background.
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putStringSet("memory_boost_white_list", packages).apply();
    }
}
