/*
 * An event naming one package in a public, non-final field set at construction.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when a game was added to the game-boost list.
 */
public class GameAddedEvent {
    public String packageName;

    public GameAddedEvent(String packageName) {
        this.packageName = packageName;
    }
}
