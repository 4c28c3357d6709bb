/*
 * An event naming one package in a public field set by the constructor; the field is not final.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when a game left the game-boost list, so the game list can offer it again.
 */
public class AppInstalledEvent {
    public String packageName;

    public AppInstalledEvent(String packageName) {
        this.packageName = packageName;
    }
}
