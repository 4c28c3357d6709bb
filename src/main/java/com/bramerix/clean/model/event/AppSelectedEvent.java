/*
 * An immutable event naming one package through a public final field.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when an app was ticked in the power boost list.
 */
public class AppSelectedEvent {
    public final String packageName;

    public AppSelectedEvent(String packageName) {
        this.packageName = packageName;
    }
}
