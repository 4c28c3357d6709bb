package com.bramerix.clean.model.event;

/**
 * Asks a boost screen to refresh after the user came back from settings.
 */
public class DelayedRefreshEvent {
}
