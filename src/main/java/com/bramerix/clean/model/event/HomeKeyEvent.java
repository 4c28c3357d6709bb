package com.bramerix.clean.model.event;

/**
 * Posted when the user came back from the accessibility settings.
 */
public class HomeKeyEvent {
}
