/*
 * Stand-in for the in-house cross-promotion ad SDK (no public artifact). Its ad server cannot be
 * reached, so it has no ad to give: getAd answers none. Reports are log lines.
 */
package com.promo.ad.core;

import android.content.Context;
import android.util.Log;

public class AdManager {
    private static final String TAG = "PromoAdManager";
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdInfo getAd(String placement) {
        Log.i(TAG, "no ad for " + placement);
        return null;
    }

    public void onAdShowBegin(String placement, String unid) {
        Log.i(TAG, "show begin " + placement + " " + unid);
    }

    public void onAdShowSuccess(String placement, AdInfo adInfo) {
        Log.i(TAG, "shown " + placement + " " + adInfo.unid);
    }

    public void onClickAd(String placement, AdInfo adInfo) {
        Log.i(TAG, "clicked " + placement + " " + adInfo.unid);
    }
}
