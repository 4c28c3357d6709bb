package com.bramerix.clean.model.event;

/**
 * Posted when a scan starts.
 */
public class ScanStartEvent {
}
