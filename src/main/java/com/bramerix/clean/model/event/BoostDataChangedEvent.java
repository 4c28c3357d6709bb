package com.bramerix.clean.model.event;

/**
 * Posted when an app scan has finished.
 */
public class BoostDataChangedEvent {
}
