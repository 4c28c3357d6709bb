package com.bramerix.clean.model.event;

/**
 * Asks the app service to scan the installed apps again.
 */
public class ClearRecentEvent {
}
