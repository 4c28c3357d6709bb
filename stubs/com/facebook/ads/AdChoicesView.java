/* Stand-in for Facebook Audience Network (4.x API): the "AdChoices" mark of a native ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * Ignores both arguments and adds no child, unlike Audience Network, whose view shows the
     * AdChoices icon for the ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
