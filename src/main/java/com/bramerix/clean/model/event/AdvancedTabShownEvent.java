package com.bramerix.clean.model.event;

/**
 * Posted when the advanced tools tab is shown.
 */
public class AdvancedTabShownEvent {
}
