package com.bramerix.clean.service.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that Power Boost and Game Boost use to stop apps.
 */
public class PowerAccessibilityService extends AccessibilityService {

    /** Request code of the accessibility settings; GetPermissionBackActivity handles its result. */
    public static final int REQUEST_ACCESSIBILITY_SETTINGS = 1586;

    public static boolean isEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName self = new ComponentName(context, PowerAccessibilityService.class);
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

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
