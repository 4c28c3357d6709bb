package com.bramerix.clean.model.event;

/**
 * Posted when the update check has finished.
 */
public class UpdateCheckDoneEvent {
}
