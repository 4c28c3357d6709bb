/*
 * A single-method interface that a page implements to send its own analytics event.
 */
package com.bramerix.clean.model.listener;

/**
 * A page that reports its own analytics event when it is shown.
 */
public interface FlurryListener {
    void sendFlurry();
}
