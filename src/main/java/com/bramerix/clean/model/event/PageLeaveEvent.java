package com.bramerix.clean.model.event;

/**
 * Posted when the user leaves the uninstall page.
 */
public class PageLeaveEvent {
}
