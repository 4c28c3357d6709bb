package com.bramerix.clean.model.event;

/**
 * Posted when the app lock password or pattern changed.
 */
public class PasswordChangedEvent {
}
