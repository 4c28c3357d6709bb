/*
 * Reads named values from this app's own manifest meta-data. getMetaDataSdkClientID is one named
 * lookup over getMetaData.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values from the manifest's application meta-data.
 */
public class MetaDataUtils {

    public static String getMetaDataSdkClientID(Context context) {
        return getMetaData(context, "SDK_CLIENT_ID");
    }

    static String getMetaData(Context context, String name) {
        try {
            // GET_META_DATA is required; without it the metaData bundle is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            // Non-string values such as integers are turned into text. A missing key or a missing
            // bundle gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
