/*
 * Maps the saved theme setting to one colour and applies it to the status bar, the recent-apps
 * entry or a rounded button background. Every method reads the setting afresh through
 * getThemeColor, so a changed setting shows on the next call.
 */
package com.bramerix.util.theme;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.util.DisplayUtil;

/**
 * The user's colour theme, the "theme" setting "0" to "5": slate blue, steel blue, sky blue,
 * space gray, romantic pink, royal blue. Other values are slate blue.
 */
public class ThemeHelper {
    private static final int[] COLORS = {0xFF6A5ACD, 0xFF4682B4, 0xFF1E88E5, 0xFF5F6B76,
            0xFFD9507A, 0xFF4169E1};

    public static int getThemeColor(Context context) {
        int theme;
        // A non-numeric value falls back to 0, and an out-of-range one such as "7" or "-1" also
        // maps to index 0, so the result is always one of COLORS.
        try {
            theme = Integer.parseInt(ApplicationEx.getInstance().getGlobalSettingPreference()
                    .getString("theme", "0"));
        } catch (NumberFormatException e) {
            theme = 0;
        }
        return COLORS[theme >= 0 && theme < COLORS.length ? theme : 0];
    }

    /** Colours the status bar. */
    public static void setTitleColor(Activity activity) {
        // Both window calls need API 21, so on older devices these methods do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getThemeColor(activity));
        }
    }

    /** Colours the app's entry in the recent apps. */
    public static void setThemeStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    getThemeColor(activity)));
        }
    }

    /** A rounded shape in the theme colour, for buttons. */
    public static Drawable getRadiusThemDrawable(Context context) {
        // Each call returns a new drawable, so one caller's changes leave the others untouched.
        // The 4 dp corner radius is converted to pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getThemeColor(context));
        drawable.setCornerRadius(DisplayUtil.dpToPx(4, context.getResources()));
        return drawable;
    }
}
