/*
 * Stand-in for the CPA cross-promotion ad SDK (no public artifact). Its ad server cannot be
 * reached, so it has no ad to give: getAd answers none. Reports are log lines.
 */
package com.cpa.ads.sdk;

import android.content.Context;
import android.util.Log;

public class CpaAdManager {
    private static final String TAG = "CpaAdManager";
    private static CpaAdManager instance;

    private CpaAdManager() {
    }

    public static synchronized CpaAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new CpaAdManager();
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

    public void onClickAd(String placement, AdInfo adInfo) {
        Log.i(TAG, "clicked " + placement + " " + adInfo.unid);
    }
}
