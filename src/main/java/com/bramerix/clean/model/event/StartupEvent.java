package com.bramerix.clean.model.event;

/**
 * Posted when the main screen starts.
 */
public class StartupEvent {
}
