/* Stand-in for Google Mobile Ads: a loaded native ad (never handed out, as no ad loads). */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
