package com.bramerix.clean.model.event;

/**
 * Posted when the AdMob ad for the result screen failed to load.
 */
public class AdmobFailedEvent {
}
