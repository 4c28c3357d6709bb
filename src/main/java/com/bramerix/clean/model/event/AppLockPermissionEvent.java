package com.bramerix.clean.model.event;

/**
 * Posted when usage access is still not granted after the user came back from its settings.
 */
public class AppLockPermissionEvent {
}
