/*
 * An immutable wrapper around one AppInfo, given at construction and returned by getMessage.
 */
package com.bramerix.clean.model.event;

import com.bramerix.clean.model.bean.AppInfo;

/**
 * Posted by the app scan for each installed app.
 */
public class AppScannedEvent {
    private final AppInfo message;

    public AppScannedEvent(AppInfo message) {
        this.message = message;
    }

    public AppInfo getMessage() {
        return message;
    }
}
