/*
 * An event with one public, non-final flag given at construction.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when a drop-down list opens (true) or closes (false).
 */
public class DropDownEvent {
    public boolean show;

    public DropDownEvent(boolean show) {
        this.show = show;
    }
}
