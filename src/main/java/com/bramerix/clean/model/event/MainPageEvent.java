package com.bramerix.clean.model.event;

/**
 * Asks the pages of the main screen to refresh.
 */
public class MainPageEvent {
}
