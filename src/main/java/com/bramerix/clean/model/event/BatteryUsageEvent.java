package com.bramerix.clean.model.event;

/**
 * Posted when the battery usage figures changed.
 */
public class BatteryUsageEvent {
}
