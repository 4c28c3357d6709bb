/* Stand-in for Facebook Audience Network (4.x API): the listener of a native ad load. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
