package com.bramerix.clean.model.event;

/**
 * Posted when the Facebook ad for the result screen has loaded.
 */
public class AdLoadedEvent {
}
