package com.bramerix.clean.model.event;

/**
 * Asks the device overview to read the cameras again.
 */
public class CameraRefreshEvent {
}
