/*
 * Stand-in for Google Mobile Ads (play-services-ads with the NativeAppInstallAd and
 * NativeContentAd formats). The SDK is not served by Maven Central; only the members the app calls
 * are here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
