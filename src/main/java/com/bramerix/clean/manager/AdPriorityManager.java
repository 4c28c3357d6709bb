/*
 * Reads a JSON object saved in the global settings under the ad_priority key. Each key of that
 * object is a placement name, and each value is an array of network names in the order they are
 * tried. Every failure, whether nothing saved, a missing placement or text that does not parse,
 * comes back as null.
 */
package com.bramerix.clean.manager;

import android.content.Context;

import com.bramerix.clean.ApplicationEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which ad networks are tried at each placement ("facebook", "admob",
 * "admob_ecpm_floor" or "none"), as the ad server last sent it (see AdManager). Without that,
 * the screens use their own default order.
 */
public class AdPriorityManager {
    static final String PREF_KEY = "ad_priority";

    private static AdPriorityManager instance;
    private final ApplicationEx app;

    private AdPriorityManager(ApplicationEx app) {
        this.app = app;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments.
     */
    public static synchronized AdPriorityManager initInstance(Context context, ApplicationEx app) {
        if (instance == null) {
            instance = new AdPriorityManager(app);
        }
        return instance;
    }

    /** The networks for the placement in order, or null when the server sent none. */
    public List<String> getPriorityList(Context context, String placement) {
        String saved = app.getGlobalSettingPreference().getString(PREF_KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            // Given {"home":["admob","none"]} and the placement "home", the result is the list
            // admob, none. A placement that is absent, or not an array, gives null.
            JSONArray networks = new JSONObject(saved).optJSONArray(placement);
            if (networks == null) {
                return null;
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < networks.length(); i++) {
                list.add(networks.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
