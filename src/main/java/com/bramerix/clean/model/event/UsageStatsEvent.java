package com.bramerix.clean.model.event;

/**
 * Posted when the daily usage events were sent.
 */
public class UsageStatsEvent {
}
