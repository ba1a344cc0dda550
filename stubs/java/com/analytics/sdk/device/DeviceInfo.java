/*
 * Stand-in for the analytics SDK's device info (not available here): holds the install id that
 * DeviceInfoProvider hands out; only the members this app calls.
 */
package com.analytics.sdk.device;

/**
 * Device facts known to the analytics SDK. Only the install id is kept.
 */
public final class DeviceInfo {

    private final String id;

    DeviceInfo(String id) {
        this.id = id;
    }

    /** The id of this installation. */
    public String getId() {
        return id;
    }
}
