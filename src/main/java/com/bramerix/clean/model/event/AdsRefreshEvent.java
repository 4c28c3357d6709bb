package com.bramerix.clean.model.event;

/**
 * Posted when the ad settings were fetched again.
 */
public class AdsRefreshEvent {
}
