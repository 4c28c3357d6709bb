package com.bramerix.clean.model.event;

/**
 * Asks the main screen to restart the app.
 */
public class RestartAppEvent {
}
