/*
 * Builds a market: Uri that opens the store's details page for a package.
 */
package com.bramerix.util.market;

import android.net.Uri;

public class GooglePlayUrls {

    /** The Play Store page of the package. */
    public static Uri getGooglePlay(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
