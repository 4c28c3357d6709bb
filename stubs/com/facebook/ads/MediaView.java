/* Stand-in for Facebook Audience Network (4.x API): the frame that shows an ad's cover image. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while Audience Network's MediaView shows the ad's cover image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
