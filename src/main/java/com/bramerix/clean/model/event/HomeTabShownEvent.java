package com.bramerix.clean.model.event;

/**
 * Posted when the home tab is shown.
 */
public class HomeTabShownEvent {
}
