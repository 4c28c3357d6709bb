/*
 * Talks to one ad server by HTTP POST. The two fetch calls store the server's "data" object in the
 * global settings preferences. getRecommendList reads the stored cards back and falls back to a
 * built-in ordered list when nothing usable is stored. fetchInto runs post on a new thread and
 * writes only when the reply has code 0. The report calls run post on the caller's thread. Every
 * request goes through post, which adds the action and the package name to the body.
 */
package com.bramerix.clean.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerix.clean.ApplicationEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app server's say on ads and result cards: it fetches the ad network order per placement
 * and the recommendation cards per result screen, and reports which cards were shown and tapped.
 * Until the server has answered, each result screen recommends from the app's own list.
 */
public class AdManager {
    private static final String SERVER = "http://ad.vendor.example/api.php";
    /**
     * Package-visible preference key, shared by the card fetch and by getRecommendList.
     */
    static final String CARDS_KEY = "result_cards";

    /** Recommendations in order; app_manager always gives a card, so it comes last. */
    private static final List<String> DEFAULT_CARDS = Arrays.asList("power_boost",
            "internal_applock", "game_boost", "boost_charge", "similar_pictures", "system_cache",
            "gp_review", "app_manager");

    private final Context context;

    public AdManager(Context context) {
        // Keeps the application context, so an instance created from an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return ApplicationEx.getInstance().getGlobalSettingPreference();
    }

    /** Fetches the ad network order per placement, for AdPriorityManager. */
    public void getSwitchFromServer() {
        // The server action is ad_switch, while the reply is stored under the key ad_priority.
        fetchInto("ad_switch", "ad_priority");
    }

    /** Fetches the recommendation cards per result mode. */
    public void getResultCardsFromServer() {
        fetchInto("result_cards", CARDS_KEY);
    }

    private void fetchInto(final String action, final String prefKey) {
        // Starts a new thread on every call, so the caller never waits. The result shows up only
        // through the preference, once apply has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = post(action, new JSONObject());
                // A null answer, a missing or non-zero code (the default -1 counts as failure) or
                // a missing data object leaves the stored value as it was.
                if (answer != null && answer.optInt("code", -1) == 0 && answer.optJSONObject("data") != null) {
                    prefs().edit().putString(prefKey, answer.optJSONObject("data").toString()).apply();
                }
            }
        }).start();
    }

    /**
     * The card keys to offer after a clean of the given mode (see CleanResultActivityWithCards),
     * in order. Mode 1 with isAutostart is the power boost.
     */
    public List<String> getRecommendList(int resultMode, boolean isAutostart) {
        // Builds the JSON key from the mode. Mode 1 with autostart gives "1_autostart", and mode 5
        // without it gives "5".
        String key = resultMode + (isAutostart ? "_autostart" : "");
        String saved = prefs().getString(CARDS_KEY, null);
        if (saved != null) {
            try {
                // A stored object without this key, or with a non-array value under it, gives null
                // here and falls through to the defaults. A malformed stored string reaches the
                // defaults through the catch.
                JSONArray cards = new JSONObject(saved).optJSONArray(key);
                if (cards != null) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < cards.length(); i++) {
                        list.add(cards.getString(i));
                    }
                    // A server array is returned as it is, so an empty array gives an empty list.
                    // The defaults are used only when the key is absent or unreadable.
                    return list;
                }
            } catch (JSONException e) {
            }
        }
        // Copies the defaults, because the list from Arrays.asList has a fixed size and remove
        // would throw on it.
        List<String> list = new ArrayList<String>(DEFAULT_CARDS);
        // Only mode 1 with autostart and modes 5, 6 and 7 each remove one key. Every other mode
        // returns all eight defaults in their order.
        if (resultMode == 1 && isAutostart) {
            list.remove("power_boost");
        } else if (resultMode == 5) {
            list.remove("similar_pictures");
        } else if (resultMode == 6) {
            list.remove("app_manager");
        } else if (resultMode == 7) {
            list.remove("system_cache");
        }
        return list;
    }

    /** Reports that a card was shown; call it off the main thread. */
    public void showResultCard(String category, String cardName) {
        report("card_show", category, cardName);
    }

    /** Reports that a card was tapped; call it off the main thread. */
    public void clickResultCard(String category, String cardName) {
        report("card_click", category, cardName);
    }

    /**
     * Sends the report and discards the reply. If the body cannot be built, the report is dropped
     * without notice.
     */
    private void report(String action, String category, String cardName) {
        try {
            post(action, new JSONObject().put("category", category).put("card", cardName));
        } catch (JSONException e) {
        }
    }

    /** Posts {"action": action, ...body} as the form field "data"; the answer, or null. */
    private JSONObject post(String action, JSONObject body) {
        try {
            // Adds action and pkg_name to the caller's body object itself, so a body key with
            // either name is overwritten.
            body.put("action", action).put("pkg_name", context.getPackageName());
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER).openConnection();
            // Limits of 10 seconds for connecting and for each read. A timeout throws and ends in
            // null through the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // With output enabled, HttpURLConnection sends the request as a POST carrying the
            // written body.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // Form-encodes the JSON text as the single field data, using UTF-8 for the encoding
            // and for the bytes.
            out.write(("data=" + URLEncoder.encode(body.toString(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read stops returning a positive count.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // An error status (getInputStream throws), a network failure or a reply that is not a
            // JSON object all lead to null.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
