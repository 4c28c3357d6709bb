/*
 * Drives the system Settings app through accessibility events. Callers arm it with setCando, which
 * sets static flags that the running service reads; while unarmed, or for events from any other
 * package, it does nothing. In force-stop mode it works in two steps across events: press Force
 * stop, then later press OK, go back once and broadcast ACTION_STOPPED. In button mode it presses
 * the button when shown, otherwise opens the entry once, then backs out and broadcasts. Every
 * completion disarms it, so each run needs a new setCando.
 */
package com.bramerix.clean.service.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * The accessibility service that Power Boost and Game Boost use to stop apps. Once armed with
 * setCando, it presses "Force stop" and then "OK" on the app details page that
 * StorageInfo.forceStopApp opened, leaves the page, and tells the callbacks. Armed with an entry
 * and a button instead (clearing an app's cache, turning on usage access), it opens the entry when
 * the button is not on the page itself, presses the button, leaves the pages and tells the
 * callbacks.
 */
public class PowerAccessibilityService extends AccessibilityService {

    /** Request code of the accessibility settings; GetPermissionBackActivity handles its result. */
    public static final int REQUEST_ACCESSIBILITY_SETTINGS = 1586;

    /**
     * Sent only to this package; receivers registered with addCallback get it.
     */
    static final String ACTION_STOPPED = "com.bramerix.clean.ACTION_APP_FORCE_STOPPED";
    private static final String SETTINGS = "com.android.settings";

    /**
     * Written by app code and read on the service's event thread, hence volatile.
     */
    private static volatile boolean cando;
    private static volatile String entryText;
    private static volatile String buttonText;
    /**
     * Per-instance step flag: true between pressing Force stop and pressing OK.
     */
    private boolean stopPressed;
    /**
     * Settings pages this service opened through the entry, 0 or 1; it sets how many Back presses
     * end a button run.
     */
    private int pagesOpened;

    public static boolean isEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName self = new ComponentName(context, PowerAccessibilityService.class);
        // The setting holds flattened component names joined by colons. Each is compared after
        // unflattening, so the short and full class forms of the same service both match.
        for (String service : services.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the accessibility settings for a result; false when no screen can show them.
     */
    public static boolean showAccessibilitySettings(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                    REQUEST_ACCESSIBILITY_SETTINGS);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Arms (or disarms) the service for the next app details page. */
    public static void setCando(Context context, boolean armed) {
        // Null entry and button select force-stop mode in onAccessibilityEvent.
        setCando(context, armed, null, null);
    }

    /** Arms the service to press the button, opening the entry first when the page lacks it. */
    public static void setCando(Context context, boolean armed, String entry, String button) {
        cando = armed;
        entryText = entry;
        buttonText = button;
    }

    /** The receiver's onReceive is called after each app was stopped. */
    public static void addCallback(Context context, BroadcastReceiver receiver) {
        // Each call registers the receiver again, so every call needs a matching removeCallback.
        context.registerReceiver(receiver, new IntentFilter(ACTION_STOPPED));
    }

    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // swallowing it makes a repeated removal harmless.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!cando || event.getPackageName() == null
                || !SETTINGS.equals(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (buttonText != null) {
            // The button is on the current page, so the run can end now.
            if (click(root, null, buttonText)) {
                // Presses Back pagesOpened + 1 times: twice when the entry page was opened, once
                // when the button sat on the first page.
                for (; pagesOpened >= 0; pagesOpened--) {
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
                pagesOpened = 0;
                cando = false;
                sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
            } else if (pagesOpened == 0 && click(root, null, entryText)) {
                pagesOpened = 1;
            }
        } else if (!stopPressed) {
            // The view id is tried first; the text fallback only matches labels that contain this
            // exact text.
            if (click(root, "com.android.settings:id/force_stop_button", "Force stop")) {
                stopPressed = true;
            }
        } else if (click(root, "android:id/button1", "OK")) {
            stopPressed = false;
            cando = false;
            // One Back leaves the app details page that was open before the stop.
            performGlobalAction(GLOBAL_ACTION_BACK);
            sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
        }
    }

    /**
     * Clicks the enabled node with the view id (none when null), else with the text, or the row
     * that holds it; true when one was clicked.
     */
    private static boolean click(AccessibilityNodeInfo root, String viewId, String text) {
        // Looks up by view id only when one is given; otherwise it goes straight to the text
        // search.
        List<AccessibilityNodeInfo> nodes = viewId == null ? null : root.findAccessibilityNodeInfosByViewId(viewId);
        if (nodes == null || nodes.isEmpty()) {
            nodes = root.findAccessibilityNodeInfosByText(text);
        }
        if (nodes != null) {
            for (AccessibilityNodeInfo node : nodes) {
                // From each match it walks up through enabled ancestors to the first clickable
                // one. A disabled node ends that walk, and the next match is tried.
                for (; node != null && node.isEnabled(); node = node.getParent()) {
                    if (node.isClickable()) {
                        // Returns the click's own result, so a click that fails ends the search
                        // without trying the other matches.
                        return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
