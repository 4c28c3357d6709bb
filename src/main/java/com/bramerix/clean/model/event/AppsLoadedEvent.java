/*
 * A mutable event whose app list is set after construction; getMessage returns null until
 * setMessage has been called.
 */
package com.bramerix.clean.model.event;

import com.bramerix.clean.model.bean.AppInfo;

import java.util.List;

/**
 * Posted when the uninstall page has listed the apps.
 */
public class AppsLoadedEvent {
    private List<AppInfo> message;

    public List<AppInfo> getMessage() {
        return message;
    }

    public void setMessage(List<AppInfo> message) {
        this.message = message;
    }
}
