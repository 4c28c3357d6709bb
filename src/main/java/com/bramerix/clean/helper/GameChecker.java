/*
 * Reads the package's ApplicationInfo and reports a game by the legacy game flag or, from Android
 * O, the game category. A package that is not installed is not a game.
 */
package com.bramerix.clean.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether an installed package is a game, as the package itself declares.
 */
public class GameChecker {

    @SuppressWarnings("deprecation")
    public static boolean isGame(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                return true;
            }
            // ApplicationInfo.category exists only from API 26, so the version check must come
            // first; the flag alone is honoured on every version.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
