package com.bramerix.clean.model.event;

/**
 * Posted when the daily usage counters were reset.
 */
public class UsageResetEvent {
}
