/*
 * Holds one list row; a null package name marks a section title, which carries only a label.
 */
package com.bramerix.clean.locker.adapter;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One row of the app lock list: an app, which is checked while locked, or a section title.
 */
public class AppItem {
    public String packageName;
    public String label;
    public boolean checked;

    AppItem(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public boolean isApp() {
        return packageName != null;
    }

    public Drawable getIcon(PackageManager pm) {
        try {
            // Looked up on every call. A package that is no longer installed gives null, which
            // clears the row's icon.
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
