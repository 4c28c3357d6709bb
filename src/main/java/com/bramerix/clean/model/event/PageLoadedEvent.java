package com.bramerix.clean.model.event;

/**
 * Posted when the main screen has loaded.
 */
public class PageLoadedEvent {
}
