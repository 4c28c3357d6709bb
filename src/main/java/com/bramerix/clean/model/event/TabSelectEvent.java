/*
 * An event with one public, non-final tab index given at construction.
 */
package com.bramerix.clean.model.event;

/**
 * Asks the device information tab to show the given page.
 */
public class TabSelectEvent {
    public int tab;

    public TabSelectEvent(int tab) {
        this.tab = tab;
    }
}
