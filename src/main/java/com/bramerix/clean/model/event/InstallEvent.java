/*
 * An event holding one string message, which stays null until setMessage is called.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when a package was installed.
 */
public class InstallEvent {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
