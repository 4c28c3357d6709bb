/*
 * Gives every ad placement a fresh AdMob request builder with no options set.
 */
package com.bramerix.clean.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * The AdMob request every ad placement uses.
 */
public class AdRequestFactory {

    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
