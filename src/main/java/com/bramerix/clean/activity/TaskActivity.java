package com.bramerix.clean.activity;

/**
 * The memory boost screen.
 */
public class TaskActivity extends BaseActivity {

    /**
     * The colour for value out of max, from green (none) to red (all), as {red, green, blue}.
     */
    public static int[] getGradientColor(int value, int max) {
        float share = max > 0 ? Math.max(0f, Math.min(1f, value / (float) max)) : 0f;
        int[] green = {0x43, 0xA0, 0x47};
        int[] red = {0xE5, 0x39, 0x35};
        int[] color = new int[3];
        for (int i = 0; i < 3; i++) {
            color[i] = Math.round(green[i] + (red[i] - green[i]) * share);
        }
        return color;
    }
}
