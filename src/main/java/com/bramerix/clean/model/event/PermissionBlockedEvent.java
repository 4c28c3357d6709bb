package com.bramerix.clean.model.event;

/**
 * Posted when a screen found usage access not granted.
 */
public class PermissionBlockedEvent {
}
