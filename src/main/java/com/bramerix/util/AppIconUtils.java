/*
 * Looks up an app's icon by package name through PackageManager, and never throws when the package
 * is missing.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconUtils {

    /** The app's icon, or the system's default app icon when the package is gone. */
    public static Drawable getPackageIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback means callers always get a drawable, even for an uninstalled package.
            return pm.getDefaultActivityIcon();
        }
    }
}
