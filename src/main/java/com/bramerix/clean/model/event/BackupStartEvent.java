/*
 * An immutable event holding the app list by reference, so later changes to that list show
 * through.
 */
package com.bramerix.clean.model.event;

import com.bramerix.clean.model.bean.AppInfo;

import java.util.List;

/**
 * Asks for the given apps to be backed up.
 */
public class BackupStartEvent {
    private final List<AppInfo> message;

    public BackupStartEvent(List<AppInfo> message) {
        this.message = message;
    }

    public List<AppInfo> getMessage() {
        return message;
    }
}
