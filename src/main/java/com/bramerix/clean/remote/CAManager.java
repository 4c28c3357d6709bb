/*
 * Adds no behaviour of its own; it only hands the context to AdManager's constructor.
 */
package com.bramerix.clean.remote;

import android.content.Context;

import com.bramerix.clean.ads.AdManager;

/**
 * The result-card part of AdManager, as the clean result screen uses it.
 */
public class CAManager extends AdManager {

    public CAManager(Context context) {
        super(context);
    }
}
