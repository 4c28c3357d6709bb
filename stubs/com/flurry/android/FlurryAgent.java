/* Stand-in for the Flurry analytics SDK. Analytics are not rebuilt: each call is a log line. */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        log(eventId);
    }

    public static void logEvent(String eventId, boolean timed) {
        log(eventId + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log(eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        log("end " + eventId);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        log("error " + errorId + ": " + message);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Ignored here; Flurry's own method sets the logcat level of the SDK's messages.
     */
    public static void setLogLevel(int level) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    private static void log(String line) {
        if (logEnabled) {
            Log.i(TAG, line);
        }
    }
}
