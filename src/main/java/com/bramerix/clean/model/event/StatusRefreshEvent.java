package com.bramerix.clean.model.event;

/**
 * Asks the device status page to refresh.
 */
public class StatusRefreshEvent {
}
