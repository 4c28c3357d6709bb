/*
 * An event holding one public, non-final int, mode, given at construction.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when an AdMob ad for the result screen has loaded; mode tells which kind.
 */
public class AdmobLoadedEvent {
    public int mode;

    public AdmobLoadedEvent(int mode) {
        this.mode = mode;
    }
}
