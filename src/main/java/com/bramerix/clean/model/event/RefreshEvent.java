package com.bramerix.clean.model.event;

/**
 * Asks the uninstall page to sort its list again.
 */
public class RefreshEvent {
}
