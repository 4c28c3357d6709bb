/*
 * Converts density-independent pixels to device pixels at the display's density, rounded to the
 * nearest whole pixel.
 */
package com.bramerix.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtil {

    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }
}
