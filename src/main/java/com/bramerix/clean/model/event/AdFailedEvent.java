package com.bramerix.clean.model.event;

/**
 * Posted when the Facebook ad for the result screen failed to load.
 */
public class AdFailedEvent {
}
