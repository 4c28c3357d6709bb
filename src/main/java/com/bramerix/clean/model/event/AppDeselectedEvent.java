/*
 * An immutable event naming one package through a public final field.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when an app was unticked in the power boost list.
 */
public class AppDeselectedEvent {
    public final String packageName;

    public AppDeselectedEvent(String packageName) {
        this.packageName = packageName;
    }
}
