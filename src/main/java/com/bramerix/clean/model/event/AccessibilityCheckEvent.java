/*
 * An immutable event carrying one flag, fixed at construction and read through isShow.
 */
package com.bramerix.clean.model.event;

/**
 * Posted after the accessibility settings were asked for; isShow tells whether they opened.
 */
public class AccessibilityCheckEvent {
    private final boolean isShow;

    public AccessibilityCheckEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
