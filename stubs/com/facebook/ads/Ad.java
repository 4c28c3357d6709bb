/*
 * Stand-in for Facebook Audience Network (4.x API). The real SDK is not served by any registry;
 * this folder holds only the members the app calls. It never has an ad to give.
 */
package com.facebook.ads;

public interface Ad {
}
