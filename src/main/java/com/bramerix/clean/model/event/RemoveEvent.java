/*
 * An event holding one AppInfo, set through setMessage and null until then.
 */
package com.bramerix.clean.model.event;

import com.bramerix.clean.model.bean.AppInfo;

/**
 * Posted when an app was uninstalled.
 */
public class RemoveEvent {
    private AppInfo message;

    public void setMessage(AppInfo message) {
        this.message = message;
    }
}
