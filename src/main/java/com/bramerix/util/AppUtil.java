/*
 * A thin wrapper: the static install check and openApp both delegate to StorageInfo, and each
 * AppUtil builds one StorageInfo.
 */
package com.bramerix.util;

import android.content.Context;

/**
 * The app helpers of StorageInfo for one context.
 */
public class AppUtil {
    private final StorageInfo storageInfo;

    public AppUtil(Context context) {
        storageInfo = new StorageInfo(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return StorageInfo.isAppInstalled(context, packageName);
    }

    public boolean openApp(String packageName) {
        return storageInfo.openApp(packageName);
    }
}
